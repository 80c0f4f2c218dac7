/*
 * Drives the screen shown after a makeup photo is saved. It reads the saved and original image
 * paths from the launching intent, sizes its views from the screen dimensions, and shows either
 * the save path or a side-by-side comparison of the result and its source. Share buttons, chosen
 * by the current app language, send the saved file to other apps through a content URI and report
 * each completed share through EventBus and analytics. A promotional banner comes either from a
 * cached file read on a background thread or from a network fetch once showNativeAdFallback runs,
 * and per-material display counts kept in banner preferences cap how often each banner appears.
 * Navigation buttons lead to the camera, edit, album, home or feature lab screens, and initData
 * must run readIntentExtras before any step that uses imagePath or mode.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.lanvaria.library.common.net.NetworkUtils;
import com.lanvaria.library.common.ui.BaseFragmentActivity;
import com.lanvaria.library.common.util.AppUtils;
import com.lanvaria.library.common.util.BackgroundExecutor;
import com.lanvaria.library.common.util.ClickUtils;
import com.lanvaria.library.common.util.FileUtils;
import com.lanvaria.library.common.util.LanguageUtil;
import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.common.util.ToastUtils;
import com.lanvaria.library.common.util.ViewVisibilityUtil;
import com.lanvaria.library.http.DataModel;
import com.lanvaria.library.imageloader.ImageLoader;
import com.lanvaria.library.imageloader.glide.GlideHelper;
import com.welteno.camera.other.MainClass;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.core.util.CacheUtil;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.AdIds;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.AdvertBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.AdvertInfos;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.WebActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.dialog.UnlockDialogBuilder;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.album.MakeupAlbumActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.MakeupCameraActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.event.CameraRefreshEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.event.SaveShareEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.FeatureLab;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AbTestConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.BannerConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.ScreenUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AirbrushUri;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.IntentNavigator;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.MakeupEditActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.featurelab.MakeupFeatureLabEditActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.BusinessUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.ResponseCallback;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.event.analytics.agent.StatisticsAgent;

/**
 * 美妆 拍照\编辑\相册 之后的保存/分享/美化他张页面
 */
public class MakeupSaveAndShareActivity extends BaseFragmentActivity {

    /**
     * Values of mode, read from EXTRA_MODE_KEY. MODE_CAMERA is also the default when the extra is
     * absent, and goToMakeup, goToEditOrAlbum and trackShareClick branch on it.
     */
    public static final int MODE_CAMERA = 1; //来自实时相机
    public static final int MODE_ALBUM = 2; //来自相册
    private static final int TARGET_1 = 1;
    private static final int TARGET_2 = 2;
    private static final int TARGET_3 = 3;
    private static final int TARGET_4 = 4;
    private static final int TARGET_5 = 5;
    private static final int DEFAULT_TARGET = 3;

    /**
     * Constants for the story-sharing intent built in shareToFacebook: the action, the extra
     * carrying the app id, the MIME type also used by every explicit-package share, and the extra
     * key carrying the link URL.
     */
    private static final String ACTION_ADD_TO_STORY = "com.facebook.stories.ADD_TO_STORY";
    private static final String FACEBOOK_APP_ID_EXTRA = "com.facebook.platform.extra.APPLICATION_ID";
    private static final String MIME_JPEG = "image/jpeg";
    private static final String CONTENT_URL_KEY = "content_url";
    //发布facebook故事缩略图的url
    private static final String APP_LINK_URL = "https://link.example/share/PhotoApp";

    /**
     * Intent extra keys read by readIntentExtras; whatever starts this screen must use these exact
     * keys.
     */
    public static final String EXTRA_IMAGE_PATH_KEY = "EXTRA_IMAGE_PATH";
    public static final String ORIGINAL_IMAGE_PATH_KEY = "ORIGINAL_IMAGE_PATH";
    public static final String EXTRA_MODE_KEY = "EXTRA_MODE"; //跳转模型 拍摄 相册
    public static final String EXTRA_MODE_INDEX_KEY = "EXTRA_MODE_INDEX";
    public static final String EXTRA_PHOTO_SIGNATURE_KEY = "EXTRA_PHOTO_SIGNATURE";
    public static final boolean DEBUG_FLAG = false;
    /**
     * When true, loadPreviewBitmap reads the original through CacheUtil into a NativeBitmap
     * instead of loading originalImagePath as a file through Glide.
     */
    public static final String NATIVE_CACHE_KEY = "IS_NATIVE_CACHE";
    @BindView(R.id.path_card_view)
    CardView mPathLayout;
    @BindView(R.id.photo_card_view)
    FrameLayout mPhotoLayout;
    @BindView(R.id.iv_save)
    ImageView mSaveImage;
    @BindView(R.id.iv_original)
    ImageView mOriginalImage;
    @BindView(R.id.ll_ad_container)
    LinearLayout mLlNativeAdContainer;
    @BindView(R.id.btn_remove_ad)
    Button mBtnRemoveAd;
    @BindView(R.id.iv_sands_content)
    ImageView mIvSandsContent;
    @BindView(R.id.tv_sands_promoted)
    TextView mTvSandsPromoted;
    @BindView(R.id.tv_sands_title)
    TextView mTvSandsTitle;
    @BindView(R.id.tv_sands_content)
    TextView mTvSandsContent;
    @BindView(R.id.tv_sands_button)
    TextView mTvSandsButton;
    @BindView(R.id.rl_sands_container)
    ConstraintLayout mRlSandsContainer;
    @BindView(R.id.ori_guideline)
    Guideline mOriGuideline;
    @BindView(R.id.card_ori)
    FrameLayout mOriLayout;
    @BindView(R.id.ori_stroke)
    ImageView mOriStroke;
    @BindView(R.id.card_save)
    FrameLayout mSaveLayout;
    @BindView(R.id.save_stroke)
    ImageView mSaveStroke;
    @BindView(R.id.original_text)
    TextView mOriginalTv;
    @BindView(R.id.btn_share_to_instagram)
    ImageView mShareInstagram;
    @BindView(R.id.btn_share_to_facebook)
    ImageView mShareFacebook;
    @BindView(R.id.btn_share_to_twitter)
    ImageView mShareTwiter;
    @BindView(R.id.btn_share_to_line)
    ImageView mShareLine;
    @BindView(R.id.ivLab)
    ImageView ivLab;
    @BindView(R.id.iv_lab_guild)
    ImageView ivLabGuild;
    @BindView(R.id.fl_line)
    FrameLayout flLine;
    @BindView(R.id.rl_feature_lab_guide)
    RelativeLayout rlFeatureLabGuide;
    @BindView(R.id.tv_not_now)
    TextView tvNotNOW;
    @BindView(R.id.test_ivLab)
    ImageView mTestIvLab;
    private int mode = 1; //默认模式為实时相机
    private int pendingTarget = TARGET_1;
    /**
     * Stays -1 when the extra is missing. Values 0 to 3 and 100 select a bundled model face in
     * loadPreviewBitmap, and any other value shows no original at all.
     */
    private int modeIndex; //模型的pose index
    /**
     * Reused by showToast, so a new message replaces the text of the current toast instead of
     * queueing another one.
     */
    private Toast toast;
    //entering edit mode need image path
    //file path of image
    private String imagePath = null;
    private String originalImagePath = null;
    private boolean isNativeCache = false;
    private boolean featureLabShown;
    /**
     * Gate checked by showAdBanner; loadAdAsync, loadAdvert or showNativeAdFallback set it before
     * a banner can appear.
     */
    private boolean hasAdToShow = false;

