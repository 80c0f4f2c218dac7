/*
 * Displays one home-page banner described by an AdvertBean passed in through newInstance, and
 * turns taps and visibility changes into analytics events, ad reports and navigation. A material
 * id equal to NO_MATERIAL_ID marks a placeholder: onViewCreated then loads a localized built-in
 * image. Larger ids load the advert's remote picture, which onCreate has already preloaded.
 * onCreateView inflates once and caches its views across recreations. Visibility reaches
 * reportVisibility from setUserVisibleHint, onResume and onPause; it counts displays per material
 * id, rebuilds the advert list once the allowed count is exceeded, and sends the impression
 * report.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import core.event.analytics.agent.StatisticsAgent;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.lanvaria.library.common.util.LanguageUtil;
import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.common.util.ClickUtils;
import com.lanvaria.library.imageloader.ImageLoader;
import com.renvozo.library.application.BaseApplication;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.AdvertBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.WebActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.BannerConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget.AdvertManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AirbrushUri;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.IntentNavigator;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.BusinessUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo;

/**
 * Fragment showing a single home page banner.
 */
public class HomeBannerFragment extends Fragment {

    /**
     * Marks a placeholder banner. onCreate and onViewCreated treat any id above it as a promoted
     * advert.
     */
    public static final int NO_MATERIAL_ID = -1;
    /**
     * Argument key shared by newInstance and onCreate. The advert itself travels under
     * "BannerData".
     */
    private static final String BANNER_INDEX_KEY = "banner_index_tag";
    private static final String TAG = "BannerFragment";

    // Banner recommended image.
    private ImageView bannerImage;

    private TextView promotedLabel;

    private AdvertBean advertBean;

    private View rootView;

    /**
     * Set true once onCreateView has run and reset by every reportVisibility call, so onResume's
     * hint-based report fires at most once per view creation.
     */
    private boolean viewReady;

    private ImageView pressedView;

    private CardView bannerContainer;

    /**
     * Set by setUserVisibleHint and by any visible report. onPause reporting false does not clear
     * it, so the next onResume reports visible again.
     */
    private boolean userVisible;

    /**
     * The last state given to reportVisibility.
     */
    private boolean visible;

    /**
     * Position among the banners. Index 0 logs the plain event names, and index n above 0 logs
     * "homepage_banner_" plus n + 1, so index 2 gives homepage_banner_3_click. Negative indexes
     * log nothing.
     */
    private int bannerIndex;

    /**
     * These codes are compared against LanguageUtil.getLanguageCode(). Hindi has no case of its
     * own in either switch and falls to English.
     */
    private static final String LANGUAGE_SPANISH = "es";
    private static final String LANGUAGE_PORTUGUESE = "pt";
    private static final String LANGUAGE_RUSSIAN = "ru";
    private static final String LANGUAGE_HINDI = "hi";
    private static final String LANGUAGE_CHINESE_SIMPLIFIED = "zh-Hans";
    private static final String LANGUAGE_GERMAN = "de";
    private static final String LANGUAGE_ENGLISH = "en";

    /**
     * The click report is sent before the fast-click check, so a throttled tap is still reported.
     * Navigation needs an attached activity and a non-empty redirect URL.
     */
    private View.OnClickListener bannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (advertBean != null && advertBean.clickReportUrl != null) {
                BusinessUtils.reportAdImpressions(advertBean.clickReportUrl);
            }

