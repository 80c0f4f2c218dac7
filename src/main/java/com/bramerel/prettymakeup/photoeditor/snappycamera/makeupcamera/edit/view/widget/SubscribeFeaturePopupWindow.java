/*
 * A dialog fragment that shows a subscription card for one feature: an icon, a title, body text, a
 * looping-area video, and a button to subscribe. onCreate reads a SubscribeFeatureModel from the
 * arguments. onCreateView checks that model, builds the video's raw-resource Uri, picks the plan,
 * then calls initView to bind views and initData to fill them and set up the presenter. The
 * presenter then calls back through PayButtonView and PurchaseView to set the button's price text
 * and visibility. It also calls back to dismiss the card after a purchase or when the item is
 * already owned. Closing by button or by the cancel area also dismisses it and logs an event.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lanvaria.library.common.util.AppUtils;
import com.lanvaria.library.common.util.ClickUtils;
import com.lanvaria.library.common.util.TextHighlightUtils;
import com.lanvaria.library.common.util.ToastUtils;
import com.lanvaria.library.common.util.ViewVisibilityUtil;
import com.renvozo.library.application.BaseApplication;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.SubscribeFeatureModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.PurchaseView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.SubscribeStateChangeEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PayPresenter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.SubscribeDetailPresenter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.PayButtonView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.PurchaseTrackingKt;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.SubscribeGroupComponent.SubscribeType;

import org.greenrobot.eventbus.EventBus;

import org.jetbrains.annotations.NotNull;
import core.event.analytics.agent.StatisticsAgent;

public class SubscribeFeaturePopupWindow extends DialogFragment implements View.OnClickListener, PayButtonView, PurchaseView {

    private DialogInterface.OnDismissListener onDismissListener;
    private View contentView;
    private RelativeLayout mCancelIv;
    private TextView mGotNextTimeTv;
    private Button mNewFeatureGoto;
    private Context mContext;
    private ImageView mNewFeatureIcon;
    private VideoView mUserVideo;
    private TextView mNewFeatureTitle;
    private TextView mNewFeatureContent;
    private SubscribeFeatureModel subscribeFeatureModel;
    /**
     * Created in initData and used by the subscribe button in onClick.
     */
    SubscribeDetailPresenter mPresenter;
    private Uri videoPath;
    /**
     * The plan offered when the model names none.
     */
    private SubscribeType mSubscribeType = SubscribeType.Subscribe_12;

    /**
     * Argument key; callers put a Serializable SubscribeFeatureModel under it before showing the
     * dialog.
     */
    public final static String SUBSCRIBE_FEATURE_MODEL_TAG = "subscribe_feature_model_tag";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the model stays null, and onCreateView then throws.
        if (getArguments() != null) {
            subscribeFeatureModel = (SubscribeFeatureModel) getArguments().getSerializable(SUBSCRIBE_FEATURE_MODEL_TAG);
        }
        // initData casts this context to Activity for PayPresenter, so the fragment must be hosted
        // by an Activity.
        mContext = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Removes the dialog's title bar here, before the returned view is attached as the
        // dialog's content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = inflater.inflate(R.layout.pop_window_subscribe_feature, container, false);
        if (subscribeFeatureModel == null) {
            throw new IllegalArgumentException("newFeatureModel is null ?...");
        }
        videoPath = Uri.parse("android.resource://"
                + AppUtils.getPackageName()
                + "/"
                + mContext.getResources().getIdentifier(subscribeFeatureModel.video, "raw", AppUtils.getPackageName()));
        // A null type keeps the Subscribe_12 default.
        if (subscribeFeatureModel.subscribeType != null) {
            mSubscribeType = subscribeFeatureModel.subscribeType;
        }
        // The plan must be set before initView, which logs it. initView must run before initData,
        // which writes to the views it looks up.
        initView();
        initData(subscribeFeatureModel);
        return contentView;
    }

    private void initData(SubscribeFeatureModel model) {
        // The icon, title and content are resource names in the model, looked up at runtime as
        // drawable and string ids.
        mNewFeatureIcon.setImageResource(mContext.getResources().getIdentifier(model.icon, "drawable", AppUtils.getPackageName()));
        mNewFeatureTitle.setText(mContext.getResources().getString(mContext.getResources().getIdentifier(model.title, "string", AppUtils.getPackageName())));
        mNewFeatureContent.setText(mContext.getResources().getString(mContext.getResources().getIdentifier(model.content, "string", AppUtils.getPackageName())));

        // The video opens only once its surface is ready and is released when the surface texture
        // is destroyed.
        mUserVideo.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPrepared() {

            }

            @Override
            public void onSurfaceReady() {
                startVideo(videoPath);
            }

            @Override
            public void onSurfaceTextureDestroyed(SurfaceTexture surface) {
                stopVideo();
            }

            @Override
            public void onBufferingStart() {

            }

            @Override
            public void onBufferingEnd() {

            }

            @Override
            public void onProgress(int cur, int duration) {

            }

            @Override
            public void onStop() {

            }
        });

        // Posted so it runs after layout, when the width is known. It sets height equal to width
        // to make the video square, and leaves it unchanged if the width is still 0.
        mUserVideo.post(
                () -> {
                    int width = mUserVideo.getWidth();
                    if (width > 0) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mUserVideo.getLayoutParams();
                        layoutParams.width = width;
                        layoutParams.height = width;
                        mUserVideo.setLayoutParams(layoutParams);
                    }
                }
        );

        // The presenter gets this fragment as its view plus a PayPresenter built on the host
        // Activity. Its onResume is called once here, at view creation.
        mPresenter = new SubscribeDetailPresenter();
        mPresenter.attachView(this);
        mPresenter.attachPurchasePresenter(new PayPresenter((Activity) mContext, this));
        mPresenter.onResume();
    }

    private void initView() {
        mCancelIv = contentView.findViewById(R.id.nf_cancel);
        mGotNextTimeTv = contentView.findViewById(R.id.nf_popup_next_time);
        mNewFeatureGoto = contentView.findViewById(R.id.nf_popup_goto);

        mCancelIv.setOnClickListener(this);
        mGotNextTimeTv.setOnClickListener(this);
        mNewFeatureGoto.setOnClickListener(this);

        mNewFeatureIcon = contentView.findViewById(R.id.nf_popup_icon);
        mNewFeatureTitle = contentView.findViewById(R.id.nf_popup_title);

        mUserVideo = contentView.findViewById(R.id.vv_user_video);
        mNewFeatureContent = contentView.findViewById(R.id.nf_popup_content);

        PurchaseTrackingKt.logSubCardsShow(mSubscribeType, "show");
    }

    private void startVideo(Uri uri) {
        // From INIT or RELEASE the video is opened from the Uri; from PAUSE it resumes; any other
        // state is left as is.
        if (mUserVideo.getState() == VideoView.MediaState.INIT || mUserVideo.getState() == VideoView.MediaState.RELEASE) {
            mUserVideo.openVideo(uri);
        } else if (mUserVideo.getState() == VideoView.MediaState.PAUSE) {
            mUserVideo.postStart();
        }
    }

    private void stopVideo() {
        if (mUserVideo != null) {
            mUserVideo.postRelease();
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated clicks are ignored.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.nf_popup_goto:
                // Starts the purchase of this card's plan through the presenter.
                mPresenter.selectSubscribeType(mSubscribeType);
                break;
            case R.id.nf_popup_next_time:
            case R.id.nf_cancel:
                // dismissAllowingStateLoss avoids the exception a plain dismiss throws after the
                // host's state has been saved.
                dismissAllowingStateLoss();
                StatisticsAgent.onEvent("sub_cards_close");
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizes the dialog window in onStart, when it exists: full width, centred, with a
        // transparent background so only the inflated layout shows.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.CENTER;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The field is read at dismiss time, so setOnDismissListener can be called any time before
        // the dialog closes.
        getDialog().setOnDismissListener(dialogInterface -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(dialogInterface);
            }
        });
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void setSubscribeText(@NotNull SubscribeType type, @NotNull String s) {

    }

    @Override
    public void setSubscribeTextTotalPrice(@NotNull SubscribeType type, @NotNull String totalPrice) {
        // Only the price for this card's plan is used; prices for other plans are ignored.
        // Example: Subscribe_3 with "$9.99" formats the 3-months string with that price and
        // highlights "3".
        if (mSubscribeType == type) {
            switch (mSubscribeType) {
                case Subscribe_1:
                    mNewFeatureGoto.setText(TextHighlightUtils.highlight(mContext.getString(R.string.subscription_clickcards_1month, totalPrice), "1"));
                    break;
                case Subscribe_3:
                    mNewFeatureGoto.setText(TextHighlightUtils.highlight(mContext.getString(R.string.subscription_clickcards_3months, totalPrice), "3"));
                    break;
                case Subscribe_12:
                    mNewFeatureGoto.setText(TextHighlightUtils.highlight(mContext.getString(R.string.subscription_clickcards_12months, totalPrice), "12"));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.showToastRes(BaseApplication.getApplication(), resId);
    }

    @Override
    public void onSetSubscribeExternalText(@NotNull SubscribeType type, @NotNull String text, @NotNull String currency, @NotNull String priceAndCurrency) {
        //no-op
    }

    @Override
    public void onBuyGoodsSuccess(@NotNull String s) {
        dismissAllowingStateLoss();
        // Posts a SubscribeStateChangeEvent with the purchased sku, then logs the success against
        // the feature-cards purchase type.
        EventBus.getDefault().post(new SubscribeStateChangeEvent(s, 1));
        PurchaseTrackingKt.logSubSuccessByBillingSku(PurchaseInfo.PurchaseType.FEATURE_CARDS, s);
    }

    @Override
    public void onOwnedGoods(@NotNull String s) {
        // An already owned item closes the card without posting an event.
        dismissAllowingStateLoss();
    }

    @Override
    public void onLoadSubscribeSuccess(boolean b) {
        // The subscribe button is shown only when loading succeeded.
        ViewVisibilityUtil.setViewsVisible(b, mNewFeatureGoto);
    }
}
