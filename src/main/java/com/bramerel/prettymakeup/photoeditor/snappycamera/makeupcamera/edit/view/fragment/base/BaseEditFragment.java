/*
 * Base class for the second-level edit screens. It routes the shared OK, cancel and help buttons
 * through one debounced click listener, sizes the bottom bar and slides it in on creation, and
 * slides it out on exit. Both confirm and cancel run the onBeforeFragmentExitAnim hook, notify a
 * SubFunctionListener, then play the exit animation, whose end reports the concrete fragment
 * class. It also shows a help guide with a video whose baffle image is hidden once playback has
 * begun, a premium hint that animates in only once and after that shows just an icon, and compare
 * and reset tip popups that wait for each other. Flags in AppConfig let the help pulse and each
 * tip popup appear only once.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.library.common.ui.BaseFragment;
import com.lanvaria.library.common.util.AppUtils;
import com.lanvaria.library.common.util.ViewVisibilityUtil;
import com.lanvaria.library.common.util.ClickUtils;
import com.renvozo.library.math.locale.DisplayUtil;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.EditARouter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ThreadUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.behavior.EditFragmentContract;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.TipsPopupWindow;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.VideoView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.EditImageManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;

import core.event.analytics.agent.StatisticsAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑功能二级界面的基类Fragment
 */
public abstract class BaseEditFragment extends BaseFragment implements EditFragmentContract {
  /**
   * Height-to-width ratio of the preview area; the bottom bar gets the screen height left below
   * it.
   */
  private static final float DEFAULT_4_3 = 4 / 3F;
  /**
   * Height of the OK/cancel button row, subtracted from the bar height to size the item menu.
   */
  private static final float DEFAULT_HEIGHT_MENU = 55.5f; //dp
  /**
   * Minimum bottom bar height, used when the space below a 4:3 preview is smaller.
   */
  private static final float DEFAULT_HEIGHT_LOW = 155.5f; //dp

  /**
   * Prefix of android.resource URIs that point at this app's own resources.
   */
  protected static final String HEAD_STR =
      ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
          + AppUtils.getPackageName() + "/";
  /**
   * Routing level and url handed in through attachARouterLevel.
   */
  public EditARouter.ARouterLevel aRouterLevel;
  public String editARouterUrl;
  /**
   * Checked by HideBaffleTask and cleared by stopVideo.
   */
  private boolean isPlaying = false;

  protected RelativeLayout mButtonOk;

  private RelativeLayout mButtonCancel;

  private ImageView mButtonHelp;

  private LinearLayout mLayoutBottomBar;

  protected View mPremiumFeatureHintLayout;
  protected View mVipTipLayout;
  protected View mVipIcon;

  protected EditImageManager mEditController;
  protected MTGLSurfaceView mGLSurfaceView;


  /**
   * tips的弹框
   */
  protected TipsPopupWindow mComparePopupWindow = null;
  protected View mCompareView = null;
  protected TipsPopupWindow mResetPopupWindow = null;
  protected View mResetView = null;

  private View mHelpLayout;
  private VideoView mVvUserTip;
  private ImageView mIvTipIcon;
  private TextView mTvTipTitle;
  private TextView mTvTipContent;
  private ImageView mIvTipBaffle;
  private TextView mTvTipGot;
  /**
   * Holds whichever was started last, the bar slide-in or the help button pulse; stopHelpBtnAnim
   * cancels it.
   */
  private AnimatorSet mAnimatorSet;

  /**
   * A single reused instance, so removeCallbacks can drop a pending run before a new one is
   * posted.
   */
  private HideBaffleTask mHideBaffleTask;

  /**
   * Number of HideBaffleTask polls since the video was last started; polling stops once it passes
   * 100.
   */
  private int count = 0;

  /**
   * Full bottom bar height in pixels, set in adjustEditMenuLayoutHeightIfNeed and also used as the
   * slide-in start offset.
   */
  private int mBottomBarHeight;

