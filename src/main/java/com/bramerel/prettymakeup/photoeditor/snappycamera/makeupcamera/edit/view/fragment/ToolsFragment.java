/*
 * Tools menu screen that lists image tools, sends a tap on any of them to its sub-screen through
 * EditARouter, and keeps each tool's purchase badge and red dot current. ButterKnife binds the
 * views in onCreateView, and initWidgets then sets the title, the badges from
 * PurchaseEntitlementKt free-use counts and the red dots from RedDotManager. The fragment
 * registers on the default EventBus in initMembers and unregisters in onDestroyView. Between those
 * calls, purchase and red-dot events delivered on the main thread refresh only the affected icons.
 * Save, discard and processed hooks report analytics events.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import core.event.analytics.agent.StatisticsAgent;

import com.lanvaria.library.common.util.ClickUtils;
import com.lanvaria.library.common.util.ViewVisibilityUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDot;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDotManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.EditARouter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ToolsFragment extends BaseEditFragment {

  /**
   * Views bound by ButterKnife in onCreateView; they are not set before that and are cleared by
   * unbinder.unbind() in onDestroyView.
   */
  @BindView(R.id.rl_canvas_relight) RelativeLayout mRlRelight;
  @BindView(R.id.rl_canvas_enchance) RelativeLayout mRlEnhance;
  @BindView(R.id.rl_canvas_rotate) RelativeLayout mRlRotate;
  @BindView(R.id.rl_canvas_vign) RelativeLayout mRlVignBtn;
  @BindView(R.id.rl_canvas_corp) RelativeLayout mRlCropBtn;
  @BindView(R.id.rl_canvas_blur) RelativeLayout mRlBlurBtn;
  @BindView(R.id.rl_tools_color) RelativeLayout mRlColor;
  @BindView(R.id.iv_red_dot_bokeh) ImageView ivRedDotBokeh;
  @BindView(R.id.iv_purchase_color_identify) ImageView ivPurchaseColor;
  @BindView(R.id.iv_purchase_bokeh_identify) ImageView ivPurchaseBokeh;
  @BindView(R.id.iv_purchase_eraser_identify) ImageView ivPurchaseEraser;
  @BindView(R.id.iv_purchase_relight_identify) ImageView ivPurchaseRelight;
  @BindView(R.id.iv_red_dot_enchance) ImageView ivRedDotEnchance;
  @BindView(R.id.iv_red_dot_prism) ImageView ivRedDotPrism;
  @BindView(R.id.rl_canvas_bokeh) RelativeLayout rlCanvasBokeh;
  @BindView(R.id.iv_red_dot) ImageView ivRedDot;
  @BindView(R.id.iv_red_dot_crop) ImageView ivRedDotCrop;
  /**
   * Handle returned by ButterKnife.bind; onDestroyView uses it to release the bindings.
   */
  Unbinder unbinder;
  View mOriBtn;
  /**
   * Time of the last accepted click on the elapsedRealtime clock, which counts from boot and isn't
   * moved by wall-clock changes; it starts at 0.
   */
  private long mLastClickTime;

  @Override protected int getLayoutRes() {
    return R.layout.fragment_tools;
  }

  @Override
  protected void initMembers() {
    super.initMembers();
    // This pairs with the unregister in onDestroyView; the @Subscribe methods below receive events
    // only between these two calls.
    EventBus.getDefault().register(this);
  }

  @OnClick({
      R.id.rl_canvas_corp, R.id.rl_tools_color, R.id.rl_canvas_eraser,
      R.id.rl_canvas_relight, R.id.rl_canvas_enchance, R.id.rl_tools_prism,
      R.id.rl_canvas_vign, R.id.rl_canvas_blur, R.id.rl_canvas_rotate,
      R.id.rl_canvas_bokeh
  })
  public void onClick(View v) {
    // Two guards drop rapid repeat taps: first the shared ClickUtils check, then a per-fragment
    // one-second window, so at most one navigation starts per second.
    if (ClickUtils.isFastClick()) {
      return;
    }

    // Example: an accepted click at 5000 ms stores 5000. A tap at 5600 is dropped (600 < 1000)
    // without moving the stamp, and a tap at 6000 passes because 1000 is not below 1000.
    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
      return;
    }
    mLastClickTime = SystemClock.elapsedRealtime();

    // Each case opens its sub-screen by route path with withSubsLast(true) and logs an enter
    // event. Enhance and prism also hide their red dot immediately.
    switch (v.getId()) {
      case R.id.rl_canvas_enchance:
        EditARouter.getInstance().newBuilder("/ToolsFragment/EnhanceFragment")
            .withSubsLast(true)
            .navigate();
        ViewVisibilityUtil.setVisible(false,ivRedDotEnchance);

        StatisticsAgent.onEvent("tools_enhance_enter");
        break;
      case R.id.rl_canvas_relight:
        EditARouter.getInstance().newBuilder("/ToolsFragment/EditRelightFragment")
            .withSubsLast(true)
            .navigate();
        StatisticsAgent.onEvent("tools_relight_enter");
        break;
      case R.id.rl_canvas_corp:
        EditARouter.getInstance().newBuilder("/ToolsFragment/CutFragment")
            .withSubsLast(true)
            .navigate();
        StatisticsAgent.onEvent("tools_crop_enter");
        break;
      case R.id.rl_canvas_bokeh:
        EditARouter.getInstance().newBuilder("/ToolsFragment/BokehFragment")
            .withSubsLast(true)
            .navigate();
        StatisticsAgent.onEvent("tools_bokeh_enter");
        break;
      case R.id.rl_canvas_eraser:
        EditARouter.getInstance().newBuilder("/ToolsFragment/EraserFragment")
            .withSubsLast(true)
            .navigate();
        StatisticsAgent.onEvent("tools_eraser_enter");
        break;
      case R.id.rl_tools_color:
        EditARouter.getInstance().newBuilder("/ToolsFragment/ColorsFragment")
            .withSubsLast(true)
            .navigate();
        StatisticsAgent.onEvent("tools_colors_enter");
        break;
      case R.id.rl_tools_prism:
        EditARouter.getInstance().newBuilder("/ToolsFragment/PrismFragment")
            .withSubsLast(true)
            .navigate();
        ViewVisibilityUtil.setVisible(false,ivRedDotPrism);
        StatisticsAgent.onEvent("tools_prism_enter");
        break;
      case R.id.rl_canvas_vign:
        EditARouter.getInstance().newBuilder("/ToolsFragment/VignetteFragment")
            .withSubsLast(true)
            .navigate();
        StatisticsAgent.onEvent("tools_vignette_enter");
        break;
      case R.id.rl_canvas_blur:
        EditARouter.getInstance().newBuilder("/ToolsFragment/BlurFragment")
            .withSubsLast(true)
            .navigate();
        StatisticsAgent.onEvent("tools_blur_enter");
        break;
      case R.id.rl_canvas_rotate:
        EditARouter.getInstance().newBuilder("/ToolsFragment/RotationFragment")
            .withSubsLast(true)
            .navigate();
        StatisticsAgent.onEvent("tools_rotate_enter");
        break;
      default:
        break;
    }
  }

  /**
   * Sets each of the four red dots from RedDotManager's current state. onMessageEvent(RedDot)
   * repeats the same update for a single dot when it changes.
   */
  private void initRedDots(){
    ViewVisibilityUtil.updateRedDot(RedDotManager.instance.get(RedDot.DotTools.DotCrop.class),ivRedDotCrop);
    ViewVisibilityUtil.updateRedDot(RedDotManager.instance.get(RedDot.DotTools.DotBokeh.class),ivRedDotBokeh);
    ViewVisibilityUtil.updateRedDot(RedDotManager.instance.get(RedDot.DotTools.Enhance.class),ivRedDotEnchance);
    ViewVisibilityUtil.updateRedDot(RedDotManager.instance.get(RedDot.DotTools.Prism.class),ivRedDotPrism);
  }

  private void initViews(View containerView) {
    containerView.findViewById(2131296419).setVisibility(View.GONE);
    TextView title = containerView.findViewById(R.id.tv_title);
    title.setText(R.string.edit_tools);
    // Only these four tools carry purchase badges; an ALL_IAP event refreshes the same list.
    updatePurchaseStatusIcon(PurchaseInfo.PurchaseType.BOKEH, PurchaseInfo.PurchaseType.RELIGHT, PurchaseInfo.PurchaseType.COLORS,PurchaseInfo.PurchaseType.ERASER);
    initRedDots();
  }

  /**
   * Maps each type to its badge view and its free-use count from PurchaseEntitlementKt, then picks
   * a drawable. A count of 100 gives the unlocked badge, 1 to 7 give a numbered uses badge, and
   * any other count, such as 0 or 8, gives the plain purchase badge.
   */
  private void updatePurchaseStatusIcon(PurchaseInfo.PurchaseType... type) {
    for (PurchaseInfo.PurchaseType purchaseType : type) {
      int count = 0;
      ImageView currentIcon;
      if (purchaseType == PurchaseInfo.PurchaseType.BOKEH) {
        currentIcon = ivPurchaseBokeh;
        count = PurchaseEntitlementKt.getAvailableFreeCount(PurchaseInfo.PurchaseType.BOKEH,
            "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_bokeh");
      } else if (purchaseType == PurchaseInfo.PurchaseType.RELIGHT) {
        currentIcon = ivPurchaseRelight;
        count = PurchaseEntitlementKt.getAvailableFreeCount(PurchaseInfo.PurchaseType.RELIGHT,
            "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_relight");
      } else if (purchaseType == PurchaseInfo.PurchaseType.COLORS) {
        currentIcon = ivPurchaseColor;
        count = PurchaseEntitlementKt.getAvailableFreeCount(PurchaseInfo.PurchaseType.COLORS,
            "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_colors");
      } else if (purchaseType == PurchaseInfo.PurchaseType.ERASER) {
        currentIcon = ivPurchaseEraser;
        count = PurchaseEntitlementKt.getAvailableFreeCount(PurchaseInfo.PurchaseType.ERASER,
            "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_eraser");
      } else {
        // Any other type points at the bokeh badge with count left at 0, so that view falls to the
        // plain badge in the switch default.
        currentIcon = ivPurchaseBokeh;
      }
      // Without the continue, 100 would fall to the switch default and the plain badge would
      // replace the unlocked one.
      if (count == 100) {
        currentIcon.setImageResource(R.drawable.badge_iap_unlocked_large);
        continue;
      }
      switch (count) {
        case 1:
          currentIcon.setImageResource(R.drawable.badge_iap_1_x_use_large);
          break;
        case 2:
          currentIcon.setImageResource(R.drawable.badge_iap_2_x_uses_large);
          break;
        case 3:
          currentIcon.setImageResource(R.drawable.badge_iap_3_x_uses_large);
          break;
        case 4:
          currentIcon.setImageResource(R.drawable.badge_iap_4_x_uses_large);
          break;
        case 5:
          currentIcon.setImageResource(R.drawable.badge_iap_5_x_uses_large);
          break;
        case 6:
          currentIcon.setImageResource(R.drawable.badge_iap_6_x_uses_large);
          break;
        case 7:
          currentIcon.setImageResource(R.drawable.badge_iap_7_x_uses_large);
          break;
        default:
          currentIcon.setImageResource(R.drawable.badge_iap_large);
      }
    }
  }

  @Override protected void initWidgets() {
    super.initWidgets();
    mOriBtn = mRootView.findViewById(R.id.iv_ori_compare);
    initViews(mRootView);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Binding runs on the root that the base class inflates from getLayoutRes, so the @BindView
    // fields exist only after super returns.
    View root = super.onCreateView(inflater, container, savedInstanceState);
    unbinder = ButterKnife.bind(this, root);
    return root;
  }

  @Override
  public void onDestroyView() {
    // Unregistering before unbinding means no later main-thread event reaches the handlers once
    // the bindings are cleared.
    super.onDestroyView();
    EventBus.getDefault().unregister(this);
    unbinder.unbind();
  }

  /**
   * An ALL_IAP purchase refreshes all four badges. Any other type refreshes only its own badge,
   * and types outside the four go to the bokeh fallback in updatePurchaseStatusIcon.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(PurchaseEvent event) {
    if (event.getPurchaseType() == PurchaseInfo.PurchaseType.ALL_IAP) {
      updatePurchaseStatusIcon(PurchaseInfo.PurchaseType.BOKEH, PurchaseInfo.PurchaseType.RELIGHT, PurchaseInfo.PurchaseType.COLORS,PurchaseInfo.PurchaseType.ERASER);
    } else {
      updatePurchaseStatusIcon(event.getPurchaseType());
    }
  }

  /**
   * Only the four tool dots are handled and other RedDot subtypes are ignored. The event only says
   * which dot changed; the shown state is re-read from RedDotManager.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(RedDot redDot){
    if(redDot instanceof RedDot.DotTools.DotCrop){
      ViewVisibilityUtil.updateRedDot(RedDotManager.instance.get(RedDot.DotTools.DotCrop.class),ivRedDotCrop);
    }else if(redDot instanceof RedDot.DotTools.DotBokeh){
      ViewVisibilityUtil.updateRedDot(RedDotManager.instance.get(RedDot.DotTools.DotBokeh.class),ivRedDotBokeh);
    }else if(redDot instanceof RedDot.DotTools.Enhance){
      ViewVisibilityUtil.updateRedDot(RedDotManager.instance.get(RedDot.DotTools.Enhance.class),ivRedDotEnchance);
    }else if(redDot instanceof RedDot.DotTools.Prism){
      ViewVisibilityUtil.updateRedDot(RedDotManager.instance.get(RedDot.DotTools.Prism.class),ivRedDotPrism);
    }
  }

  @Override protected void statisticsOk() {
    super.statisticsOk();
    StatisticsAgent.onEvent("tools_canvas_save");
  }

  @Override protected void statisticsCancel() {
    StatisticsAgent.onEvent("tools_canvas_discard");
  }

  @Override protected void statisticsProcessed() {
    StatisticsAgent.onEvent("tools_canvas_use");
  }
}