    @BindView(R.id.tv_coachmark_des)
    TextView tvCoachmarkDes;
    @BindView(R.id.v_bottom_divider)
    View vBottomDivider;
    @BindView(R.id.rl_ad_container)
    RelativeLayout rlAdContainer;
    /**
     * Read from the A/B config at the start of initData. True shows the comparison layout and the
     * test lab icon; false shows the save path card and the regular lab icon with its guide.
     */
    boolean showOriginal = false;

    /**
     * Opens the system chooser with no target package, so unlike the other share methods it needs
     * no install check. It returns silently when the saved file is missing.
     */
    private void shareToMore() {
        if (!FileUtils.exists2(imagePath)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        attachShareImage(intent);
        startActivity(Intent.createChooser(intent, getString(R.string.share_to)));
        trackShareSaved(R.string.af_share_more, R.string.segment_track_selfie_photo_shared_destination_more);
    }
    /**
     * Pattern shared by the explicit-package share methods: return when the file is missing, toast
     * when the package is not installed, toast on ActivityNotFoundException, return silently on
     * any other exception, and record the share only after startActivity succeeds.
     */
    private void shareToTwitter() {
        if (!FileUtils.exists2(imagePath)) {
            return;
        }
        boolean isTwitterInstalled = isTwitterInstalled();
        if (isTwitterInstalled) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setPackage("com.twitter.android");
            attachShareImage(intent);
            // Intent.setType clears any data URI, which does no harm here because attachShareImage
            // passes the file as EXTRA_STREAM, not as data.
            intent.setType(MIME_JPEG);
            try {
                startActivity(intent);
            } catch (Exception e) {
                if (e instanceof ActivityNotFoundException) {
                    showToast(String.format(getString(R.string.share_app_not_installed), getString(R.string.twitter)));
                }
                return;
            }
            trackShareSaved(R.string.af_share_twitter, R.string.segment_track_selfie_photo_shared_destination_twitter);
        } else {
            showToast(String.format(getString(R.string.share_app_not_installed), getString(R.string.twitter)));
        }
    }
    /**
     * Targets one activity by ComponentName rather than the whole package. Failures show
     * ToastUtils bottom toasts instead of going through showToast.
     */
    private void shareToWeChat() {
        if (!FileUtils.exists2(imagePath)) {
            return;
        }
        boolean isInstalled = AppTools.isPackageInstalled(this, "com.tencent.mm");
        if (isInstalled) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
            attachShareImage(intent);
            intent.setType(MIME_JPEG);
            try {
                startActivity(intent);
            } catch (Exception e) {
                if (e instanceof ActivityNotFoundException) {
                    ToastUtils.showToastAtBottom(this, String.format(getString(R.string.share_app_not_installed), getString(R.string.wechat)));
                }
                return;
            }
            trackShareSaved(R.string.af_share_wechat, R.string.segment_track_selfie_photo_shared_destination_wechat_chat);
        } else {
            ToastUtils.showToastAtBottom(this, String.format(getString(R.string.share_app_not_installed), getString(R.string.wechat)));
        }
    }
    /**
     * Same flow as shareToWeChat apart from the target component and the tracking event.
     */
    private void shareToMoments() {
        if (!FileUtils.exists2(imagePath)) {
            return;
        }
        boolean isInstalled = AppTools.isPackageInstalled(this, "com.tencent.mm");
        if (isInstalled) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
            attachShareImage(intent);
            intent.setType(MIME_JPEG);
            try {
                startActivity(intent);
            } catch (Exception e) {
                if (e instanceof ActivityNotFoundException) {
                    ToastUtils.showToastAtBottom(this, String.format(getString(R.string.share_app_not_installed), getString(R.string.wechat)));
                }
                return;
            }
            trackShareSaved(R.string.af_share_pyq, R.string.segment_track_selfie_photo_shared_destination_wechat_moments);
        } else {
            ToastUtils.showToastAtBottom(this, String.format(getString(R.string.share_app_not_installed), getString(R.string.wechat)));
        }
    }
    /**
     * Only the positive button acts: it logs the unlock event and opens the payment screen with
     * the remove-ad purchase type. Cancelling just dismisses the dialog.
     */
    private void showRemoveAdDialog() {
        new UnlockDialogBuilder(mActivity)
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_unlock_to_remove_ads_btn_yes, (dialog, which) -> {
                    StatisticsAgent.onEvent("remove_ads_ss_unlock");
                    IntentNavigator.startPayActivity(mActivity, PurchaseInfo.PurchaseType.SS_REMOVE_AD);
                }).create().show();
    }
    /**
     * CLEAR_TOP together with SINGLE_TOP reuses a camera activity already in the task and closes
     * everything above it. The refresh event is posted before the intent starts, and this screen
     * then finishes.
     */
    private void goToCamera() {
        EventBus.getDefault().post(new CameraRefreshEvent());
        Intent intent = new Intent(this, MakeupCameraActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
    /**
     * Hides both layouts first so that exactly one ends up visible. The comparison branch also
     * starts the saved-image load, which in turn loads the original.
     */
    private void updateLayoutVisibility() {
        mPhotoLayout.setVisibility(View.GONE);
        mPathLayout.setVisibility(View.GONE);
        if (showOriginal) {
            mPhotoLayout.setVisibility(View.VISIBLE);
            loadSaveImage();
        } else {
            mPathLayout.setVisibility(View.VISIBLE);
        }
    }
    private void onCameraButtonClick() {
        goToCamera();
    }
    /**
     * Does nothing unless mode is 1 (MODE_CAMERA). adjustLayoutSizes also hides this button in
     * MODE_ALBUM.
     */
    private void goToMakeup() {
        if (mode == 1) {
            EventBus.getDefault().post(new CameraRefreshEvent());
            Intent intent = new Intent(this, MakeupEditActivity.class);
            intent.putExtra("EXTRA_FROM_CAMERA_TO_MAKEUP", true);
            intent.putExtra("EXTRA_PATH", imagePath);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Does not call finish. CLEAR_TOP closes this screen only when the home activity is already
     * lower in the task; otherwise home opens on top and this screen stays.
     */
    private void goToHome() {
        Intent intent = new Intent(this, MakeupHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Must run before adjustLayoutSizes and updateLayoutVisibility, which read imagePath and mode.
     * Missing extras leave imagePath and originalImagePath null, mode MODE_CAMERA, modeIndex -1
     * and isNativeCache false.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        isNativeCache = intent.getBooleanExtra(NATIVE_CACHE_KEY, false);
        imagePath = getIntent().getStringExtra(EXTRA_IMAGE_PATH_KEY);
        originalImagePath = getIntent().getStringExtra(ORIGINAL_IMAGE_PATH_KEY);
        mode = getIntent().getIntExtra(EXTRA_MODE_KEY, MODE_CAMERA);
        modeIndex = getIntent().getIntExtra(EXTRA_MODE_INDEX_KEY, -1);
    }
    private void initSdk() {
        NetworkUtils.init(this);
    }


    /**
     * Walks the fetched ads in order and shows the first one still under its display cap. A
     * displayTimes of 0 means no cap; otherwise the stored count for the material id, starting at
     * 1, must not exceed displayTimes. Example: with displayTimes 3 the ad passes at counts 1, 2
     * and 3, showAdBanner then stores 4, and the ad is skipped afterwards. The replace and
     * subscription flags are set only from ads visited before the break.
     */
    private void loadAdvert() {
        BusinessUtils.fetchAdsDefaultGroup(new ResponseCallback<AdvertInfos>() {
            @Override
            public void onCallback(boolean success, String message, String extra, DataModel<AdvertInfos> data) {
                if (success) {
                    AdvertInfos advertInfos = data.data;
                    if (advertInfos.getAdInfos().size() > 0) {
                        for (int i = 0; i < advertInfos.getAdInfos().size(); i++) {
                            if (advertInfos.getAdInfos().get(i).getReplaceAd() == 1) {
                                hasAdToShow = true;
                            }
                            if (advertInfos.getAdInfos().get(i).getSubscriptionStatus() == 1) {
                                isSubscribed = true;
                            }
                            // currentAd is replaced on every visited ad, so when no ad qualifies
                            // it keeps the last one even though no banner is shown.
                            currentAd = advertInfos.getAdInfos().get(i);
                            if (currentAd.getDisplayTimes() == 0 || BannerConfig.getBannerPrefs().getInt(currentAd.getMaterialId() + "", 1) <= currentAd.getDisplayTimes()) {
                                showAdBanner(currentAd);
                                break;
                            }
                        }
                    }
                }
            }
        }, PurchaseEntitlementKt.isFreeEnabled(), AdIds.SSPagePlaceholder);
    }

    /**
     * Sizes the result screen from the screen height and width. Each computeScaledSize call takes
     * the same base size used in its reference layout.
     */
    private void adjustLayoutSizes() {
        // Shows the saved file path, which is null when the extra was missing.
        TextView textView = (TextView) findViewById(R.id.tv_save_path);
        textView.setText(imagePath);

        // with holds the screen height and height holds the screen width, in the order
        // computeScaledSize expects. Example on a 2560 by 1440 screen: 2560 - 1440 * 0.6722222 is
        // about 1592, twice 796, so every scaled size roughly doubles and the 45 top margin
        // becomes about 90.
        int with = DisplayUtil.getScreenHeight(this);
        int height = DisplayUtil.getScreenWidth(this);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.rl_save_success_path).getLayoutParams();
        layoutParams.topMargin = (int) computeScaledSize(45, with, height);
        findViewById(R.id.rl_save_success_path).setLayoutParams(layoutParams);

        ((TextView) findViewById(R.id.tv_share_to)).setTextSize(TypedValue.COMPLEX_UNIT_PX, computeScaledSize(32, with, height));
        ((TextView) findViewById(R.id.tv_save_success)).setTextSize(TypedValue.COMPLEX_UNIT_PX, computeScaledSize(32, with, height));

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) findViewById(R.id.rl_title).getLayoutParams();
        layoutParams2.height = (int) computeScaledSize(98, with, height);
        findViewById(R.id.rl_title).setLayoutParams(layoutParams2);

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) findViewById(R.id.rl_next_photo).getLayoutParams();
        layoutParams3.topMargin = (int) computeScaledSize(50, with, height);
        findViewById(R.id.rl_next_photo).setLayoutParams(layoutParams3);

        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) findViewById(R.id.rl_share_to).getLayoutParams();
        layoutParams4.topMargin = (int) computeScaledSize(64, with, height);
        findViewById(R.id.rl_share_to).setLayoutParams(layoutParams4);

        RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) findViewById(R.id.btn_to_camera).getLayoutParams();
        layoutParams5.height = (int) computeScaledSize(140, with, height);
        layoutParams5.width = layoutParams5.height;
        findViewById(R.id.btn_to_camera).setLayoutParams(layoutParams5);

        RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) findViewById(R.id.btn_to_album).getLayoutParams();
        layoutParams6.height = (int) computeScaledSize(140, with, height);
        layoutParams6.width = layoutParams6.height;
        findViewById(R.id.btn_to_album).setLayoutParams(layoutParams6);

        RelativeLayout.LayoutParams layoutParams7 = (RelativeLayout.LayoutParams) findViewById(R.id.btn_to_makeup).getLayoutParams();
        layoutParams7.height = (int) computeScaledSize(140, with, height);
        layoutParams7.width = layoutParams7.height;
        findViewById(R.id.btn_to_makeup).setLayoutParams(layoutParams7);

        RelativeLayout.LayoutParams layoutParams8 = (RelativeLayout.LayoutParams) findViewById(R.id.rl_save_share).getLayoutParams();
        layoutParams8.height = (int) computeScaledSize(84, with, height);
        findViewById(R.id.rl_save_share).setLayoutParams(layoutParams8);

        LinearLayout.LayoutParams lot = (LinearLayout.LayoutParams) mLlNativeAdContainer.getLayoutParams();
        // The native ad container height is fixed at 484/720 of the screen width. Example:
        // 1440 gives 968.
        lot.height = (int) (height * 484f / 720f);
        mLlNativeAdContainer.setLayoutParams(lot);
        // Side padding centres the ad content. If both width lookups give 1440, the container is
        // 968 high, 968 * 658 / 484 is 1316, and each side gets (1440 - 1316) / 2 = 62.
        int padding = ((int) computeSideMargin(lot.height));
        findViewById(R.id.rl_ad_container).setPadding(padding, 0, padding, 0);

        LinearLayout.LayoutParams layoutParams9 = (LinearLayout.LayoutParams) findViewById(R.id.rl_sands_container).getLayoutParams();
        // The banner container is three quarters of the screen width high, for example 1080 on a
        // 1440-wide screen.
        layoutParams9.height = (3 * height) / 4;
        findViewById(R.id.rl_sands_container).setLayoutParams(layoutParams9);

        // Starts the background read of the cached banner; any banner it finds reaches the views
        // through showAdBanner on the UI thread.
        loadAdAsync();

        // Album results hide the camera and makeup buttons and relabel the beauty button.
        if (mode == MODE_ALBUM) {
            findViewById(R.id.rl_to_camera).setVisibility(View.GONE);
            findViewById(R.id.rl_to_makeup).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_beauty_photo)).setText(R.string.beauty_another);
        }
    }
    private boolean isFacebookInstalled() {
        return AppTools.isPackageInstalled(this, "com.facebook.katana");
    }
    private boolean isInstagramInstalled() {
        return AppTools.isPackageInstalled(this, "com.instagram.android");
    }
    private boolean isTwitterInstalled() {
        return AppTools.isPackageInstalled(this, "com.twitter.android");
    }

    /**
     * Runs when the native ad fails, as AdLoadListener.onError does. It hides the native ad views,
     * shows the logo, and sets hasAdToShow before loadAdvert so that showAdBanner accepts the
     * fetched banner.
     */
    final void showNativeAdFallback() {
        ViewVisibilityUtil.setViewsVisible(false, mLlNativeAdContainer, mBtnRemoveAd);
        findViewById(R.id.iv_ab_logo).setVisibility(View.VISIBLE);
        hasAdToShow = true;
        loadAdvert();
    }
    /**
     * Set by loadSaveImage to the size of the result frame, then handed to loadPreviewBitmap to
     * size the original beside it.
     */
    int imageWidth;
    int imageHeight;
    /**
     * Fits the saved image into its frame. Landscape images start at 0.9 of the display width and
     * portrait or square ones at 0.48, with height following the aspect ratio; any height above
     * the 0.9 limit is then capped and the width rescaled. Example on a 1080 display: 4000x3000
     * gives 972x729, 3000x4000 gives 518x690, and 1000x3000 first gives 518x1554, capped to
     * 324x972.
     */
    private void loadSaveImage() {
        final int width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;

        GlideHelper.with(this).asBitmap().load(imagePath)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        int w = resource.getWidth();
                        int h = resource.getHeight();
                        int imageBaseWidth = ((int) (width * 0.9));
                        int imageChildWidth = ((int) (width * 0.48));
                        if (w > h) {
                            imageWidth = imageBaseWidth;
                            imageHeight = imageWidth * h / w;
                        } else {
                            imageWidth = imageChildWidth;
                            imageHeight = imageWidth * h / w;
                        }
                        if (imageHeight > imageBaseWidth) {
                            imageHeight = imageBaseWidth;
                            imageWidth = imageHeight * w / h;
                        }
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mSaveLayout.getLayoutParams();
                        layoutParams.width = imageWidth;
                        layoutParams.height = imageHeight;
                        mSaveLayout.setLayoutParams(layoutParams);
                        mSaveImage.setImageBitmap(resource);
                        // Posted so that the original loads after the result frame has taken its
                        // new size.
                        mSaveImage.post(() -> loadPreviewBitmap(imageWidth, imageHeight));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * Reads a serialized AdvertBean from a fixed file name in the app files directory. A missing
     * or unreadable file prints the exception and yields null, and the caller then shows no
     * banner.
     */
    private AdvertBean loadCachedAdvert() {
        String adBeanFileName = "SsAdvertBean";
        StringBuilder filePath = new StringBuilder(AppUtils.getDirPath("files"));
        filePath.append(adBeanFileName);
        AdvertBean advertBean = null;
        try {
            advertBean = (AdvertBean) FileUtils.readObject(filePath.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (advertBean != null) {
            return advertBean;
        }
        return null;
    }

    /**
     * Shows the lab entry only when the fetch succeeds and reports the lab as open. The view
     * change is posted with runOnUiThread because updateFeatureLabGuide touches views.
     */
    private void loadFeatureLab() {
        BusinessUtils.fetchFeatureLab(new ResponseCallback<FeatureLab>() {
            @Override
            public void onCallback(boolean success, String message, String extra, DataModel<FeatureLab> data) {
                if (success) {
                    FeatureLab featureLab = data.data;
                    if (featureLab != null) {
                        if (featureLab.isFeatureLabOpen()) {
                            runOnUiThread(() -> {
                                updateFeatureLabGuide(true);
                            });
                        }

                    }
                }
            }
        });
    }
    /**
     * Only turns buttons on, never off. Each branch shows three buttons, and any language other
     * than the three checked gets the default set.
     */
    private void setupShareButtons() {
        LanguageUtil.AirBrushLanguage language = LanguageUtil.getCurrentLanguage();
        if (LanguageUtil.AirBrushLanguage.ZH.equals(language)) {
            mShareLine.setVisibility(View.VISIBLE);
            mShareInstagram.setVisibility(View.VISIBLE);
            mShareFacebook.setVisibility(View.VISIBLE);
        } else if (LanguageUtil.AirBrushLanguage.JA.equals(language)) {
            mShareLine.setVisibility(View.VISIBLE);
            mShareTwiter.setVisibility(View.VISIBLE);
            mShareInstagram.setVisibility(View.VISIBLE);
        } else if (LanguageUtil.AirBrushLanguage.KO.equals(language)) {
            mShareLine.setVisibility(View.VISIBLE);
            mShareInstagram.setVisibility(View.VISIBLE);
            mShareFacebook.setVisibility(View.VISIBLE);
        } else {
            mShareInstagram.setVisibility(View.VISIBLE);
            mShareFacebook.setVisibility(View.VISIBLE);
            mShareTwiter.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Tries the story action first, with a content URI on Android N and later or a file URI before
     * that, and passes the app id and link extras. If building or starting that intent throws
     * anything, it falls back to a plain send to the same package; the share is recorded after
     * either path starts.
     */
    private void shareToFacebook() {
        if (!FileUtils.exists2(imagePath)) {
            return;
        }
        boolean isFacebookInstalled = isFacebookInstalled();
        if (isFacebookInstalled) {
            try {
                Intent intent = new Intent(ACTION_ADD_TO_STORY);

                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(getApplicationContext(),
                            getApplicationContext().getPackageName() + ".fileprovider", new File(imagePath));
                } else {
                    uri = Uri.fromFile(new File(imagePath));
                }
                intent.putExtra(FACEBOOK_APP_ID_EXTRA, "YOUR_FACEBOOK_APP_ID");
                intent.putExtra(CONTENT_URL_KEY, APP_LINK_URL);
                intent.setDataAndType(uri, MIME_JPEG);
                // setFlags replaces all earlier flags; the read grant lets the receiving app open
                // the content URI.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Uses request code 0; onActivityResult only logs the result.
                startActivityForResult(intent, 0);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setPackage("com.facebook.katana");
                attachShareImage(intent);
                intent.setType(MIME_JPEG);
                try {
                    startActivity(intent);
                } catch (Exception e1) {
                    if (e1 instanceof ActivityNotFoundException) {
                        showToast(String.format(getString(R.string.share_app_not_installed), getString(R.string.facebook)));
                    }
                    return;
                }
            }
            trackShareSaved(R.string.af_share_facebook, R.string.segment_track_selfie_photo_shared_destination_facebook);
        } else {
            showToast(String.format(getString(R.string.share_app_not_installed), getString(R.string.facebook)));
        }
    }
    private void shareToInstagram() {
        if (!FileUtils.exists2(imagePath)) {
            return;
        }
        boolean isInstagramInstalled = isInstagramInstalled();
        if (isInstagramInstalled) {
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setPackage("com.instagram.android");
            attachShareImage(intent);
            intent.setType(MIME_JPEG);
            try {
                startActivity(intent);
            } catch (Exception e) {
                if (e instanceof ActivityNotFoundException) {
                    showToast(String.format(getString(R.string.share_app_not_installed), getString(R.string.instagram)));
                }
                return;
            }
            trackShareSaved(R.string.af_share_instagram, R.string.segment_track_selfie_photo_shared_destination_instagram);
        } else {
            showToast(String.format(getString(R.string.share_app_not_installed), getString(R.string.instagram)));
        }
    }
    /**
     * Puts the raw file path inside a custom-scheme VIEW URI rather than a content URI, so the
     * receiving app gets a path and no read grant.
     */
    private void shareToLine() {
        if (!FileUtils.exists2(imagePath)) {
            return;
        }
        boolean isInstalled = AppTools.isPackageInstalled(this, "jp.naver.line.android");
        if (isInstalled) {
            Uri uri = Uri.parse("line://msg/image/" + imagePath);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            try {
                startActivity(intent);
            } catch (Exception e) {
                if (e instanceof ActivityNotFoundException) {
                    ToastUtils.showToastAtBottom(this, String.format(getString(R.string.share_app_not_installed), getString(R.string.line)));
                }
                return;
            }
            trackShareSaved(R.string.af_share_line, R.string.segment_track_selfie_photo_shared_destination_line);
        } else {
            ToastUtils.showToastAtBottom(this, String.format(getString(R.string.share_app_not_installed), getString(R.string.line)));
        }
    }
    /**
     * Order matters here. showOriginal is read first because updateLayoutVisibility and the lab
     * guide depend on it, extras are read before any step that uses imagePath or mode, and the
     * EventBus registration is paired with the unregister in onDestroy.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        showOriginal = AbTestConfig.getBoolean("Saved_Original_display", false);
        readIntentExtras();
        onInitComplete();
        adjustLayoutSizes();
        setupShareButtons();
        EventBus.getDefault().register(this);
        loadFeatureLab();
        PurchaseEntitlementKt.showGracePeriodDialog(getSupportFragmentManager());
        updateLayoutVisibility();
        MainClass.showNativeWithNameView("native_demo", this, "ll_ad_container");
    }
    /**
     * Runs the first-save work once, since the flag is cleared right after. Launches carrying
     * EXTRA_FROM_MODEL_PHOTO skip the work and leave the flag set; trackShareSaved repeats the
     * same check.
     */
    @Override
    protected void initWidgets() {
        final boolean isFirstSaved = AppConfig.isFirstSaveShare(this);
        if (isFirstSaved && !getIntent().getBooleanExtra("EXTRA_FROM_MODEL_PHOTO", false)) {
            AppTools.warmUp(this);
            AppConfig.setFirstSaveShare(this, false);
        }
    }

    /**
     * Fallback for ad links that are neither the membership link nor an app scheme. The URL goes
     * to WebActivity under the extra key url.
     */
    private void openWebPage(String url) {
        Intent intent1 = new Intent();
        intent1.setClass(this, WebActivity.class);
        intent1.putExtra("url", url);
        startActivity(intent1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtils.logDebug(TAG, "onActivityResult: " + requestCode + ", resultCode: " + resultCode);
    }

    /**
     * Chooses where the original image comes from, in priority order: a bundled model face when
     * modeIndex is set, the native cache when isNativeCache is set, otherwise the file at
     * originalImagePath. Each source ends in layoutOriginalImage with the result frame size.
     */
    private void loadPreviewBitmap(final int width, final int height) {
        if (modeIndex != -1) {
            switch (modeIndex) {
                case 0:
                    Bitmap imageOriginal0 = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.model_face_0);
                    if (imageOriginal0 != null) {
                        layoutOriginalImage(width, height, imageOriginal0);
                    }
                    break;
                case 1:
                    Bitmap imageOriginal1 = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.model_face_1);
                    if (imageOriginal1 != null) {
                        layoutOriginalImage(width, height, imageOriginal1);
                    }
                    break;
                case 2:
                    Bitmap imageOriginal2 = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.model_face_2);
                    if (imageOriginal2 != null) {
                        layoutOriginalImage(width, height, imageOriginal2);
                    }
                    break;
                case 3:
                    Bitmap imageOriginal3 = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.model_face_3);
                    if (imageOriginal3 != null) {
                        layoutOriginalImage(width, height, imageOriginal3);
                    }
                    break;
                case 100:
                    Bitmap imageOriginal100 = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.model_face_guide);
                    if (imageOriginal100 != null) {
                        layoutOriginalImage(width, height, imageOriginal100);
                    }
                    break;
                default:
                    break;
            }
        } else if (isNativeCache) {
            // The holder bitmap is passed to cache2image, and layout happens only when that call
            // returns true. The field keeps it so that onDestroy can recycle it.
            nativeBitmap = NativeBitmap.createBitmap(1, 1);
            if (CacheUtil.cache2image(originalImagePath, nativeBitmap)) {
                layoutOriginalImage(width, height, nativeBitmap.getImage());
            }
        } else {
            // Keying the request on the file's modification time makes Glide reload the file when
            // it changes at the same path, instead of serving a cached copy. A missing file gets
            // no signature.
            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            File file = new File(originalImagePath);
            if (file.exists()) {
                options.signature(new ObjectKey(Long.valueOf(file.lastModified())));
            }
            int windowWidth = DisplayUtil.getScreenWidth(MakeupSaveAndShareActivity.this);
            // The target asks Glide for a bitmap sized to a square one screen width on each side,
            // whatever the source size.
            GlideHelper.with(MakeupSaveAndShareActivity.this).asBitmap()
                    .load(originalImagePath)
                    .apply(options)
                    .into(new CustomTarget<Bitmap>(windowWidth, windowWidth) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            layoutOriginalImage(width, height, resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        }
    }

    NativeBitmap nativeBitmap;

    /**
     * Sizes the original from the result frame passed in, then places it with a guideline offset.
     * A wide frame gives a landscape original 0.4 of the frame height and a tall original 0.6. A
     * tall frame gives a landscape original a width of half the frame height and a tall original a
     * height of half the frame height, and moves the offset left by half the original's width.
     * Example on 1080 with a 518x690 frame and a 3000x4000 original: height 345, width 258, offset
     * 281 - 129 = 152.
     */
    private void layoutOriginalImage(int width, int height, Bitmap resource) {
        if (resource == null) {
            return;
        }
        final int widthRealDisplay = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        int totalMargin = (widthRealDisplay - width) / 2;
        // These locals shadow the fields of the same names and hold the original bitmap size, not
        // the result frame size.
        int imageWidth = resource.getWidth();
        int imageHeight = resource.getHeight();
        int imageBaseWidth = width;
        int imageBaseHeight = height;
        int oriWidth = 0;
        int oriHeight = 0;
        if (imageBaseWidth >= imageBaseHeight) {
            //宽图
            if (imageWidth >= imageHeight) {
                oriHeight = (int) (imageBaseHeight * 0.4);
                oriWidth = oriHeight * imageWidth / imageHeight;
            } else {
                //瘦长图
                oriHeight = (int) (imageBaseHeight * 0.6);
                oriWidth = oriHeight * imageWidth / imageHeight;
            }
        } else {
            if (imageWidth >= imageHeight) {
                //宽图
                oriWidth = (int) (imageBaseHeight * 0.5);
                oriHeight = oriWidth * imageHeight / imageWidth;
            } else {
                //瘦长图
                oriHeight = (int) (imageBaseHeight * 0.5);
                oriWidth = oriHeight * imageWidth / imageHeight;
            }
            totalMargin = totalMargin - (oriWidth / 2);
        }
        // A non-positive offset falls back to the centring margin. The width is then clamped so
        // the original ends at the display edge, and the height is rescaled to keep the aspect
        // ratio.
        if (totalMargin <= 0) {
            totalMargin = (widthRealDisplay - width) / 2;
        }
        if (totalMargin + oriWidth > widthRealDisplay) {
            oriWidth = widthRealDisplay - totalMargin;
            oriHeight = oriWidth * imageHeight / imageWidth;
        }
        final ConstraintLayout.LayoutParams chileLayoutParams = (ConstraintLayout.LayoutParams) mOriLayout.getLayoutParams();
        chileLayoutParams.width = oriWidth;
        chileLayoutParams.height = oriHeight;
        final ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mOriGuideline.getLayoutParams();
        params.guideBegin = totalMargin;
        mOriGuideline.setLayoutParams(params);
        // The guideline is updated before the frame size is set. Both views are shown only after
        // the frame's layout pass, with each step posted to run after the previous one.
        mOriGuideline.post(() -> {
            mOriLayout.setLayoutParams(chileLayoutParams);
            mOriLayout.post(() -> {
                mSaveLayout.setVisibility(View.VISIBLE);
                mOriLayout.setVisibility(View.VISIBLE);
                mOriginalImage.setImageBitmap(resource);
            });
        });
    }

    /**
     * For apps targeting Android N or later, a file URI sent in an intent to another app throws
     * FileUriExposedException. The file therefore goes through the FileProvider authority
     * packageName.fileprovider with a temporary read grant. NEW_TASK is added to every intent
     * passed in.
     */
    private void attachShareImage(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 临时授予读取权限目标App的Uri
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(getApplicationContext(),
                            getApplicationContext().getPackageName() + ".fileprovider", new File(imagePath)));
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        }
    }
    /**
     * The membership prefix is checked first, so it opens the payment screen even if
     * isAirbrushScheme would also accept it. Other app-scheme links go to IntentNavigator, and
     * everything else goes to the in-app web page.
     */
    private void handleAdClick(String url) {
        if (url.startsWith("airbrush://membership")) {
            IntentNavigator.startPayActivity(this, PurchaseInfo.PurchaseType.FEED);
        } else if (AirbrushUri.isAirbrushScheme(url)) {
            IntentNavigator.openLink(this, url);
        } else {
            openWebPage(url);
        }
    }


    @OnClick({R.id.btn_share_more, R.id.btn_to_camera, R.id.btn_to_album, R.id.btn_to_makeup,
            R.id.btn_share_to_instagram, R.id.btn_share_to_facebook, R.id.btn_share_to_weibo, R.id.rl_home,
            R.id.btn_share_to_pyq, R.id.btn_share_to_wechat, R.id.btn_share_to_twitter, R.id.rl_cancel, R.id.btn_remove_ad, R.id.ivLab, R.id.tv_not_now, R.id.iv_sands_content, R.id.tv_sands_button, R.id.btn_share_to_line,
            R.id.test_ivLab, R.id.iv_lab_guild}
    )
    public void onClick(View view) {
        // Taps for which isFastClick returns true are dropped before any branch runs.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_remove_ad:
                StatisticsAgent.onEvent("remove_ads_ss_click");
                showRemoveAdDialog();
                break;
            case R.id.iv_sands_content:
                // The click report is sent whenever currentAd has a report list, even when the
                // redirect URL is empty and nothing opens.
                if (null != currentAd && !TextUtils.isEmpty(currentAd.getRedirectUrl())) {
                    handleAdClick(currentAd.getRedirectUrl());
                    StatisticsAgent.onEventWithParam("s_feed1_click", "banner_id", "" + currentAd.getMaterialId());
                }
                if (currentAd != null && currentAd.clickReportUrl != null) {
                    BusinessUtils.reportAdImpressions(currentAd.clickReportUrl);
                }
                break;
            case R.id.tv_sands_button:
                if (null != currentAd && !TextUtils.isEmpty(currentAd.getButtonLink())) {
                    handleAdClick(currentAd.getButtonLink());
                    StatisticsAgent.onEventWithParam("s_feed1_button_click", "banner_id", "" + currentAd.getMaterialId());
                }
                if (currentAd != null && currentAd.clickReportUrl != null) {
                    BusinessUtils.reportAdImpressions(currentAd.clickReportUrl);
                }
                break;
            case R.id.btn_to_camera:
                onCameraButtonClick();
                break;
            case R.id.btn_to_album:
                boolean enableNativeAlbum = false;
                if (enableNativeAlbum && enableNativeAlbum) {
                    EventBus.getDefault().post(new CameraRefreshEvent());
                    pendingTarget = TARGET_4;
                } else {
                    goToEditOrAlbumTracked();
                }
                break;
            case R.id.btn_to_makeup:
                goToMakeup();
                break;
            case R.id.btn_share_more:
                shareToMore();
                break;
            // Each share button logs its click with trackShareClick whether or not the share
            // started; trackShareSaved inside the share method records only completed starts.
            case R.id.btn_share_to_wechat:
                shareToWeChat();
                trackShareClick("wechat_msg");
                break;
            case R.id.btn_share_to_pyq:
                shareToMoments();
                trackShareClick("wechat_moment");
                break;
            case R.id.btn_share_to_weibo:
                shareToWeibo();
                break;
            case R.id.btn_share_to_twitter:
                shareToTwitter();
                trackShareClick("twitter");
                break;
            case R.id.btn_share_to_instagram:
                shareToInstagram();
                trackShareClick("ins");
                break;
            case R.id.btn_share_to_facebook:
                shareToFacebook();
                trackShareClick("fb");
                break;
            case R.id.rl_home:
                goToHome();
                break;
            case R.id.btn_share_to_line:
                shareToLine();
                trackShareClick("line");
                break;
            case R.id.rl_cancel:
                onBackPressed();
                break;
            // The first tap on any lab entry opens the welcome screen and sets the flag; later
            // taps open the editor directly. The guide overlay is hidden either way.
            case R.id.ivLab:
            case R.id.iv_lab_guild:
            case R.id.test_ivLab:
                if (AppConfig.getPrefs().getBoolean("HAS_ENTER_FEATURE_WELCOME_PAGE", false)) {
                    startActivity(new Intent(MakeupSaveAndShareActivity.this, MakeupFeatureLabEditActivity.class));
                } else {
                    AppConfig.getPrefs().putBoolean("HAS_ENTER_FEATURE_WELCOME_PAGE", true);
                    startActivity(new Intent(MakeupSaveAndShareActivity.this, MakeupFeatureLabActivity.class));
                }
                ViewVisibilityUtil.setViewsVisible(false, rlFeatureLabGuide);
                break;
            case R.id.tv_not_now:
                ViewVisibilityUtil.setViewsVisible(false, rlFeatureLabGuide);
                break;
            default:
                break;
        }
    }

    /**
     * Unregisters from EventBus to match initData, and frees the native bitmap if the native cache
     * path created one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (nativeBitmap != null)
            nativeBitmap.recycle();
    }

    /**
     * Runs on the main thread, and only the ALL_IAP purchase type reaches onPurchaseCompleted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PurchaseEvent event) {
        if (event.getPurchaseType() == PurchaseInfo.PurchaseType.ALL_IAP) {
            onPurchaseCompleted();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Once a banner has been shown, every resume reports its impression URLs again, on top of the
     * report made when it first appeared.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (impressionReportUrls != null) {
            BusinessUtils.reportAdImpressions(impressionReportUrls);
        }
    }

    /**
     * Set by showAdBanner; stays null until a banner is shown.
     */
    private List<String> impressionReportUrls;

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Creates the Toast on first use; after that it changes the text and shows the same toast
     * again.
     */
    private void showToast(String message) {
        if (toast == null) {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    /**
     * Camera results reopen the editor with the saved path, and album results go back to the
     * album. Both branches finish this screen.
     */
    private void goToEditOrAlbum() {
        if (mode == MODE_CAMERA) {
            Intent intent = new Intent(MakeupSaveAndShareActivity.this, MakeupEditActivity.class);
            intent.putExtra("EXTRA_FROM_CAMERA", true);
            intent.putExtra("EXTRA_PATH", imagePath);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(MakeupSaveAndShareActivity.this, MakeupAlbumActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Same routing as goToEditOrAlbum, with a CameraRefreshEvent posted first; the album button
     * uses this method.
     */
    private void goToEditOrAlbumTracked() {
        EventBus.getDefault().post(new CameraRefreshEvent());
        if (mode == MODE_CAMERA) {
            Intent intent = new Intent(MakeupSaveAndShareActivity.this, MakeupEditActivity.class);
            intent.putExtra("EXTRA_FROM_CAMERA", true);
            intent.putExtra("EXTRA_PATH", imagePath);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(MakeupSaveAndShareActivity.this, MakeupAlbumActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Tries the first package, then the second, and shows a ToastUtils toast when neither is
     * installed. The stream and MIME type are set before the package check, so the same intent
     * serves either package.
     */
    public void shareToWeibo() {
        if (!FileUtils.exists2(imagePath)) {
            return;
        }
        Intent intent3 = new Intent();
        intent3.setAction(Intent.ACTION_SEND);
        attachShareImage(intent3);
        intent3.setType(MIME_JPEG);
        if (AppTools.isPackageInstalled(this, "com.sina.weibo")) {
            intent3.setPackage("com.sina.weibo");
        } else if (AppTools.isPackageInstalled(this, "com.sina.weibog3")) {
            intent3.setPackage("com.sina.weibog3");
        } else {
            ToastUtils.showToast(this, String.format(getString(R.string.share_app_not_installed), getString(R.string.weibo)));
            return;
        }
        try {
            startActivity(intent3);
        } catch (Exception e) {
            if (e instanceof ActivityNotFoundException) {
                showToast(String.format(getString(R.string.share_app_not_installed), getString(R.string.weibo)));
            }
            return;
        }
        trackShareSaved(R.string.af_share_weibo, R.string.segment_track_selfie_photo_shared_destination_weibo);
    }
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_save_and_share;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The ad behind the banner and its click handlers. It is written by loadAdAsync on a
     * background thread and by the callback in loadAdvert.
     */
    private AdvertBean currentAd;

    /**
     * The factors reduce to ih * 658 / 484. Example: ih 484 gives 658, and the margin is (getScreenWidth() -
     * 658) / 2.
     */
    private float computeSideMargin(int ih) {
        return (DisplayUtil.getScreenWidth() - ih * 344f / 484f * 658f / 344f) / 2f;
    }
    /**
     * Posts a SaveShareEvent with the auto save-mode string and the given destination, runs the
     * same one-time first-save work as initWidgets, then logs saved_shared.
     */
    private void trackShareSaved(int name, int segment) {
        EventBus.getDefault().post(new SaveShareEvent(R.string.segment_track_selfie_photo_save_mode_share_save_auto, segment));
        final boolean isFirstSaved = AppConfig.isFirstSaveShare(this);
        if (isFirstSaved && !getIntent().getBooleanExtra("EXTRA_FROM_MODEL_PHOTO", false)) {
            AppTools.warmUp(this);
            AppConfig.setFirstSaveShare(this, false);
        }
        StatisticsAgent.onEvent("saved_shared");
    }

    /**
     * The event name separates camera results from every other mode, and share_to carries the
     * short destination tag.
     */
    private void trackShareClick(String shareTo) {
        StatisticsAgent.onEventWithParam(mode == MODE_CAMERA ? "camera_preview_share" : "s_feed_top_share", "share_to", shareTo);
    }

    /**
     * Reads the cached banner off the UI thread and applies the same display-cap rule as
     * loadAdvert. A match sets currentAd and hasAdToShow before showAdBanner posts the view work.
     * onPurchaseCompleted is then posted to the UI thread whether or not a banner matched.
     */
    private void loadAdAsync() {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AdvertBean advertBean = loadCachedAdvert();
                if (advertBean != null && (advertBean.getDisplayTimes() == 0 || BannerConfig.getBannerPrefs().getInt(advertBean.getMaterialId() + "", 1) <= advertBean.getDisplayTimes())) {
                    hasAdToShow = true;
                    currentAd = advertBean;
                    showAdBanner(advertBean);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPurchaseCompleted();
                    }
                });
            }
        });
    }
    private boolean isSubscribed;

    /**
     * The guide overlay appears at most once. It is skipped when showGuide is false or the guide
     * preference is already set, and the preference is written when the overlay appears.
     */
    private void updateFeatureLabGuide(boolean showGuide) {
        if (showOriginal) {
            ViewVisibilityUtil.setViewsVisible(true, mTestIvLab);
        } else {
            ViewVisibilityUtil.setViewsVisible(true, ivLab);
            if (!showGuide || (showGuide && AppConfig.getPrefs().getBoolean("feature_lab_guide_showed", false))) {
                return;
            }

            ivLab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is removed at once so the positioning runs on the first layout
                    // only, and waiting for layout lets getLocationOnScreen return the icon's real
                    // position. The guide image is aligned to the icon's top and the line to its
                    // vertical centre.
                    ivLab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int[] locs = new int[2];
                    ivLab.getLocationOnScreen(locs);
                    int top = locs[1];
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivLabGuild.getLayoutParams();
                    layoutParams.topMargin = top;
                    ivLabGuild.requestLayout();
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) flLine.getLayoutParams();
                    layoutParams1.topMargin = top + ivLab.getHeight() / 2;
                    flLine.requestLayout();
                    ViewVisibilityUtil.setViewsVisible(true, rlFeatureLabGuide);
                    AppConfig.getPrefs().putBoolean("feature_lab_guide_showed", true);
                }
            });
        }
    }

    private void onPurchaseCompleted() {
    }

    private void onInitComplete() {
    }

    /**
     * Can be called from a background thread because all its work is posted with runOnUiThread. It
     * does nothing unless hasAdToShow is set. Otherwise it swaps the native ad views for the
     * banner, fills any non-empty text fields, increments the material's display count (the stored
     * default is 1, so the first show writes 2), and reports impressions.
     */
    private void showAdBanner(final AdvertBean advertBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (hasAdToShow && advertBean != null) {
                    findViewById(R.id.iv_ab_logo).setVisibility(View.GONE);
                    mLlNativeAdContainer.setVisibility(View.GONE);
                    mBtnRemoveAd.setVisibility(View.GONE);
                    mRlSandsContainer.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(advertBean.getAdPicture())) {
                        ImageLoader.getInstance().displayFadeSized(BaseApplication.getApplication(), mIvSandsContent, advertBean.getAdPicture(), R.drawable.sands_default, R.drawable.sands_default);
                    }
                    StatisticsAgent.onEventWithParam("s_feed1_show", "banner_id", "" + advertBean.getMaterialId());
                    int bannerShowTime = BannerConfig.getBannerPrefs().getInt(advertBean.getMaterialId() + "", 1);
                    BannerConfig.getBannerPrefs().putInt(advertBean.getMaterialId() + "", bannerShowTime + 1);
                    if (!TextUtils.isEmpty(advertBean.getTitle())) {
                        mTvSandsTitle.setText(advertBean.getTitle());
                    }
                    if (!TextUtils.isEmpty(advertBean.getMessage())) {
                        mTvSandsContent.setText(advertBean.getMessage());
                    }
                    if (!TextUtils.isEmpty(advertBean.getButtonText())) {
                        mTvSandsButton.setText(advertBean.getButtonText());
                    }
                    // A sponsored value of 1 shows the promoted label; any other value hides it.
                    mTvSandsPromoted.setVisibility(advertBean.getSponsored() == 1 ? View.VISIBLE : View.GONE);
                    impressionReportUrls = advertBean.impressionReportUrl;
                    BusinessUtils.reportAdImpressions(advertBean.impressionReportUrl);
                }
            }
        });
    }

    /**
     * Parameter names aside, callers pass the screen height first. The result is size / 796
     * scaled by (first - second * 0.6722222).
     */
    private float computeScaledSize(int size, int height, int width) {
        return size / 796f * (height - width * 0.6722222f);
    }

}
