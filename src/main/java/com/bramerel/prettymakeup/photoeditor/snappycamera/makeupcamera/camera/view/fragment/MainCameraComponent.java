/*
 * Drives the main camera screen: an opening overlay animation, then the filter strip, a fading
 * filter-name text, a zoom slider, grid lines and a settings popup over the preview. User actions
 * go to the presenter and to the camera behaviors inherited from the base class. initData loads
 * filters, finds or creates the filter fragment, and then either adds the opening overlay or runs
 * the post-animation setup at once. startOpenCameraAnimation later plays that overlay and runs the
 * same setup when it ends. Flags such as mHasInit, mIsInCameraAnim and mIsFilterFragmentAnim limit
 * what other calls may do, and one shared handler schedules the delayed hides of the strip and the
 * slider.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.event.OriVisibilityEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.mvpview.MainCameraView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views.SecondTipsView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views.CameraTitleBehavior;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views.CameraZoomerView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.widget.CameraGridLineView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.widget.SettingsPopupWindow;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.constants.BeautyConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.BeautySettings;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.CameraFlashTimerPrefs;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget.ShrinkRoundView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget.FadeRectView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ThreadUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.fragment.FilterFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.presenter.MainCameraPresenter;

import org.greenrobot.eventbus.EventBus;

public class MainCameraComponent extends BehaviorCameraComponent implements MainCameraView,
    CameraZoomerView, SettingsPopupWindow.SettingListener {

  @BindView(R.id.camer_zoomer_ll)
  RelativeLayout mZoomerView;
  @BindView(R.id.camer_zoomer_sb)
  SeekBar mZoomerSb;
  @BindView(R.id.camera_grid_line)
  CameraGridLineView mCameraGridLineView;
  @BindView(R.id.tv_filter_info)
  TextView mTvFilterInfo;
  @BindView(R.id.camer_zoomer_rl)
  FrameLayout mZoomerContainer;
  @BindView(R.id.tv_skin_level)
  TextView tvSkinLevel;
  /**
   * Package-private so that MainCameraComponent$$PresenterBinder can assign it; onCreate and most
   * callbacks use it, so it must be set before them.
   */
  MainCameraPresenter mPresenter;
  private SettingsPopupWindow mCameraSettingPopupWindow;
  /**
   * Loaded once and then reused, but its listener is replaced each time it is played.
   */
  private Animation mFilterInfoDismissAnim;

  /**
   * The R.id.camera_filter_layout container that the filter fragment is placed into;
   * showFilterFragment slides it up.
   */
  private View mFiltersContainer;
  private FilterFragment mCameraFilterFragment;
  /**
   * Set in the one-time setup and cleared 300 ms later; while it is true, hideFilterFragment does
   * nothing.
   */
  private boolean mIsFilterFragmentAnim = false;
  /**
   * Set by showFilterFragment and cleared only when hideFilterFragment actually hides a shown
   * strip.
   */
  private boolean mIsFilterFragmentShow = false;
  private FragmentManager mFragmentManager;
  /**
   * Holds the opening overlay until startOpenCameraAnimation takes it; null otherwise, which
   * doAfterCameraAnimationEnd reads as no overlay pending.
   */
  private View mOpenCameraView;
  private ViewGroup mParentView;
  /**
   * Starts true so the screen counts as animating until an open animation ends or the setup
   * without an animation clears it.
   */
  private boolean mIsInCameraAnim = true;
  private boolean mHasInit = false;
  /**
   * Makes the filter name appear only once on entry.
   */
  private boolean mIsFirstIn = true;
  Unbinder unbinder;
  /**
   * True when the launching intent carries a non-empty data string; such launches skip the opening
   * overlay.
   */
  private boolean isFromProtocol = false;
  /**
   * Whether the filter-more popup should reappear the next time the strip is shown.
   */
  private boolean isShowFilterMore = false;
  /**
   * Set when the strip hides; blocks removeFilterMorePopWindow and showFilterMorePopWindow until
   * showFilterFragment shows the popup again.
   */
  private boolean hasHideFilterMore = false;

  /**
   * Kept as a single instance so that removeCallbacks can cancel exactly this pending hide.
   */
  private Runnable mHideFilterFragment = () -> hideFilterFragment();

  private void animButton(final View mIvFilter) {
    Animator set = AnimatorInflater.loadAnimator(mActivity, R.animator.scale_camera_filter_button);
    set.setTarget(mIvFilter);
    set.start();
  }


  /**
   * Has an effect only in the FULL_SCREEN ratio; other ratios keep the bottom bar's current look.
   */
  private void changeFullToDark() {
    if (mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatio.FULL_SCREEN) {
      mCameraBottomBehavior.changeToDark();
    }
  }

  private void changeFullToLight() {
    if (mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatio.FULL_SCREEN) {
      mCameraBottomBehavior.changeToLight();
    }
  }

  /**
   * Plays only once the one-time setup has run and the filter button exists; it is called both
   * from that setup and from onContainerInflated, so it runs from whichever call finds both
   * conditions met.
   */
  private void checkAnimButton() {
    if (mIvFilter != null && mHasInit) {
      animButton(mIvFilter);
    }
  }

  private void dismissFilterInfoText() {
    // Stops any running fade before hiding, so the hide takes effect at once.
    mTvFilterInfo.clearAnimation();
    mTvFilterInfo.setVisibility(View.GONE);
  }


  /**
   * 在第一次、拍照动画之后出现提示进行调用
   */
  private void doAfterCameraAnimationEnd() {
    // The block runs once per instance; setting mHasInit also allows checkAnimButton to play.
    if (!mHasInit) {
      mHasInit = true;
      CameraFlashTimerPrefs.setHasInitCameraData(mActivity, true);
      // Posted to the handler, so these UI changes run after the current call returns.
      mHandler.post(() -> {
        // Any hide requested within the next 300 ms is ignored; the reset is posted below.
        mIsFilterFragmentAnim = true;
        checkAnimButton();
        hideMagicComponent();
        changeFullToDark();
        // mOpenCameraView is null both when no overlay was added and after
        // startOpenCameraAnimation has taken it, so the animating flag is cleared in either case.
        if (mOpenCameraView == null) {
          mIsInCameraAnim = false;
        }
        // Outside selfie-filter mode the strip hides itself 1.5 s later, unless a filter switch or
        // a strength change cancels the hide first.
        if (!mPresenter.isSelfieFilterMode()) {
          mHandler.postDelayed(mHideFilterFragment, 1500);
        }

        mHandler.postDelayed(() -> mIsFilterFragmentAnim = false, 300);
      });

      CameraTitleBehavior titleBehavior = findBehavior(CameraTitleBehavior.class);
      if (titleBehavior != null) {
        titleBehavior.showMoreTip();
      }
    }

    // Shows the current filter name once on first entry with a filter (none before the first
    // filter config has loaded), then fades it out.
    if (mIsFirstIn && mPresenter.getCurrentFilter() != null) {
      mIsFirstIn = false;
      mTvFilterInfo.setText(mPresenter.getCurrentFilter().getName());
      mTvFilterInfo.setVisibility(View.VISIBLE);
      playFilterInfoDismissAnim();
    }
  }

  /**
   * 切换滤镜
   *
   */
  private void doSwitchFilter(FilterBean curFilter) {
    // Cancels the pending auto-hide, so the strip stays open while the user picks a filter.
    mHandler.removeCallbacks(mHideFilterFragment);
    mTvFilterInfo.setVisibility(View.VISIBLE);
    mTvFilterInfo.setText(curFilter.getName());
    //切换滤镜
    mPVCameraBehavior.onFitlerChanged(curFilter, curFilter.getPosition(),
        BeautyConfig.beautyLevels[BeautySettings.getSmoothLevel(mActivity)]);

    playFilterInfoDismissAnim();
    //保存
    BeautySettings.setFilterId(getActivity(), curFilter.getFilterId());
    // OriVisibilityEvent is posted only when the strip's original-button visibility disagrees with
    // isCameraOpenRender.
    boolean isCameraOpenRender = mPVCameraBehavior.isCameraOpenRender();
    if (mCameraFilterFragment.isBtnOriVisbile() != isCameraOpenRender) {
      EventBus.getDefault().post(new OriVisibilityEvent(isCameraOpenRender));
    }

  }

  private void hideZoomerView(float value) {
    // Every call cancels the pending hide, and a new 3 s hide is scheduled only at zoom 0; for
    // example, a value of 2 leaves the slider showing.
    mHandler.removeCallbacks(mHideZoomerRunnable);
    if (value == 0) {
      mHandler.postDelayed(mHideZoomerRunnable, 3000);
    }
  }

  /**
   * The fragment is only prepared here; it is not added to the layout until showFilterFragment
   * runs.
   */
  private void initFilter() {
    mPresenter.loadFilters();
    initFilterFragment();
  }

  /**
   * Looks up the fragment by tag first so a fragment restored by the manager is reused, not
   * duplicated; listeners are set on both a reused and a newly created one.
   */
  private void initFilterFragment() {
    mCameraFilterFragment = (FilterFragment) mFragmentManager
        .findFragmentByTag(FilterFragment.class.getName());
    if (mCameraFilterFragment == null) {
      mCameraFilterFragment = mPresenter.createFilterFragment();
    }

      mCameraFilterFragment.setBeautyEffectChangeListener(new FilterFragment.BeautyFilterChangeListener() {
        @Override
        public void onFilterChanged(FilterBean filterBean) {
          // A null filter from the strip is ignored; otherwise the presenter's current filter is
          // updated before the preview and the saved id are.
          if(filterBean == null) {
            return;
          }
          mPresenter.setCurrentFilter(filterBean);
          doSwitchFilter(filterBean);
        }

        @Override
        public void onAlphaChanged(int progress) {
          // Dragging the strength slider keeps the strip open and shows the strength text in place
          // of the name; the fade starts only when tracking stops.
          mHandler.removeCallbacks(mHideFilterFragment);
          mPVCameraBehavior.onFilterAlphaChanged(progress);
          mTvFilterInfo.setVisibility(View.VISIBLE);
          mTvFilterInfo.setText(FilterFragment.getAlphaTextValue(progress));
        }

        @Override
        public void onTrackingStopped() {
          playFilterInfoDismissAnim();
        }
      });

      mCameraFilterFragment
          .setOnPopWindowStateChangeListener(new FilterFragment.PopWindowStateListener() {
            @Override
            public void onPopWindowShown() {

            }

            @Override
            public void onPopWindowDismissed() {
              // Restores the light bottom bar once the strip's popup closes, in FULL_SCREEN ratio
              // only.
              changeFullToLight();
            }
          });
  }

  private void playFilterInfoDismissAnim() {
    if (mFilterInfoDismissAnim == null) {
      mFilterInfoDismissAnim = AnimationUtils
          .loadAnimation(mActivity, R.anim.alpha_filter_name_out);
    }
    // When the fade ends, the text is hidden with GONE.
    mFilterInfoDismissAnim.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        dismissFilterInfoText();
      }
    });
    mTvFilterInfo.startAnimation(mFilterInfoDismissAnim);
  }

  private void setCameraZoomerParams() {
    // Does nothing while the container is null, which is the case before ButterKnife binds it and
    // after unbinding.
    if (mZoomerContainer != null) {
      FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mZoomerContainer
          .getLayoutParams();
      lp.topMargin = mCameraGridLineView.getMarginTop();
      lp.height = mCameraGridLineView.getGridHeight();
      mZoomerContainer.setLayoutParams(lp);
    }
  }

  @Override
  public void changeFilter(int filterId, FilterBean filterBean, boolean fromUser) {
    // The strip is added on its first show; before that it has no list to select in, and a
    // filter list reload (the presenter's FilterUpdateEvent) can come first.
    if (mCameraFilterFragment != null && mCameraFilterFragment.isAdded()) {
      mCameraFilterFragment.changeSelectFilter(filterId);
    }
  }

  @Override
  public FilterBean getCurrentFlterBean() {
    return mPresenter.getCurrentFilter();
  }

  @Override
  public void handleFlingTouchEvent(MotionEvent e1, MotionEvent e2) {
    // The presenter receives the second event and the first event's x; a null first event is
    // dropped.
    if (mPresenter != null && e1 != null) {
      mPresenter.handleSwipe(e2, e1.getX());
    }
  }

  @Override
  public void hideCameraZoomer() {
    if (mZoomerView != null) {
      // Removes every pending task on the shared handler, including the filter auto-hide and the
      // 300 ms flag reset, not only the zoom hide.
      mHandler.removeCallbacksAndMessages(null);
      mZoomerView.setVisibility(View.GONE);
    }
  }

  @Override
  public void hideFilterFragment() {
    // It passes this check when there is no strip or the strip is visible, but only a strip that
    // is not hidden is actually hidden below.
    if (!mIsFilterFragmentAnim &&
        (mCameraFilterFragment == null || mCameraFilterFragment.isVisible())) {
      if (mCameraFilterFragment != null && !mCameraFilterFragment.isHidden()) {
        changeFullToLight();
        mIsFilterFragmentShow = false;
        // commitAllowingStateLoss lets the hide run even after state has been saved; the change is
        // then not kept on restore.
        mFragmentManager.beginTransaction().hide(mCameraFilterFragment).commitAllowingStateLoss();
        // Resets the strip's selection to the presenter's current filter, so an unconfirmed pick
        // is not left selected.
        mCameraFilterFragment.changeSelectFilter(mPresenter.getCurrentFilterId());
        // The returned flag decides whether showFilterFragment reopens the popup.
        isShowFilterMore = mCameraFilterFragment.removeFilterMorePopWindow();
        hasHideFilterMore = true;
      }
      mHandler.removeCallbacks(mHideFilterFragment);
    }
  }

  @Override
  public boolean hideFilterMaybe() {
    // Returns true whenever the strip is visible, even when hideFilterFragment skips the hide
    // during its 300 ms window.
    if (mCameraFilterFragment != null && mCameraFilterFragment.isVisible()) {
      hideFilterFragment();
      return true;
    }
    return false;
  }

  @Override
  protected void initData(Bundle arguments, Bundle savedInstanceState) {
    // The cast requires the root view to be a ViewGroup, because the opening overlay is added to
    // it.
    mParentView = (ViewGroup) mRootView;
    mFragmentManager = getFragmentManager();
    initFilter();
    if (mActivity.getIntent() != null) {
      isFromProtocol = !TextUtils.isEmpty(mActivity.getIntent().getDataString());
    }

    // When this flag is set, the overlay uses the halloween background color and icon instead of
    // the default pair.
    boolean isHalloweenActivity = AppConfig
        .isFlagSet(mActivity, "activity_halloween");
    View progressView;
    //非状态恢复且不是协议启动时，显示打开相机动画
    if (savedInstanceState == null && !isFromProtocol) {
      // Devices under 1024 MB total memory get the plain FadeRectView; others get the round
      // variant.
      if (AppTools.getTotalMemoryMb() < 1024) {
        if (isHalloweenActivity) {
          progressView = new FadeRectView(mActivity,
              getResources().getColor(R.color.halloween_camera_bg),
              R.drawable.ic_animaiton_camera_halloween);
        } else {
          progressView = new FadeRectView(mActivity, getResources().getColor(R.color.color_ff813c),
              R.drawable.ic_animation_camera);
        }
      } else {
        if (isHalloweenActivity) {
          progressView = new ShrinkRoundView(mActivity,
              getResources().getColor(R.color.halloween_camera_bg),
              R.drawable.ic_animaiton_camera_halloween);
        } else {
          progressView = new ShrinkRoundView(mActivity,
              getResources().getColor(R.color.color_ff813c),
              R.drawable.ic_animation_camera);
        }
      }
      // Kept for startOpenCameraAnimation, which defers the one-time setup until the overlay
      // finishes.
      mOpenCameraView = progressView;
      mParentView.addView(mOpenCameraView);
    } else {
      // With no overlay, the post-animation setup runs immediately.
      doAfterCameraAnimationEnd();
    }
    mZoomerSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user change the zoom, so setProgress calls from setCameraZoomer do not
        // feed back into setZoom; dragging to 0 schedules the slider hide.
        if (fromUser && mPVCameraBehavior != null) {
          mPVCameraBehavior.setZoom(progress);
          hideZoomerView(progress);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
  }

  @Override
  protected void initWidgets() {
    // Grid visibility follows the stored setting; mFiltersContainer must be found here because
    // showFilterFragment animates it without a null check.
    showOrHideGridLine(BeautySettings.isGridLineOn(getActivity()));
    mFiltersContainer = mRootView.findViewById(R.id.camera_filter_layout);
    mCameraSettingPopupWindow = new SettingsPopupWindow(getActivity(), this);
  }

  @Override
  public boolean isFilterFragmentAnim() {
    return mIsFilterFragmentAnim;
  }

  @Override
  public boolean isFilterFragmentShow() {
    return mIsFilterFragmentShow;
  }

  @Override
  public boolean isFilterLocked() {
    // Only checks; returns false while no strip exists.
    if (mCameraFilterFragment != null) {
      return mCameraFilterFragment.isSaveIntercepted(mPresenter.getCurrentFilter());
    }
    return false;
  }

  @Override
  public boolean isFilterSaveIntercepted() {
    // Unlike isFilterLocked, this also opens the strip's purchase dialog when the current filter
    // is intercepted, then returns true.
    if (mCameraFilterFragment != null && mCameraFilterFragment
        .isSaveIntercepted(mPresenter.getCurrentFilter())) {
      mCameraFilterFragment.showPurchaseDialog(false);
      return true;
    }
    return false;
  }

  @Override
  public boolean isInCameraAnim() {
    return mIsInCameraAnim;
  }

  @Override
  public boolean isTakingPicture() {
    return mCameraBottomBehavior.isTakingPicture();
  }

  @Override
  public void onActivityResult(int reqCode, int resultCode, Intent data) {
    super.onActivityResult(reqCode, resultCode, data);
    // Forwards every result to the strip, when the strip exists.
    if (mCameraFilterFragment != null) {
      mCameraFilterFragment.onActivityResult(reqCode, resultCode, data);
    }
  }

  @Override
  public boolean onBackPressed() {
    // A visible strip is closed first, and hideMagicComponent is not called in that case;
    // otherwise its result decides whether the press is consumed.
    return hideFilterMaybe() || hideMagicComponent();
  }

  @Override
  public void onBlurChanged(boolean isOpen, String byMsg) {
    // Shows the message as a second tip, switches focus blur, then posts the render state so that
    // the original button follows it.
    if (mCameraTipsBehavior != null) {
      mCameraTipsBehavior.showSecondTips(byMsg);
    }
    mPVCameraBehavior.onFocusBlurEnabledChanged(isOpen);
    EventBus.getDefault()
        .post(new OriVisibilityEvent(mPVCameraBehavior.isCameraOpenRender()));
  }


  @Override
  public void onContainerInflated() {
    super.onContainerInflated();
    // Retries the button animation once the container exists, in case the one-time setup finished
    // first.
    checkAnimButton();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The presenter sees the saved state only after super.onCreate, and mPresenter must already be
    // assigned by then.
    mPresenter.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = super.onCreateView(inflater, container, savedInstanceState);
    // Binds the @BindView fields against the root view from super; the unbinder is released in
    // onDestroyView.
    unbinder = ButterKnife.bind(this, rootView);
    return rootView;
  }


  @Override
  public void onDarckCornerChanged(boolean isOpen, String byMsg) {
    if (mCameraTipsBehavior != null) {
      mCameraTipsBehavior.showSecondTips(byMsg);
    }
    // Like onBlurChanged, but it also refreshes the photo-ratio UI after switching the dark
    // corner.
    mPVCameraBehavior.onDarkCornerEnabledChanged(isOpen);
    mCameraBottomBehavior.changePhotoRatioUI();
    EventBus.getDefault()
        .post(new OriVisibilityEvent(mPVCameraBehavior.isCameraOpenRender()));
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    mPresenter.onDestroy();
    mHandler.removeCallbacks(mHideFilterFragment);
    // This already removes every pending task, including the filter hide cancelled on the line
    // before.
    mHandler.removeCallbacksAndMessages(null);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // After unbinding, the view fields are null, so later callbacks reach the null checks on those
    // fields.
    unbinder.unbind();
  }

  @Override
  public void onGlidLineChanged(boolean isOpen, String byMsg) {
    if (mCameraTipsBehavior != null) {
      mCameraTipsBehavior.showSecondTips(byMsg);
    }
    showOrHideGridLine(isOpen);
  }

  @Override
  public void removeFilterMorePopWindow() {
    // Skipped once the strip has been hidden, because hideFilterFragment has already recorded the
    // popup state; otherwise the removal result overwrites isShowFilterMore.
    if (mCameraFilterFragment != null && mCameraFilterFragment.isAdded()
        && !hasHideFilterMore) {
      isShowFilterMore = mCameraFilterFragment.removeFilterMorePopWindow();
    }
  }

  @Override
  public void setCameraZoomer(float value, float maxZoom) {
    // Sets the maximum only when maxZoom is above 1, so 4.0 gives a max of 4 while 1.0 keeps the
    // old max; value is truncated to int, and 0 schedules the 3 s hide.
    if (mZoomerSb != null) {
      mZoomerView.setVisibility(View.VISIBLE);
      if (maxZoom > 1) {
        mZoomerSb.setMax((int) maxZoom);
      }
      mZoomerSb.setProgress((int) value);
      hideZoomerView(value);
    }

  }

  @Override
  public void setGridLineMargin(final int marginHor, final int marginVer) {
    // Runs the grid update on the main thread, then realigns the zoom container to the resized
    // grid.
    ThreadUtil.runOnMainThread(() -> {
      if (mCameraGridLineView != null) {
        mCameraGridLineView.updateGridSize(marginHor, marginVer);
        mCameraGridLineView.postInvalidate();
        setCameraZoomerParams();
      }
    });
  }

  @Override
  public void showFilterFragment() {
    // mCameraFilterFragment is used here without a null check, so initFilterFragment must have run
    // first.
    mHandler.removeCallbacks(mHideFilterFragment);
    mIsFilterFragmentShow = true;
    //添加特效条动画
    if (mPVCameraBehavior != null) {
      mCameraFilterFragment.setShowBtnOri(mPVCameraBehavior.isCameraOpenRender());
    }
    Animation inUpAnim = AnimationUtils.loadAnimation(mActivity, R.anim.up_300);
    mFiltersContainer.startAnimation(inUpAnim);
    // A strip that is already added is just shown; otherwise it is added under its class-name tag,
    // which initFilterFragment uses to find it again.
    if (mCameraFilterFragment.isAdded()) {
      mFragmentManager.beginTransaction().show(mCameraFilterFragment).commitAllowingStateLoss();
      mCameraFilterFragment.setShowMorePop(true);
      if (isShowFilterMore) {
        // Clearing the flag enables removeFilterMorePopWindow and showFilterMorePopWindow again.
        hasHideFilterMore = false;
        mCameraFilterFragment.showFilterMorePopWindow();
      }
    } else {
      mFragmentManager.beginTransaction().replace(R.id.camera_filter_layout,
          mCameraFilterFragment, FilterFragment.class.getName())
          .commitAllowingStateLoss();
    }
  }

  @Override
  public void showFilterMorePopWindow() {
    if (mCameraFilterFragment != null && mCameraFilterFragment.isAdded()) {
      mCameraFilterFragment.setShowMorePop(true);
      // Reopens the popup only if it was to be shown again and the strip has not been hidden
      // since.
      if (isShowFilterMore && !hasHideFilterMore) {
        mCameraFilterFragment.showFilterMorePopWindow();
      }
    }
  }

  @Override
  public void showOrHideCameraSettingWindow() {
    if (mCameraSettingPopupWindow.isShowing()) {
      mCameraSettingPopupWindow.dismiss();
    } else {
      // Places the popup's right edge 16 dp inside the top bar's right edge; for example, a 1080
      // px bar, a 600 px popup and 16 dp of 48 px give x = 432, and y sits 2 dp below the bar.
      mCameraSettingPopupWindow
          .showAtLocation(mRlTop, Gravity.TOP | Gravity.LEFT,
              mRlTop.getWidth() - (mCameraSettingPopupWindow.getPopupWidth() + DisplayUtil.dip2px(16.0F)),
              mRlTop.getHeight() + DisplayUtil.dip2px(2.0F));
    }
    mCameraSettingPopupWindow.update();
  }

  @Override
  public void showOrHideGridLine(boolean isOpen) {
    if (mCameraGridLineView != null) {
      if (isOpen) {
        mCameraGridLineView.setVisibility(View.VISIBLE);
      } else {
        // INVISIBLE rather than GONE keeps the grid's layout space.
        mCameraGridLineView.setVisibility(View.INVISIBLE);
      }
    }
  }

  @Override
  public void startOpenCameraAnimation() {
    // Clears mOpenCameraView before playing the overlay, so a second call finds nothing to play.
    if (mOpenCameraView instanceof ShrinkRoundView) {
      ShrinkRoundView roundView = (ShrinkRoundView) mOpenCameraView;
      mOpenCameraView = null;
      final int pictureSize = mIvTakePicture.getMeasuredHeight();
      // The radius is half the shutter height, and the bottom padding centres the circle in the
      // bottom bar; a 300 px bar with a 200 px button gives radius 100 and padding 50.
      roundView.setRadius(pictureSize / 2);
      roundView.setPaddingBottom((mRlBottom.getLayoutParams().height - pictureSize) / 2);
      // When the overlay finishes, it is removed, the one-time setup runs, and the animating flag
      // clears.
      roundView.setOnAnimListener(() -> {
        mParentView.removeView(roundView);
        doAfterCameraAnimationEnd();
        mIsInCameraAnim = false;
      });
      roundView.start();

    } else if (mOpenCameraView instanceof FadeRectView) {
      FadeRectView openCameraView = (FadeRectView) mOpenCameraView;
      mOpenCameraView = null;
      openCameraView.setOnAnimListener(() -> {
        mParentView.removeView(openCameraView);
        doAfterCameraAnimationEnd();
        mIsInCameraAnim = false;
      });
      openCameraView.start();
    }

  }

  @Override
  public void takePicture() {
    // Uses the popup's auto-save and save-original choices, so initWidgets must have created the
    // popup first.
    mPVCameraBehavior.onTakePicture(mCameraSettingPopupWindow.isAutoSaveChecked(),
        mCameraSettingPopupWindow.isSaveOriginalChecked(), mPresenter.getCurrentFilterId());
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.fragment_camera_main_layout;
  }

  @Override
  public void toNormal() {
    // The strip stays open if this runs within its 300 ms entry window.
    hideFilterFragment();
    hideMagicComponent();
    mCameraBottomBehavior.changePhotoRatioUI();
  }

  private class HideZoomerRunnable implements Runnable {

    @Override
    public void run() {
      // Checks that the fragment is still added and the slider still bound, because the hide can
      // run after either has changed.
      if (isAdded() && mZoomerView != null) {
        mZoomerView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * A single instance lets hideZoomerView cancel the pending hide; the field initializer runs at
   * construction, before any method uses it.
   */
  private HideZoomerRunnable mHideZoomerRunnable = new HideZoomerRunnable();
}