            if (getActivity() != null && !ClickUtils.isFastClick()) {
                if (advertBean != null && !TextUtils.isEmpty(advertBean.getRedirectUrl())) {

                    // Report banner click.
                    if (bannerIndex == 0) {
                        StatisticsAgent.logEventWithParam("homepage_banner_click", "banner_id", "" + advertBean.getMaterialId());
                    } else if (bannerIndex > 0) {
                        StatisticsAgent.logEventWithParam("homepage_banner_" + (bannerIndex + 1) + "_click", "banner_id", "" + advertBean.getMaterialId());
                    }

                    // Membership links open the purchase screen. Other URLs that the app's scheme
                    // check accepts go through IntentNavigator.openLink, and anything else opens
                    // in WebActivity.
                    if (advertBean.getRedirectUrl().startsWith("airbrush://membership")) {
                        IntentNavigator.startPurchase(getActivity(), PurchaseInfo.PurchaseType.HOME);
                    } else if (AirbrushUri.isAirbrushScheme(advertBean.getRedirectUrl())) {
                        IntentNavigator.openLink(getActivity(), advertBean.getRedirectUrl());
                    } else {
                        openWebUrl(advertBean.getRedirectUrl());
                    }
                }
            }
        }
    };

    public HomeBannerFragment() {
        // Required empty public constructor
    }

    /**
     * Picks a bundled membership drawable for the language code. Codes without a case, English
     * included, get the English image.
     */
    private void loadLocalizedMembershipBanner(final String langauge) {
        final int resId;
        switch (langauge) {
            case LANGUAGE_SPANISH:
                resId = R.drawable.hpb_paid_membership_es;
                break;
            case LANGUAGE_CHINESE_SIMPLIFIED:
                resId = R.drawable.hpb_paid_membership_ch;
                break;
            case LANGUAGE_PORTUGUESE:
                resId = R.drawable.hpb_paid_membership_pt;
                break;
            case LANGUAGE_GERMAN:
                resId = R.drawable.hpb_paid_membership_de;
                break;
            case LANGUAGE_RUSSIAN:
                resId = R.drawable.hpb_paid_membership_ru;
                break;
            default:
                resId = R.drawable.hpb_paid_membership_en;
        }
        ImageLoader.getInstance().loadResource(getContext(), bannerImage, resId);
    }

    /**
     * Runs only for placeholder banners, and only once bannerImage exists. Here the redirect must
     * equal the membership link exactly, whereas the click listener checks only its prefix.
     */
    private void setupPlaceholderBanner() {
        if (advertBean != null && advertBean.getMaterialId() == NO_MATERIAL_ID) {
            if (bannerImage == null) {
                return;
            }

            final String language = LanguageUtil.getLanguageCode();

            if ("airbrush://membership".equals(advertBean.getRedirectUrl())) {
                loadLocalizedMembershipBanner(language);
            } else {
                loadDefaultBanner(language);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are absent when the fragment is built with the bare constructor, which leaves
        // advertBean null and bannerIndex 0.
        if (getArguments() != null) {
            advertBean = (AdvertBean) getArguments().getSerializable("BannerData");
            bannerIndex = getArguments().getInt(BANNER_INDEX_KEY);
        }

        // Preloading is limited to promoted adverts that have a picture URL. A failure is only
        // logged, so creation continues.
        if (advertBean != null && advertBean.getMaterialId() > NO_MATERIAL_ID) {
            String url = advertBean.getAdPicture();

            if (!TextUtils.isEmpty(url)) {
                try {
                    ImageLoader.getInstance().preloadImage(BaseApplication.getApplication(), url);
                } catch (Exception e) {
                    LogUtils.logThrowableOnly(TAG, e);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            // The view and its children are kept in fields and reused when the fragment's view is
            // recreated, so the lookups happen only the first time.
            rootView = inflater.inflate(R.layout.home_banner_fragment, container, false);
        }

        if (bannerImage == null) {
            bannerImage = rootView.findViewById(R.id.iv_banner);
        }

        if (bannerContainer == null) {
            bannerContainer = rootView.findViewById(R.id.cv_banner_container);
        }

        if (promotedLabel == null) {
            promotedLabel = rootView.findViewById(R.id.tv_banner_promoted);
        }

        if (pressedView == null) {
            pressedView = rootView.findViewById(R.id.pressed_view);
        }

        // Lets onResume report visibility when the user-visible hint is already set.
        viewReady = true;

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resource id 0 clears the image, dropping the displayed drawable as the view is torn
        // down.
        bannerImage.setImageResource(0);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only a banner marked visible reports going hidden.
        if (userVisible) {
            reportVisibility(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // This evaluates as (viewReady && hint) || userVisible, so a banner already marked visible
        // reports again on every resume.
        if (viewReady && getUserVisibleHint() || userVisible) {
            reportVisibility(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Load default banner when it doesn't have promoted banners.
        setupPlaceholderBanner();

        // The tag holds the material id as a string.
        if (advertBean != null) {
            bannerImage.setTag(String.valueOf(advertBean.getMaterialId()));
        }

        // Load promoted banner.
        if (advertBean != null && advertBean.getMaterialId() > NO_MATERIAL_ID && !TextUtils.isEmpty(advertBean.getAdPicture())) {
            // Promoted adverts hide the pressed overlay. Their card is raised only when a tap has
            // a redirect URL to follow.
            pressedView.setVisibility(View.GONE);
            if (TextUtils.isEmpty(advertBean.getRedirectUrl())) {
                bannerContainer.setCardElevation(0f);
            } else {
                bannerContainer.setCardElevation(10f);
            }

            // A single banner gets no shadow.
            if (AdvertManager.getInstance().getValidAdverts().size() == 1) {
                bannerContainer.setCardElevation(0f);
            }

            // Loads materialUrl. A URL ending in webp uses displayWithPlaceholder and any other
            // uses displayFadeSized; both are given the English default banner drawable.
            if (advertBean.materialUrl.endsWith("webp")) {
                ImageLoader.getInstance().displayWithPlaceholder(BaseApplication.getApplication(), bannerImage, advertBean.materialUrl, R.drawable.hpb_default_banner_en);
            } else {
                ImageLoader.getInstance().displayFadeSized(BaseApplication.getApplication(), bannerImage, advertBean.materialUrl, R.drawable.hpb_default_banner_en,
                        R.drawable.hpb_default_banner_en);
            }
            // Only a sponsored value of 1 shows the label. Otherwise the label is INVISIBLE and
            // keeps its layout space.
            promotedLabel.setVisibility(advertBean.getSponsored() == 1 ? View.VISIBLE : View.INVISIBLE);
        } else if (advertBean != null && advertBean.getMaterialId() == NO_MATERIAL_ID) {
            // The placeholder banner gets no shadow.
            bannerContainer.setCardElevation(0f);
        }

        // The listener is attached in every case; with no advert it does nothing.
        bannerContainer.setOnClickListener(bannerClickListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Show events are logged whenever the hint turns true, even before the view exists.
        if (isVisibleToUser) {
            if (advertBean != null) {
                if (bannerIndex == 0) {
                    StatisticsAgent.logEventWithParam("homepage_banner_show", "banner_id", "" + advertBean.getMaterialId());
                } else if (bannerIndex > 0) {
                    StatisticsAgent.logEventWithParam("homepage_banner_" + (bannerIndex + 1) + "_show", "banner_id", "" + advertBean.getMaterialId());
                }

                // An extra event fires only when the redirect URL is exactly this string.
                if (TextUtils.equals("membership_displayed_homepage", advertBean.getRedirectUrl())) {
                    StatisticsAgent.logEvent("membership_displayed_homepage");
                }
            }
        }

        userVisible = isVisibleToUser;

        // A false hint is reported too, which only records the hidden state and clears viewReady.
        reportVisibility(userVisible);
    }

    /**
     * Requires an attached activity, because the URLs come from its string resources. Without one,
     * nothing is loaded.
     */
    private void loadDefaultBanner(final String langauge) {

        // Load default banner when it doesn't have promoted banners.
        if (getActivity() != null) {
            String localizedBannerUrl;

            switch (langauge) {
                case LANGUAGE_PORTUGUESE:
                    localizedBannerUrl = getActivity().getString(R.string.hpb_default_pt);
                    break;
                case LANGUAGE_CHINESE_SIMPLIFIED:
                    localizedBannerUrl = getActivity().getString(R.string.hpb_default_ch);
                    break;
                case LANGUAGE_GERMAN:
                    localizedBannerUrl = getActivity().getString(R.string.hpb_default_de);
                    break;
                case LANGUAGE_SPANISH:
                    localizedBannerUrl = getActivity().getString(R.string.hpb_default_es);
                    break;
                case LANGUAGE_RUSSIAN:
                    localizedBannerUrl = getActivity().getString(R.string.hpb_default_ru);
                    break;
                // English and any unmatched code, Hindi included, use the English URL.
                case LANGUAGE_ENGLISH:
                default:
                    localizedBannerUrl = getActivity().getString(R.string.hpb_default_en);
            }

            ImageLoader.getInstance().displayFadeSized(BaseApplication.getApplication(), bannerImage, localizedBannerUrl, R.drawable.hpb_default_banner_en,
                    R.drawable.hpb_default_banner_en);
        }

    }

    /**
     * Build banners through this method rather than the constructor, because onCreate reads the
     * advert and the index from these arguments.
     */
    public static HomeBannerFragment newInstance(AdvertBean advertBean, int index) {
        HomeBannerFragment fragment = new HomeBannerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BannerData", advertBean);
        bundle.putInt(BANNER_INDEX_KEY, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The target page goes to WebActivity as the "url" extra. A detached fragment opens nothing.
     */
    private void openWebUrl(String clickUrl) {
        if (getActivity() != null) {
            Intent i = new Intent();
            i.setClass(getActivity(), WebActivity.class);
            i.putExtra("url", clickUrl);
            startActivity(i);
        }
    }

    // Start animation in GifDrawable.
    public void startDrawableAnimation(ImageView imageView) {
        // Only GIF drawables are touched, and one that is already running is left as it is.
        if (imageView != null && imageView.getDrawable() != null && imageView.getDrawable() instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable) imageView.getDrawable();
            if (!gifDrawable.isRunning()) {
                gifDrawable.start();
            }
        }
    }

    // Stop animation in GifDrawable.
    public void stopDrawableAnimation(ImageView imageView) {
        if (imageView != null && imageView.getDrawable() != null && imageView.getDrawable() instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable) imageView.getDrawable();
            if (gifDrawable.isRunning()) {
                gifDrawable.stop();
                // Stopping also marks the drawable invisible, with the restart flag off.
                gifDrawable.setVisible(false, false);
            }
        }
    }

    /**
     * Updates the visible state. When visible, counts the banner display
     * and reports the impression.
     *
     * @param visible whether the banner is visible
     */
    public void reportVisibility(boolean visible) {
        this.visible = visible;

        // Clearing viewReady stops onResume from repeating a report that rests only on the hint.
        viewReady = false;

        if (visible) {
            userVisible = true;
        }

        // The impression report is sent on every visible report, whether or not the display is
        // counted.
        if (visible && advertBean != null) {

            // A positive display limit turns on counting. The per-material counter in banner
            // preferences goes up on each visible report, and once it passes the limit the valid
            // advert list is rebuilt. With a limit of 3, the fourth report takes the count to 4
            // and triggers the rebuild. A limit of zero or below means no counting.
            if (advertBean.getDisplayTimes() > 0) {
                int count = BannerConfig.getBannerPrefs().getInt(advertBean.getMaterialId() + "", 0);
                BannerConfig.getBannerPrefs().putInt(advertBean.getMaterialId() + "", ++count);
                LogUtils.logInfoMessage(TAG, "materialId = " + advertBean.getMaterialId() + "  count -1 = ");
                if (advertBean.getDisplayTimes() < count) {
                    AdvertManager.getInstance().rebuildValidAdverts();
                }
            }

            // Report the impression.
            BusinessUtils.reportAdImpressions(advertBean.impressionReportUrl);
        }
    }
}
