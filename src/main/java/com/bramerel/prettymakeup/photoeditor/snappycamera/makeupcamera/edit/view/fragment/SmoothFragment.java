/*
 * Skin-smoothing edit screen where the user paints areas on a GL view at one of two strengths,
 * mild or severe. initWidgets builds the buttons with mild preselected, but the CallbackRenderer
 * is only created in onFragmentAttachAnimEnd, so onTouch rejects input until then. Pressing a
 * strength button switches mCurrentMode and the renderer mode together and restores the other
 * button's icon through clearIconStatus; selectLastMode replays the same switch from mLastMode.
 * Save and discard hooks report analytics events, with an extra usage event when the undo button
 * is visible.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import core.event.analytics.agent.StatisticsAgent;

import com.renvozo.library.opengl.base.CallbackRenderer;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseScrawlFragment;

public class SmoothFragment extends BaseScrawlFragment<CallbackRenderer> {

  private ImageView mIvSmoothSevere;
  private ImageView mIvSmoothMild;

  private TextView mTvSmoothSevere;
  private TextView mTvSmoothMild;

  @Override protected int getLayoutRes() {
    return R.layout.fragment_smooth;
  }

  /**
   * Builds the renderer over the shared GL surface and preview view, then forces mild mode so the
   * renderer matches the mild button that initViews highlights by default; requestRender draws the
   * first frame.
   */
  private void initData() {
    mScrawlGLTool = new CallbackRenderer(mActivity, mGLSurfaceView, mUpShowView, mGLConfig);
    initGLTool();

    mScrawlGLTool.setMildMode();
    mCurrentMode = Mode.SCRAWL_MILD;
    mScrawlGLTool.requestRender();
  }

  private void initViews(View containerView) {
    TextView titleView = containerView.findViewById(R.id.tv_title);
    titleView.setText(R.string.edit_main_smooth);

    // Both strength buttons send their touches to this fragment's onTouch, which dispatches by
    // view id.
    containerView.findViewById(R.id.rl_btn_smooth_severe).setOnTouchListener(this);
    containerView.findViewById(R.id.rl_btn_smooth_mild).setOnTouchListener(this);

    mIvSmoothSevere = containerView.findViewById(R.id.ic_smooth_severe);
    mIvSmoothMild = containerView.findViewById(R.id.ic_smooth_mild);
    mTvSmoothSevere = containerView.findViewById(R.id.tv_smooth_severe);
    mTvSmoothMild = containerView.findViewById(R.id.tv_smooth_mild);

    //default
    mIvSmoothMild.setImageResource(R.drawable.ic_smooth_mild_pressed);
    mTvSmoothMild.setTextColor(getResources().getColor(R.color.color_ff813c));

    // The guide is shown only while the stored flag is set, and the flag is cleared right after,
    // so it appears on the first visit only.
    if (AppConfig.isFlagEnabled(mActivity, "IS_FIRST_SMOOTH")) {
      showNewGuide(containerView, R.string.edit_main_smooth, R.string.help_description_smooth,
          R.drawable.ic_help_smooth, R.drawable.beauty_help_smooth,
          Uri.parse(BaseEditFragment.HEAD_STR + "2131623960"));
      AppConfig.setFlag(mActivity, "IS_FIRST_SMOOTH", false);
    }
    addPenSizeAdjustFunction(containerView, containerView.findViewById(R.id.sb_text_view));
  }

  @Override protected void initWidgets() {
    super.initWidgets();
    initViews(mRootView);
  }

  /**
   * initData runs before the base class handling, so mScrawlGLTool is already set when super
   * continues.
   */
  @Override protected void onFragmentAttachAnimEnd() {
    initData();
    super.onFragmentAttachAnimEnd();
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    // Until onFragmentAttachAnimEnd has built the renderer, every touch is rejected, including
    // touches meant for the base class.
    if (mScrawlGLTool == null) {
      return false;
    }
    switch (view.getId()) {
      case R.id.rl_btn_smooth_mild:
        return onTouchSmoothMild(motionEvent);
      case R.id.rl_btn_smooth_severe:
        return onTouchSmoothSevere(motionEvent);
      default:
        break;
    }
    return super.onTouch(view, motionEvent);
  }

  /**
   * Switches mode only on ACTION_DOWN and only when mild isn't already active, so a repeat press
   * doesn't reset icons. Every action, MOVE and UP included, still goes to the base area
   * animation.
   */
  private boolean onTouchSmoothMild(MotionEvent motionEvent) {
    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && mCurrentMode != Mode.SCRAWL_MILD) {
      smoothMildBtnSelected();
    }
    return super.onTouchShowScrawlAreaAnim(motionEvent);
  }

  private boolean onTouchSmoothSevere(MotionEvent motionEvent) {
    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && mCurrentMode != Mode.SCRAWL_SEVERE) {
      smoothSevereBtnSelected();
    }
    return super.onTouchShowScrawlAreaAnim(motionEvent);
  }

  /**
   * Save always logs. The usage event also needs a visible undo button and a built renderer, which
   * is the same test statisticsCancel uses.
   */
  @Override protected void statisticsOk() {
    super.statisticsOk();
    StatisticsAgent.onEvent("retouch_smooth_save");
    if (btnUndo.getVisibility() == View.VISIBLE && mScrawlGLTool != null) {
      StatisticsAgent.onEvent("retouch_smooth_use");
    }
  }

  @Override protected void statisticsCancel() {
    StatisticsAgent.onEvent("retouch_smooth_discard");
    if (btnUndo.getVisibility() == View.VISIBLE && mScrawlGLTool != null) {
      StatisticsAgent.onEvent("retouch_smooth_use");
    }
  }

  /**
   * Resets only the icon and text of the strength that mCurrentMode names back to their selector
   * drawables. It must therefore run before mCurrentMode changes, and both selection methods below
   * keep that order.
   */
  @Override protected void clearIconStatus() {
    super.clearIconStatus();
    ColorStateList textColors = getResources().getColorStateList(R.color.color_sub_edit_bottom_menu_text);
    if (mCurrentMode == Mode.SCRAWL_MILD) {
      mIvSmoothMild.setImageResource(R.drawable.selector_ic_smooth_mild);
      mTvSmoothMild.setTextColor(textColors);
    } else if (mCurrentMode == Mode.SCRAWL_SEVERE) {
      mIvSmoothSevere.setImageResource(R.drawable.selector_ic_smooth_severe);
      mTvSmoothSevere.setTextColor(textColors);
    }
  }

  /**
   * Example: in severe mode, pressing mild clears the severe icon, sets SCRAWL_MILD and tells the
   * renderer. It then paints mild with the pressed drawable and the highlight colour.
   */
  private void smoothMildBtnSelected() {
    clearIconStatus();
    mCurrentMode = Mode.SCRAWL_MILD;
    mScrawlGLTool.setMildMode();
    mIvSmoothMild.setImageResource(R.drawable.ic_smooth_mild_pressed);
    mTvSmoothMild.setTextColor(getResources().getColor(R.color.color_ff813c));
  }

  private void smoothSevereBtnSelected() {
    clearIconStatus();
    mCurrentMode = Mode.SCRAWL_SEVERE;
    mScrawlGLTool.setSevereMode();
    mIvSmoothSevere.setImageResource(R.drawable.ic_smooth_severe_pressed);
    mTvSmoothSevere.setTextColor(getResources().getColor(R.color.color_ff813c));
  }

  @Override protected void go2VideoHelp() {
    super.go2VideoHelp();
    Intent intent = new Intent(mActivity, MakeupVideoHelpActivity.class);
    intent.putExtra("EXTRA_FROM",
        12);
    startActivity(intent);
    StatisticsAgent.onEvent("retouch_smooth_tutorial");
  }

  /**
   * Re-applies the mode stored in mLastMode through the same selection path; any other mode value
   * leaves the selection as it is.
   */
  @Override protected void selectLastMode() {
    super.selectLastMode();
    switch (mLastMode) {
      case SCRAWL_MILD:
        smoothMildBtnSelected();
        break;
      case SCRAWL_SEVERE:
        smoothSevereBtnSelected();
        break;
      default:
    }
  }
}