  /**
   * True from the start of the exit animation until it ends; while true, repeated exits, tip
   * popups and the help pulse are skipped.
   */
  private boolean mIsFinishing = false;

  protected SubFunctionListener mOnSubFunctionEventListener;

  /**
   * Hook for subclasses; empty here and run when the help button is tapped.
   */
  protected void go2VideoHelp() {

  }

  @Override
  public void onResume() {
    super.onResume();
    if (helpVideoPath != null) {
      startVideo(helpVideoPath);
    }
  }

  @Override
  public void init(MTGLSurfaceView mGlSurfaceView, EditImageManager controller) {
    mGLSurfaceView = mGlSurfaceView;
    mEditController = controller;
  }

  @Override
  public void attachARouterLevel(EditARouter.ARouterLevel aRouterLevel, String editARouterUrl){
    this.aRouterLevel = aRouterLevel;
    this.editARouterUrl = editARouterUrl;
  }

  /**
   * Fragment级按钮的点击事件
   */
  private View.OnClickListener mBaseOnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(final View v) {
      if (ClickUtils.isFastClick()) {
        return;
      }
      switch (v.getId()) {
        case R.id.iv_help:
          go2VideoHelp();
          stopHelpBtnAnim();
          break;
        case R.id.btn_edit_ok:
          statisticsOk();
          ok();
          break;
        case R.id.btn_edit_cancel:
          statisticsCancel();
          cancel();
          break;
        case R.id.layout_edit_help:
          dismissHelpLayout();
          break;
        case R.id.tv_user_tip_get:
          dismissHelpLayout();
          break;
        default:
          break;
      }
    }
  };

  /**
   * 动态调整底部Layout的高度
   */
  private void adjustEditMenuLayoutHeightIfNeed(View view) {
    // The bottom bar takes whatever screen height is left below a 4:3
    // preview, but never less than 155.5dp converted to pixels.
    float height = DisplayUtil.getScreenHeight(mActivity);
    // Example: on a 1080x2340 px screen, 2340 - 1080 * 4/3 = 900 px. That is more than 155.5dp
    // (about 466 px at density 3), so the bar gets 900 px.
    float adjustHeight = height - DisplayUtil.getScreenWidth(mActivity) * DEFAULT_4_3;
    int iconHeight;
    if (adjustHeight > DisplayUtil.dip2px(mActivity, DEFAULT_HEIGHT_LOW)) {
      iconHeight = (int) adjustHeight;
    } else {
      iconHeight = DisplayUtil.dip2px(mActivity, DEFAULT_HEIGHT_LOW);
    }
    mBottomBarHeight = iconHeight;
    // The item menu gets the bar height minus the 55.5dp button row: in the example, about 900 -
    // 167 = 733 px.
    final int validHeight = iconHeight - DisplayUtil.dip2px(mActivity, DEFAULT_HEIGHT_MENU);
    RelativeLayout editMenuLayout = view.findViewById(R.id.rl_item_edit_menu);
    ViewGroup.LayoutParams layoutParams = editMenuLayout.getLayoutParams();
    layoutParams.height = validHeight;
    editMenuLayout.setLayoutParams(layoutParams);

    // Runs after mBottomBarHeight is set, because the slide-in starts that many pixels below the
    // bar's place.
    fragmentAttachAnim();
  }

  /**
   * Clearing mCompareView first means the reset popup's dismiss listener does not bring back a
   * compare tip that was waiting.
   */
  protected void dismissCompareTipPopupWindow() {
    mCompareView = null;
    if (compareTipsIsShowing()) {
      mComparePopupWindow.dismiss();
    }
    if (resetTipsIsShowing()) {
      mResetPopupWindow.dismiss();
    }
  }

  /**
   * Resets isShowingHint, so a later showPremiumFeatureHintAnimator call can show the hint again.
   */
  protected void hideVipIcon() {
    ViewVisibilityUtil.setVisible(false, mPremiumFeatureHintLayout, mVipIcon);
    isShowingHint = false;
    if (animatorOut != null && animatorOut.isRunning()) {
      animatorOut.cancel();
    }
  }

  /**
   * Debounced, and run on the main thread. isShowingHint lets only one show run until it is reset.
   * The first time, the tip layout animates in after 500 ms; after the out animation has finished
   * once, only the icon is shown.
   */
  public void showPremiumFeatureHintAnimator() {
    if (ClickUtils.isFastClick()) {
      return;
    }
    ThreadUtil.runOnMainThread(() -> {
      if (!isShowingHint) {
        isShowingHint = true;
        if (mPremiumFeatureHintLayout != null) {
          StatisticsAgent.onEvent("premium_hint_show");
          if (!mHasDoneAnimator) {
            ViewVisibilityUtil.setVisible(true, mPremiumFeatureHintLayout, mVipTipLayout);
            ViewVisibilityUtil.setVisible(false, mVipIcon);
            animatorIn = (AnimatorSet) AnimatorInflater.loadAnimator(mActivity,
                R.animator.premium_feature_hint_animator_in);
            animatorIn.setStartDelay(500L);
            animatorIn.setTarget(mVipTipLayout);
            animatorIn.addListener(new PremiumHintAnimatorListener(this));
            animatorIn.start();
          } else {
            ViewVisibilityUtil.setVisible(true, mPremiumFeatureHintLayout, mVipIcon);
            ViewVisibilityUtil.setVisible(false, mVipTipLayout);
          }
        }
      }
    });
  }

  private boolean isShowingHint = false;
  private AnimatorSet animatorIn;
  private AnimatorSet animatorOut;

  /**
   * Created once and reused. The 3000 ms start delay keeps the tip on screen before the out
   * animation plays. Its end swaps the tip for the icon and sets mHasDoneAnimator.
   */
  final void animatorOut() {
    if (animatorOut == null) {
      animatorOut = (AnimatorSet) AnimatorInflater.loadAnimator(mActivity,
          R.animator.premium_feature_hint_animator_out);
      animatorOut.setStartDelay(3000L);
      animatorOut.setTarget(mVipTipLayout);
      animatorOut.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
          ViewVisibilityUtil.setVisible(false, mVipTipLayout);
          ViewVisibilityUtil.setVisible(true, mVipIcon);
          mHasDoneAnimator = true;
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
      });
    }
    animatorOut.start();
  }

  protected void hidePremiumHint() {
    ViewVisibilityUtil.setVisible(false, mPremiumFeatureHintLayout);
    if (animatorIn != null && animatorIn.isRunning()) {
      animatorIn.cancel();
    }
    if (animatorOut != null && animatorOut.isRunning()) {
      animatorOut.cancel();
    }
  }

  /**
   * Set in the out animation's end callback; later shows of the hint skip straight to the icon.
   */
  private boolean mHasDoneAnimator = false;

  protected boolean isGuideShown() {
    return mHelpLayout != null && mHelpLayout.getVisibility() == View.VISIBLE;
  }

  /**
   * Needs mHelpLayout, which showNewGuide sets. Also releases the guide video player.
   */
  protected void dismissHelpLayout() {
    mHelpLayout.setVisibility(View.GONE);

    if (mVvUserTip != null) {
      mVvUserTip.release();
    }
  }

  /**
   * Clearing mResetView stops the compare popup's dismiss listener from showing this reset tip
   * later.
   */
  protected void dismissResetTipPopupWindow() {
    mResetView = null;
    if (resetTipsIsShowing()) {
      mResetPopupWindow.dismiss();
    }
  }

  /**
   * Hook for subclasses, run when the bar slide-in animation ends.
   */
  protected void onFragmentAttachAnimEnd() {

  }

  protected void fragmentDismissAnim() {
    // Repeated calls while the exit animation runs return here, so the listener hears the end only
    // once.
    if (mIsFinishing) {
      return;
    }
    mIsFinishing = true;
    if (mActivity != null) {
      Animation dismissAnimation = AnimationUtils
          .loadAnimation(mActivity, R.anim.edit_bottom_bar_out);
      dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
          // INVISIBLE hides the bar but keeps its layout space.
          mLayoutBottomBar.setVisibility(View.INVISIBLE);
          if (mOnSubFunctionEventListener != null) {
            mOnSubFunctionEventListener.onFragmentDismissAnimEnd(BaseEditFragment.this.getClass());
          }
          mIsFinishing = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });
      mLayoutBottomBar.startAnimation(dismissAnimation);
    }
    // Tip popups and the help pulse are stopped whether or not the animation could start.
    dismissCompareTipPopupWindow();
    stopHelpBtnAnim();
  }

  /**
   * Slides the bar up from mBottomBarHeight pixels below its place while fading alpha from 0 to 1,
   * both over 500 ms. The bar becomes visible at the start, and the end calls
   * onFragmentAttachAnimEnd.
   */
  private void fragmentAttachAnim() {

    ObjectAnimator alphaInAnim = ObjectAnimator
        .ofFloat(mLayoutBottomBar, "alpha", 0, 1);
    ObjectAnimator translationAnim = ObjectAnimator
        .ofFloat(mLayoutBottomBar, "translationY", mBottomBarHeight, 0);
    mAnimatorSet = new AnimatorSet();
    mAnimatorSet.play(translationAnim).with(alphaInAnim);
    mAnimatorSet.setDuration(500);
    mAnimatorSet.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        mLayoutBottomBar
            .setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        onFragmentAttachAnimEnd();
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
    mAnimatorSet.start();
  }

  @Override
  public boolean onBackPressed() {
    if (isGuideShown()) {
      dismissHelpLayout();
    } else {
      statisticsCancel();
      cancel();
    }
    return true;
  }


  /**
   * Set by showNewGuide so onResume can restart the same video.
   */
  private Uri helpVideoPath;

  /**
   * Binds the guide views from root and fills them with the given resources. The video is opened
   * only after its surface reports it is ready.
   */
  protected void showNewGuide(View root, int titleRes, int helpRes, int iconRes, final int baffleRes,
      final Uri videoPath) {
    mHelpLayout = root.findViewById(R.id.layout_edit_help);
    mHelpLayout.setVisibility(View.VISIBLE);


    mVvUserTip = (VideoView) root.findViewById(R.id.vv_user_help);
    mIvTipIcon = (ImageView) root.findViewById(R.id.user_tip_icon);
    mTvTipTitle = (TextView) root.findViewById(R.id.user_tip_title);
    mTvTipContent = (TextView) root.findViewById(R.id.user_help_content);
    mIvTipBaffle = (ImageView) root.findViewById(R.id.iv_baffle_tip);
    mTvTipGot = (TextView) root.findViewById(R.id.tv_user_tip_get);

    helpVideoPath = videoPath;

    mTvTipTitle.setText(titleRes);
    mTvTipContent.setText(helpRes);
    // Lets long help text scroll inside its TextView; long click is turned off on it.
    mTvTipContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    mTvTipContent.setLongClickable(false);

    mIvTipIcon.setImageResource(iconRes);
    mIvTipBaffle.setImageResource(baffleRes);

    mTvTipGot.setOnClickListener(mBaseOnClickListener);

    mVvUserTip.setOnStateChangeListener(new VideoView.OnStateChangeListener() {

      @Override
      public void onBufferingStart() {

      }

      @Override
      public void onProgress(int current, int duration) {

      }

      @Override
      public void onSurfaceReady() {
        startVideo(videoPath);
      }

      @Override
      public void onSurfaceTextureDestroyed(final SurfaceTexture surfaceTexture) {

      }

      @Override
      public void onStop() {

      }

      @Override
      public void onBufferingEnd() {

      }

      @Override
      public void onPrepared() {

      }
    });
  }

  /**
   * Does nothing unless the guide is visible. The video is opened only in the INIT or RELEASE
   * state, so a resume does not reopen a player that already exists. Removing before posting keeps
   * at most one HideBaffleTask pending.
   */
  private void startVideo(Uri videoPath) {
    if (this.mHelpLayout.getVisibility() != View.VISIBLE) {
      return;
    }
    if (mVvUserTip.getState() == VideoView.MediaState.INIT
        || mVvUserTip.getState() == VideoView.MediaState.RELEASE) {
      mVvUserTip.openVideo(videoPath);
      count = 0;
    }
    if (this.mHideBaffleTask == null) {
      this.mHideBaffleTask = new HideBaffleTask();
    }
    this.mHelpLayout.removeCallbacks(this.mHideBaffleTask);
    count = 0;
    this.mHelpLayout.postDelayed(this.mHideBaffleTask, 50L);
  }

  /**
   * Pulses the help button between 0.85 and 1 scale, 750 ms a cycle, until stopHelpBtnAnim cancels
   * it. Clearing the flag afterwards means the pulse runs only once for as long as the flag stays
   * false.
   */
  private void startHelpBtnAnim() {
    if (mIsFinishing) {
      return;
    }
    boolean needShowHelpTip = AppConfig
        .isFlagEnabled(mActivity, "NEED_SHOW_HELP_TIP");
    if (!needShowHelpTip) {
      return;
    }
    ObjectAnimator helpScaleX = ObjectAnimator
        .ofFloat(mButtonHelp, "scaleX", 0.85f, 1f, 1f, 0.85f);
    helpScaleX.setDuration(750);
    helpScaleX.setRepeatCount(ValueAnimator.INFINITE);

    ObjectAnimator helpScaleY = ObjectAnimator
        .ofFloat(mButtonHelp, "scaleY", 0.85f, 1f, 1f, 0.85f);
    helpScaleY.setDuration(750);
    helpScaleY.setRepeatCount(ValueAnimator.INFINITE);
    mAnimatorSet = new AnimatorSet();
    mAnimatorSet.play(helpScaleX).with(helpScaleY);
    mAnimatorSet.start();
    AppConfig.setFlag(mActivity, "NEED_SHOW_HELP_TIP", false);
  }

  private void stopHelpBtnAnim() {
    if (mAnimatorSet != null) {
      mAnimatorSet.cancel();
    }
  }

  /**
   * 退出动画开始前的回调
   */
  protected void onBeforeFragmentExitAnim() {

  }

  /**
   * Runs the pre-exit hook, then tells the listener onApply, then plays the exit animation.
   */
  protected void ok() {
    onBeforeFragmentExitAnim();

    if (mOnSubFunctionEventListener != null) {
      mOnSubFunctionEventListener.onApply();
    }
    fragmentDismissAnim();
  }


  /**
   * cancel事件，通知监听者
   */
  protected void cancel() {
    // Same order as ok, but the listener is told onCancel.
    onBeforeFragmentExitAnim();

    if (mOnSubFunctionEventListener != null) {
      mOnSubFunctionEventListener.onCancel();
    }
    fragmentDismissAnim();
  }

  @Override
  public void setOnSubFunctionEventListener(SubFunctionListener onSubFunctionEventListener) {
    mOnSubFunctionEventListener = onSubFunctionEventListener;
  }

  /**
   * The premium hint views are looked up only when free use is not enabled; otherwise they stay
   * null, and showPremiumFeatureHintAnimator's null check skips the hint.
   */
  @Override
  protected void initMembers() {
    super.initMembers();
    mLayoutBottomBar = (LinearLayout) mRootView.findViewById(R.id.rl_bottom_bar);
    mButtonOk = (RelativeLayout) mRootView.findViewById(R.id.btn_edit_ok);
    mButtonCancel = (RelativeLayout) mRootView.findViewById(R.id.btn_edit_cancel);
    mButtonHelp = (ImageView) mRootView.findViewById(R.id.iv_help);

    if (!PurchaseEntitlementKt.isFreeEnabled()) {
      mPremiumFeatureHintLayout = mRootView.findViewById(R.id.premiumFeatureHintLayout);
      mVipTipLayout = mRootView.findViewById(R.id.vipTipLayout);
      mVipIcon = mRootView.findViewById(R.id.vipIcon);
    }
  }

  @Override
  protected void initData(Bundle savedInstanceState, Bundle arguments) {
  }

  /**
   * Needs the views found in initMembers. adjustEditMenuLayoutHeightIfNeed also starts the
   * slide-in. A root that is not clickable does not consume taps on its empty areas.
   */
  @Override
  protected void initWidgets() {
    mButtonOk.setOnClickListener(mBaseOnClickListener);
    mButtonCancel.setOnClickListener(mBaseOnClickListener);
    mButtonHelp.setOnClickListener(mBaseOnClickListener);
    adjustEditMenuLayoutHeightIfNeed(mRootView);
    mRootView.setClickable(false);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (animatorIn != null && animatorIn.isRunning()) {
      animatorIn.cancel();
    }
    if (animatorOut != null && animatorOut.isRunning()) {
      animatorOut.cancel();
    }
    if (mVvUserTip != null && mVvUserTip.getState() == VideoView.MediaState.PLAYING) {
      mVvUserTip.release();
    }
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    stopVideo();
  }

  private void stopVideo() {
    isPlaying = false;
    if (mVvUserTip != null && mVvUserTip.getState() == VideoView.MediaState.PLAYING) {
      mVvUserTip.stop();
    }
    // A visibility of 0 is View.VISIBLE.
    if (mHelpLayout != null && (mHelpLayout.getVisibility() == 0)) {
      if (this.mHideBaffleTask != null) {
        this.mHelpLayout.removeCallbacks(this.mHideBaffleTask);
      }
    }
  }


  /**
   * Shows the compare tip only if the NEED_SHOW_COMPARE_TIP flag is set. If the reset tip is on
   * screen, tipView is stored and the compare tip waits for the reset tip to close.
   */
  protected void showCompareTipPopupWindow(View tipView) {
    if (mIsFinishing) {
      return;
    }
    if (!compareTipsIsShowing()) {
      boolean needShowCompareTip = AppConfig
          .isFlagEnabled(mActivity,
              "NEED_SHOW_COMPARE_TIP");
      if (!needShowCompareTip) {
        return;
      }
      // Created even when the tip has to wait, so the reset popup's dismiss listener finds it
      // non-null together with mCompareView and calls back into this method.
      mComparePopupWindow = new TipsPopupWindow(mActivity, 3);

      if (resetTipsIsShowing()) {
        //如果重置提示窗口正在显示，那么暂时不显示对比提示窗口，等重置提示窗口关闭再显示对比提示窗口
        mCompareView = tipView;
        return;
      }
      // On close, a reset tip that was waiting is shown, then the subclass hook runs.
      mComparePopupWindow.setOnDismissListener(() -> {
        mComparePopupWindow = null;
        if (mResetPopupWindow != null && mResetView != null) {
          showResetTipPopupWindow(mResetView);
        }
        onCompareTipPopupWindowDismiss();
      });
      showTipPopupWindow(mComparePopupWindow, tipView, 2);
      mCompareView = null;
      // The flag is cleared only after the tip is actually shown, so a tip that is waiting stays
      // due.
      AppConfig.setFlag(mActivity, "NEED_SHOW_COMPARE_TIP", false);
    }
  }

  /**
   * 对比提示窗口dismiss监听
   */
  protected void onCompareTipPopupWindowDismiss() {

  }

  /**
   * Mirror of showCompareTipPopupWindow with the two tips swapped; it has no subclass dismiss
   * hook.
   */
  protected void showResetTipPopupWindow(View tipView) {
    if (mIsFinishing) {
      return;
    }
    if (!resetTipsIsShowing()) {
      boolean needShowResetTip = AppConfig
          .isFlagEnabled(mActivity,
              "NEED_SHOW_RESET_TIP");
      if (!needShowResetTip) {
        return;
      }
      mResetPopupWindow = new TipsPopupWindow(mActivity, 2);
      if (compareTipsIsShowing()) {
        //如果对比提示窗口正在显示，那么暂时不显示重置提示窗口，等对比提示窗口关闭再显示重置提示窗口
        mResetView = tipView;
        return;
      }
      mResetPopupWindow.setOnDismissListener(() -> {
        mResetPopupWindow = null;
        if (mComparePopupWindow != null && mCompareView != null) {
          showCompareTipPopupWindow(mCompareView);
        }
      });
      showTipPopupWindow(mResetPopupWindow, tipView, 3);
      mResetView = null;
      AppConfig.setFlag(mActivity, "NEED_SHOW_RESET_TIP", false);
    }
  }

  /**
   * Posted to the handler, so it runs after the current layout pass. It is skipped if the activity
   * is gone or tipView's window is not visible.
   */
  private void showTipPopupWindow(final TipsPopupWindow tipWindow, final View tipView,
      final int type) {
    mHandler.post(() -> {
      if (mActivity == null || mActivity.isFinishing()) {
        return;
      }
      if (tipView.getWindowVisibility() != View.VISIBLE) {
        return;
      }
      int[] outLocation = new int[]{-1, -1};
      tipView.getLocationInWindow(outLocation);
      int dis = DisplayUtil.dip2px(mActivity, 10);
      // Moves the popup up by its own height so it sits above tipView. Example: a view top at
      // y=1500 with a 200 px popup gives 1300.
      outLocation[1] -= tipWindow.getContentHeight();
      tipWindow.showTip(tipView, Gravity.TOP | Gravity.END, dis, outLocation[1], type);
    });
  }

  private boolean compareTipsIsShowing() {
    return mComparePopupWindow != null && mComparePopupWindow.isShowing();
  }

  private boolean resetTipsIsShowing() {
    return mResetPopupWindow != null && mResetPopupWindow.isShowing();
  }

  /**
   * Polls every 50 ms until the guide video has played 100 ms, then hides the baffle image. A
   * missing player or a hidden video view ends the polling without another post.
   */
  private class HideBaffleTask implements Runnable {

    @Override
    public void run() {
      if (!BaseEditFragment.this.isPlaying
          && BaseEditFragment.this.mIvTipBaffle.getVisibility() != View.VISIBLE) {
        return;
      }
      // count goes from 0 to 100 before this returns, so there are at most 101 polls, about five
      // seconds.
      if (BaseEditFragment.this.count > 100) {
        return;
      }
      BaseEditFragment.this.count++;
      if (BaseEditFragment.this.mVvUserTip != null
          && BaseEditFragment.this.mVvUserTip.getVisibility() == View.VISIBLE) {
        MediaPlayer mediaPlayer = BaseEditFragment.this.mVvUserTip.getMediaPlayer();
        if (mediaPlayer == null) {
          return;
        }
        // Under 100 ms of playback, poll again; otherwise hide the baffle image.
        if (mediaPlayer.getCurrentPosition() < 100) {
          BaseEditFragment.this.mHelpLayout.postDelayed(this, 50L);
        } else {
          BaseEditFragment.this.mIvTipBaffle.setVisibility(View.INVISIBLE);
        }
      }
    }
  }

  /**
   * Callbacks to the screen's host. ok and cancel call onApply or onCancel before the exit
   * animation, and onFragmentDismissAnimEnd comes after it with the concrete fragment class.
   */
  public interface SubFunctionListener {

    /**
     * 无人脸时取消的回调
     */
    void onMakeUpNoFaceCancel(Class<? extends BaseEditFragment> clazz);

    /**
     * 确认返回
     */
    void onApply();


    /**
     * 退出动画执行完的回调
     */
    void onFragmentDismissAnimEnd(Class<? extends BaseEditFragment> clazz);

    /**
     * 取消返回
     */
    void onCancel();
  }

  /**
   * Statistics hooks for subclasses, empty here. The OK and cancel buttons call them before the
   * exit logic, and back calls statisticsCancel too.
   */
  protected void statisticsOk() {
  }

  protected void statisticsCancel() {
  }

  protected void statisticsProcessed() {

  }
}
