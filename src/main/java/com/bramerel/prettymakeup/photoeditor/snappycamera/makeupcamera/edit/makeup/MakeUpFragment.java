/*
 * Runs the makeup editing screen: a horizontal list of looks, a strength seek bar, a
 * press-and-hold compare button, a fine-tune overlay, a multi-face picker and the My Look editor,
 * all drawn over one shared preview. MakeupToolsController applies looks to the current edit
 * bitmap and gets this fragment as its MakeupView, while MakeUpPreviewController renders the
 * result; the fragment mostly routes taps into these two and mirrors their state in the widgets.
 * Setup runs in order: initWidgets builds the AR component and views, initData restores camera
 * state and starts loading on a background thread, and setInitMakeupFinish later lets
 * onChangeEffect act. Work hops between ThreadUtil background and main-thread runnables, so view
 * changes are posted to the main thread. Confirming pushes the rendered bitmap into the edit
 * controller, and the purchase hooks decide whether the chosen look or My Look must be unlocked
 * first.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.event.analytics.agent.StatisticsAgent;

import com.lanvaria.library.common.util.ClickUtils;
import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.common.util.ToastUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.ar.MakeupManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gesture.ArKernelMakeupComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.widget.ProgressDialog2;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.dialogs.PurchaseBannerData;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.v0.MakeupView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.v0.FineTuneCallbackAdapter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupFaceData;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.widget.MultipleFaceSelectLayout;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.widget.MyLookEditLayout;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.widget.SmoothScrollLayoutManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ThreadUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.event.MakeupChangeEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.MakeupVideoHelpActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.PurchaseBaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.ConfirmDialog;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.ConfirmTitleDialog;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.DealFaceDialog;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.HighFivesDialog;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.MyLookTipsPopup;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterChangeEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.widget.SpacingItemDecoration;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.UnlockPresenter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MakeUpFragment extends PurchaseBaseEditFragment implements MakeupView, MyLookEditLayout.MyLookEditListener {
  private static final String TAG = "MakeUpFragment";

  private RecyclerView mEffectRV;
  private MakeupEffectAdapter mMakeUpEffectAdapter;
  private SmoothScrollLayoutManager mLayoutManager;

  /**
   * Created on a background thread in loadData, so it stays null until loading has started; most
   * callers null-check it before use.
   */
  private MakeupToolsController makeUpProcessTools;
  /**
   * Created in initView, before makeUpProcessTools exists, and released and cleared in clean when
   * the fragment detaches.
   */
  private MakeUpPreviewController makeUpShowTools;

  private View mMultipleFaceBtn;

  /** 多个人脸view **/
  private MultipleFaceSelectLayout mMultipleFaceSelectLayout;
  // 美化容器
  private FrameLayout mDynamicLayout;
  // 美化view
  private MakeUpFineTuneLayout mMakeUpFineTuneLayout;
  /**
   * Built in loadData right after makeUpProcessTools and handed to each new fine-tune overlay in
   * showFineTuneUI.
   */
  private FineTuneCallbackAdapter mMyOnFineTuneLinstener;

  // 拖动条 和 原图按钮
  private TextView mSeekTV;
  private SeekBar mSbProgress;
  private View mFineTuneBtn, mOriBtn;
  private MyLookEditLayout mMyLookEditLayout;
  private LinearLayout mBottomBarLayout;


  private ArKernelMakeupComponent arKernelComponent;

  /**
   * isInitMakeup gates onChangeEffect until setInitMakeupFinish runs; isClickOkBtn stops a second
   * tap on OK from pushing the edit twice.
   */
  private boolean isInitMakeup, isClickOkBtn;
  private Dialog mWaitDialog;

  /**
   * Holds the bean that findUnlockedMakeup returns; a non-null value is what isLock reports as
   * locked, and its name becomes the product id in createPurchaseInfo.
   */
  private MakeupBean lockedMakeupBean;

  /**
   * editMyLook is true while the My Look editor is open; editMyLookUnLock makes the purchase flow
   * sell My Look instead of a single look and makes unlockFunction save the editor.
   */
  private boolean editMyLook, editMyLookUnLock;

  /**
   * The look that was active when the My Look editor opened, restored if the editor closes without
   * a saved bean.
   */
  private MakeupBean oldEditMyMakeup;
  private MyLookTipsPopup makeupMyLookPopupWindow;
  /**
   * canShowMyLookPop turns on only after the attach animation ends; isShowingMyLookPop blocks a
   * second show from being posted while one is pending or visible.
   */
  private boolean canShowMyLookPop;
  private boolean isShowingMyLookPop;

  /**
   * Once set by makesureExit, showWaitDialog does nothing, so late background callbacks cannot pop
   * the progress dialog over an exiting screen.
   */
  private boolean makesureExit;

  /**
   * Shows a live number label while the user drags and applies the new strength only when the drag
   * ends, to the My Look editor if it is visible and otherwise to the tools controller.
   */
  private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
    // Progress at touch-down, kept so a drag ended too quickly can be put back.
    int startProgress = 0;

    @Override
    public void onStartTrackingTouch(SeekBar arg0) {
      startProgress = arg0.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar arg0) {
      if (mSeekTV != null) {
        mSeekTV.setVisibility(View.GONE);
      }
      // A drag judged a fast click is undone by restoring the start value, and nothing is applied
      // or logged.
      if (ClickUtils.isFastClick()) {
        arg0.setProgress(startProgress);
        return;
      }
      StatisticsAgent.logEvent("makeup_adjust");
      int progress = arg0.getProgress();
      if (mMyLookEditLayout != null && mMyLookEditLayout.isShown()) {
        mMyLookEditLayout.setMyLookAlpha(progress);
        // The My Look editor only stores the alpha, so a render is requested here to show it.
        makeUpShowTools.requestRender();
      } else if (makeUpProcessTools != null && !makeUpProcessTools.isBusy()) {
        makeUpProcessTools.setMakeupAlpha(progress);
      }
    }

    @Override
    public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
      // Only user drags update the label; programmatic setProgress calls from onChangeSeekbar
      // leave it hidden.
      if (arg2 && mSeekTV != null) {
        mSeekTV.setText(String.valueOf(arg1));
        mSeekTV.setVisibility(View.VISIBLE);
      }
    }
  };

  public static MakeUpFragment getInstance() {
    return new MakeUpFragment();
  }

  /**
   * Releases both controllers and the adapter items, then drops view references; any exception is
   * printed and the rest of the clean-up is skipped.
   */
  private void clean() {
    try {
      if (makeUpShowTools != null) {
        makeUpShowTools.release();
      }
      if (mMakeUpEffectAdapter != null) {
        mMakeUpEffectAdapter.clearItems();
      }
      if (makeUpProcessTools != null) {
        makeUpProcessTools.release();
      }

      mDynamicLayout = null;
      mMakeUpFineTuneLayout = null;
      mMyOnFineTuneLinstener = null;
      mSeekTV = null;
      mSbProgress = null;
      mMakeUpEffectAdapter = null;
      makeUpShowTools = null;
      ThreadUtil.init();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Back out one level: an open fine-tune overlay is released and closed first; only with no
   * overlay does the fragment leave without saving.
   */
  @Override
  public void cancel() {
    if (mMakeUpFineTuneLayout != null && mMakeUpFineTuneLayout.getVisibility() == View.VISIBLE) {
      mMakeUpFineTuneLayout.release();
      showFilterUI();
    } else {
      exitByNoEdit();
    }
  }

  /**
   * 没有编辑，直接退出
   */
  private void exitByNoEdit() {
    showOriImage();
    super.cancel();
    makesureExit();
  }

  /**
   * Tells the host that makeup ended with no face, passing this class so the host knows which
   * feature closed.
   */
  @Override
  public void finish() {
    if (mActivity != null && mOnSubFunctionEventListener != null) {
      mOnSubFunctionEventListener.onMakeUpNoFaceCancel(MakeUpFragment.class);
    }
  }

  /**
   * Picks the product by state: My Look when its unlock is pending, otherwise the locked look
   * whose name is the product id; the title, text, banner and priority are the same in both cases.
   */
  @Override
  protected PurchaseInfo createPurchaseInfo() {
    PurchaseInfo purchaseInfo = new PurchaseInfo();
    if (editMyLookUnLock) {
      LogUtils.logErrorMessage(TAG, "createPurchaseInfo editMyLookUnLock...");
      purchaseInfo.purchaseType = PurchaseInfo.PurchaseType.MYLOOK;
      purchaseInfo.productId = "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_mylook";
    } else if (lockedMakeupBean != null) {
      // The presenter is set up only on the single-look path, before the purchase type is set.
      initPresenter();
      purchaseInfo.purchaseType = PurchaseInfo.PurchaseType.MAKEUP;
      purchaseInfo.productId = lockedMakeupBean.getMakeupName();
    }
    purchaseInfo.title = getString(R.string.makeup_premium_makeup);
    purchaseInfo.description = getString(R.string.makeup_premium_makeup_iap_des);
    purchaseInfo.buttonText = getString(R.string.watch_video_unlock_share_1);

    ArrayList<PurchaseBannerData> data = new ArrayList<>();
    data.add(new PurchaseBannerData(
            2,
            R.drawable.makeup_premium_makeup_image,
            0,
            ""));

    purchaseInfo.banners = data;
    purchaseInfo.priority = 4097;
    // Stored on the base field as well as returned, so later base-class code sees the same info.
    mPurchaseInfo = purchaseInfo;
    return mPurchaseInfo;
  }

  /**
   * Re-runs the lock check each call with findUnlockedMakeup(true), overwriting lockedMakeupBean,
   * and records the current look as the selected index so the list can restore it.
   */
  @Override
  protected boolean isLock() {
    if (makeUpProcessTools != null) {
      lockedMakeupBean = makeUpProcessTools.findUnlockedMakeup(true);
      if (makeUpProcessTools.getCurrentMakeup() != null) {
        MakeupManager.getInstance().setSelectedIndex(makeUpProcessTools.getCurrentMakeup().getMakeupId());
      }
    }
    return lockedMakeupBean != null;
  }

  /**
   * After a successful unlock, saving My Look finishes the edit that triggered the purchase;
   * otherwise the lock is cleared and the list redrawn so lock badges update.
   */
  @Override
  public void unlockFunction(boolean purchased) {
    super.unlockFunction(purchased);
    if (editMyLookUnLock) {
      if (mMyLookEditLayout != null) {
        mMyLookEditLayout.save();
      }
    } else {
      lockedMakeupBean = null;
      if (mMakeUpEffectAdapter != null) {
        mMakeUpEffectAdapter.notifyDataSetChanged();
      }
    }
  }

  @Override
  public boolean onBackPressed() {
    return super.onBackPressed();
  }

  @Override
  protected void onBeforeFragmentExitAnim() {
    super.onBeforeFragmentExitAnim();
    hideMyLookPopupWindow();
  }

  /**
   * Three outcomes: an open overlay is just closed (logged as face adjustment), no applied look
   * exits as if nothing changed, and otherwise the result is committed once.
   */
  @Override
  public void ok() {
    if (mDynamicLayout != null && mDynamicLayout.getVisibility() == View.VISIBLE) {
      StatisticsAgent.logEvent("makeup_face_adjustments");
      showFilterUI();
    } else if (!isSaveIntercepted() && makeUpShowTools != null) {
      if (makeUpProcessTools != null && makeUpProcessTools.hasNoCurrentMakeup()) {
        exitByNoEdit();
        return;
      }
      if (!isClickOkBtn) {
        isClickOkBtn = true;
        // The bitmap push and saving a copy of the used look run in the background; super.ok is
        // posted back to the main thread only after both finish.
        ThreadUtil.runInBackground(() -> {
          mEditController.pushEdit(makeUpShowTools.getNativeBitmap());
          MakeupBean makeupBean = makeUpProcessTools.getCurrentMakeup();
          if (makeupBean != null) {
            MakeupManager.getInstance().saveUsedMakeup(makeupBean.copy());
          }
          ThreadUtil.runOnMainThread(super::ok);
        });
      }
    }
  }

  /**
   * Runs when the My Look editor closes; a non-null bean is the saved look and is applied, a null
   * bean restores the look from before editing or the first list item.
   */
  @Override
  public void onMyLookEditHideCallback(MakeupBean bean) {
    if (mMakeUpEffectAdapter == null) return;
    mMakeUpEffectAdapter.toggleMyLookItem(false);
    mMakeUpEffectAdapter.notifyDataSetChanged();
    if (bean != null) {
      onChangeEffect(bean);
      // The celebration dialog is shown only the first time a look is saved, after which the flag
      // is cleared.
      if (AppConfig.isFlagEnabled(getContext(), "IS_FIRST_SAVE_MY_LOOK")) {
        showHighFivesMyLookDialog();
        AppConfig.setFlag(getContext(), "IS_FIRST_SAVE_MY_LOOK", false);
      }
    } else {
      onChangeEffect(oldEditMyMakeup == null ? mMakeUpEffectAdapter.getFirstItem() : oldEditMyMakeup);
    }
    oldEditMyMakeup = null;
    editMyLookUnLock = false;
    editMyLook = false;
    // The face button hidden when editing began comes back only when a face was chosen among
    // several.
    if (makeUpProcessTools != null && makeUpProcessTools.isMultiFaceSelected()) {
      mMultipleFaceBtn.setVisibility(View.VISIBLE);
    }
    if (makeUpProcessTools != null) {
      // Resetting the last id to 0 appears in every My Look transition, presumably so the next
      // look choice is treated as new by the controller.
      makeUpProcessTools.setLastMakeupId(0);
    }
  }

  @Override
  public void onMyLookEditShowCallback(MakeupBean myLookMakeup) {
    if (AppConfig.isFlagEnabled(getContext(), "IS_MY_LOOK")) {
      showNewGuide(mRootView,
          R.string.makeup_customization_my_look,
          R.string.help_description_my_look,
          R.drawable.ic_help_mylook,
          R.drawable.beauty_help_mylook,
          Uri.parse(HEAD_STR + R.raw.beauty_help_video_mylook));
      AppConfig.setFlag(mActivity, "IS_MY_LOOK", false);
    }
    editMyLook = true;
    mEffectRV.requestLayout();
    mFineTuneBtn.setVisibility(View.INVISIBLE);
    mMultipleFaceBtn.setVisibility(View.INVISIBLE);

    oldEditMyMakeup = myLookMakeup;
    if (makeUpProcessTools != null) {
      makeUpProcessTools.setLastMakeupId(0);
    }
    mMakeUpEffectAdapter.toggleMyLookItem(true);
    mMakeUpEffectAdapter.notifyDataSetChanged();
  }

  /**
   * Returning true tells the editor to stop its save; the purchase dialog opens and the flag
   * routes the purchase to My Look.
   */
  @Override
  public boolean onUnlockIntercepted() {
    if (!PurchaseEntitlementKt.isProductAccessible("My Look")) {
      editMyLookUnLock = true;
      showPurchaseDialog(false);
      if (makeUpProcessTools != null && makeUpProcessTools.getCurrentMakeup() != null) {
        MakeupManager.getInstance().setSelectedIndex(makeUpProcessTools.getCurrentMakeup().getMakeupId());
      }
      return true;
    }
    return false;
  }

  @Override
  public boolean hasMyLookParams() {
    return mMyLookEditLayout.isShown() && mMyLookEditLayout.hasChanges();
  }

  @Override
  public MakeupBean getMyMakeupBean() {
    if (mMyLookEditLayout != null && mMyLookEditLayout.isShown()) {
      return mMyLookEditLayout.getMyMakeupBean();
    }
    return null;
  }

  /**
   * Confirming saves only if the editor is still showing, but the first-update flag is cleared in
   * any case so the question is not repeated.
   */
  @Override
  public void showUpdateMyLookDialog() {
    ConfirmDialog.builder(getContext())
            .setTitle(R.string.dialog_my_look_update_title)
            .setMessage(R.string.dialog_my_look_update_body)
            .setPositiveText(R.string.dialog_my_look_update_btn_yes)
            .setNegativeText(R.string.cancel)
            .setPositiveListener(view -> {
              if (mMyLookEditLayout.isShown()) {
                mMyLookEditLayout.save();
              }
              AppConfig.setFlag(getContext(), "IS_FIRST_UPDATE_MY_LOOK", false);
            })
            .showIn(getChildFragmentManager());
  }

  @Override
  public void showNormalFace() {
    selectDefaultEffect();
  }

  @Override
  public void onGo2Helper() {
    go2VideoHelp();
  }

  /**
   * Opens the help video screen with the extra the help activity reads to know the caller, then
   * logs the tutorial event.
   */
  @Override
  protected void go2VideoHelp() {
    super.go2VideoHelp();
    Intent intent = new Intent(mActivity, MakeupVideoHelpActivity.class);
    intent.putExtra("EXTRA_FROM", 20);
    startActivity(intent);
    StatisticsAgent.logEvent("makeup_mylook_tutorial");
  }

  /**
   * Dismissing and tapping cancel both hide the tip popup and report a no-face cancel to the host;
   * touching outside does not close the dialog.
   */
  @Override
  public void showDealFaceDialog() {
    ThreadUtil.runOnMainThread(() -> {
      try {
        DealFaceDialog dealFaceDialog = new DealFaceDialog(mActivity);
        dealFaceDialog.setOnDismissListener(dialog -> {
          hideMyLookPopupWindow();
          if (mOnSubFunctionEventListener != null) {
            mOnSubFunctionEventListener.onMakeUpNoFaceCancel(MakeUpFragment.class);
          }
        });
        dealFaceDialog.setCancelClickListener(v -> {
          hideMyLookPopupWindow();
          if (mOnSubFunctionEventListener != null) {
            mOnSubFunctionEventListener.onMakeUpNoFaceCancel(MakeUpFragment.class);
          }
        });
        dealFaceDialog.setCanceledOnTouchOutside(false);
        dealFaceDialog.show();
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
  }

  /**
   * Used when more than one face is found: the button is shown and the face picker opened in look
   * mode right away.
   */
  @Override
  public void showMultiFaceBtn() {
    ThreadUtil.runOnMainThread(() -> {
      if (mMultipleFaceBtn != null) {
        mMultipleFaceBtn.setVisibility(View.VISIBLE);
      }
      onShowMultipleFace(false);
    });
  }

  @Override
  public void setInitMakeupFinish() {
    isInitMakeup = true;
    hideWaitDialog();
  }

  /**
   * The dialog is created once and reused; if the activity is finishing or the fragment detached,
   * any open dialog is hidden instead of shown.
   */
  @Override
  public synchronized void showWaitDialog() {
    ThreadUtil.runOnMainThread(() -> {
      if (makesureExit) {
        LogUtils.logErrorMessage(TAG, "makesureExit showWaitDialog return...");
        return;
      }
      if (mActivity != null && !mActivity.isFinishing() && isAdded()) {
        if (mWaitDialog == null) {
          mWaitDialog = new ProgressDialog2
                  .Builder(mActivity)
                  .create();
        }
        if (!mWaitDialog.isShowing()) {
          try {
            mWaitDialog.show();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        return;
      }
      hideWaitDialog();
    });
  }

  /**
   * Posted to the main thread so background callers can use it; a dialog never created or already
   * hidden is left alone.
   */
  @Override
  public synchronized void hideWaitDialog() {
    ThreadUtil.runOnMainThread(() -> {
      if (mWaitDialog != null && mWaitDialog.isShowing()) {
        try {
          mWaitDialog.dismiss();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Called from initWidgets after arKernelComponent exists, because the preview controller built
   * here needs it.
   */
  @Override
  public void initView(View rootView) {
    rootView.findViewById(R.id.bar_compare).setVisibility(View.GONE);
    TextView mTitle = rootView.findViewById(R.id.tvTitle);
    mTitle.setText(R.string.make_up_title);

    mMultipleFaceBtn = rootView.findViewById(R.id.ibtn_selfie_select_face);
    mMyLookEditLayout = rootView.findViewById(R.id.makup_edit_layout);
    mBottomBarLayout = rootView.findViewById(R.id.makeup_bottom_bar);
    // The face button always opens the picker in look mode; fine-tune mode is reached through the
    // fine-tune button.
    mMultipleFaceBtn.setOnClickListener(v -> onShowMultipleFace(false));

    mDynamicLayout = rootView.findViewById(R.id.dynamic_layout);
    mDynamicLayout.setVisibility(View.GONE);

    mFineTuneBtn = rootView.findViewById(R.id.fineTuneBtn);
    mFineTuneBtn.setOnClickListener(v -> {
      if (ClickUtils.isFastClick()) {
        return;
      }
      showFineTuneUIJudge();
    });

    mOriBtn = rootView.findViewById(R.id.oriBtn);
    // The touch area grows by 10 dp so the small button is easier to hit.
    int shadowRad = com.renvozo.library.math.locale.DisplayUtil.dpToPx(mActivity, 10.0F);
    AppTools.expandTouchArea(mOriBtn, shadowRad);
    // Holding the button calls showOriImage and releasing calls showFilterImage; returning false
    // leaves the event for other handling.
    mOriBtn.setOnTouchListener((v, event) -> {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        showOriImage();
      } else if (event.getAction() == MotionEvent.ACTION_UP) {
        showFilterImage();
      }
      return false;
    });

    makeUpShowTools = new MakeUpPreviewController(mActivity, mGLSurfaceView, arKernelComponent);
    // makeUpProcessTools is passed at this point as the render listener.
    makeUpShowTools.setRenderListener(makeUpProcessTools);
    mEffectRV = rootView.findViewById(R.id.make_up_effect_rv);
    mEffectRV.setHasFixedSize(true);
    mEffectRV.addItemDecoration(new SpacingItemDecoration(com.renvozo.library.math.locale.DisplayUtil.dpToPx(13.0F), com.renvozo.library.math.locale.DisplayUtil.dpToPx(2.0F)));
    // The second argument is passed straight to SmoothScrollLayoutManager and controls its scroll
    // speed.
    mLayoutManager = new SmoothScrollLayoutManager(getActivity(), 150.0F);
    mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    mEffectRV.setLayoutManager(mLayoutManager);
    mEffectRV.setItemAnimator(new DefaultItemAnimator());

    // The My Look tip is hidden while the list moves and tried again when it settles, since it is
    // anchored to the list.
    mEffectRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_SETTLING || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
          hideMyLookPopupWindow();
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          showMyLookPopupWindow();
        }
      }
      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {}
    });

    initAdapter();
    showFilterUI();

    mSeekTV = rootView.findViewById(R.id.seek_tv);
    mSbProgress = rootView.findViewById(R.id.sb_scale);
    mSbProgress.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
    mMyLookEditLayout.setOnMyLookEditListener(this);

    // Starts with the bar and its buttons hidden until a look with strength is applied.
    hideSeekbar(true);
  }

  private void initAdapter() {
    mMakeUpEffectAdapter = new MakeupEffectAdapter(getActivity());
    mMakeUpEffectAdapter.setListener(new MakeupEffectAdapter.MakeupEffectListener() {
      // The item with id -100 is the My Look entry: tapping it ends the first-time tip, and if no
      // My Look exists yet a create prompt is shown instead of applying it.
      @Override
      public void onMakeupClick(MakeupBean bean) {
        dismissCompareTipPopupWindow();
        if (bean != null && bean.getMakeupId() == -100) {
          AppConfig.setFirstMyLookTips(getContext(), false);
          hideMyLookPopupWindow();
          if (MakeupManager.getInstance().getMyLook() == null) {
            showCreateMyLookDialog();
            return;
          }
        }
        onChangeEffect(bean);
      }

      @Override
      public void onMyLookClick() {
        if (makeUpProcessTools != null) {
          AppConfig.setFirstMyLookTips(getContext(), false);
          hideMyLookPopupWindow();
          // The editor gets a copy of the saved My Look carrying the current alpha, plus the
          // active look so it can restore it later.
          mMyLookEditLayout.showEditLayout(mBottomBarLayout, makeUpProcessTools.copyWithAlpha(MakeupManager.getInstance().getMyLookMakeup()), makeUpProcessTools.getCurrentMakeup());
        }
      }

      // Maps the editor's current part code to a list icon: 100 brows, 200 eyes, 300 blush, 400
      // lips; any other code returns 0.
      @Override
      public int getEditIconRes() {
        if (mMyLookEditLayout.getCurrentEditPart() == 200) {
          return R.drawable.selector_eyes;
        } else if (mMyLookEditLayout.getCurrentEditPart() == 100) {
          return R.drawable.selector_brows;
        } else if (mMyLookEditLayout.getCurrentEditPart() == 300) {
          return R.drawable.selector_blush;
        } else if (mMyLookEditLayout.getCurrentEditPart() == 400) {
          return R.drawable.selector_lips;
        }
        return 0;
      }
    });
    mEffectRV.setAdapter(mMakeUpEffectAdapter);
  }

  /**
   * Accepting the prompt opens the editor the same way as tapping the My Look item; it is skipped
   * if the tools controller is not ready.
   */
  private void showCreateMyLookDialog() {
    ConfirmTitleDialog.builder(getContext())
        .setMessage(R.string.my_look_prompt_caption)
        .setTitle(R.string.my_look_prompt_title)
        .setPositiveText(R.string.my_look_prompt_cta)
        .setCancelText(R.string.popup_homepage_btn_dismiss)
        .setImage(R.drawable.ic_my_look)
        .setPositiveListener(view -> {
          if (makeUpProcessTools != null) {
            mMyLookEditLayout.showEditLayout(mBottomBarLayout,
                makeUpProcessTools.copyWithAlpha(MakeupManager.getInstance().getMyLookMakeup()),
                makeUpProcessTools.getCurrentMakeup());
          }
        }).showIn(getChildFragmentManager());
  }
  private void showHighFivesMyLookDialog() {
    HighFivesDialog.builder(getActivity())
        .setBody(R.string.dialog_first_look_created_body)
        .showIn(getChildFragmentManager());
  }

  @Override
  protected void initWidgets() {
    super.initWidgets();
    arKernelComponent = new ArKernelMakeupComponent(mActivity);
    initView(mRootView);
  }

  /**
   * Camera state is restored into the AR component before loading, so the controller set up in
   * loadData sees it.
   */
  @Override
  protected void initData(Bundle savedInstanceState, Bundle bundle) {
    super.initData(savedInstanceState, bundle);
    arKernelComponent.onRestoreAttachedCamera(new com.renvozo.library.camera.CameraContainer2(mActivity), bundle);
    initData();
  }

  /**
   * In the editor only the My Look entitlement is checked; otherwise the lock check uses
   * findUnlockedMakeup(false), unlike isLock which passes true.
   */
  @Override
  protected void initPurchaseData() {
    if (editMyLook) {
      if (!PurchaseEntitlementKt.isProductAccessible("My Look")) {
        editMyLookUnLock = true;
      }
    } else {
      if (makeUpProcessTools != null) {
        lockedMakeupBean = makeUpProcessTools.findUnlockedMakeup(false);
      }
    }
    if (makeUpProcessTools != null && makeUpProcessTools.getCurrentMakeup() != null) {
      MakeupManager.getInstance().setSelectedIndex(makeUpProcessTools.getCurrentMakeup().getMakeupId());
    }
  }

  /**
   * Prefers the shared presenter for the makeup unlock product and falls back to the rewarded
   * video presenter when none is shared.
   */
  @Override
  protected UnlockPresenter.UnlockPresenterImpl getUnlockPresenterImpl() {
    UnlockPresenter.UnlockPresenterImpl impl = getSharedUnlockPresenterImpl("com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_makeup");
    if (impl == null) {
      impl = getRewardVideoUnlockPresenterImpl();
    }
    return impl;
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.fragment_make_up;
  }

  private void initData() {
    loadData();
  }

  /**
   * Reads the manager's current look off the main thread, then applies it, or the first list item
   * when there is none.
   */
  private void selectDefaultEffect() {
    ThreadUtil.runInBackground(() -> {
      MakeupBean bean = MakeupManager.getInstance().getCurrentMakeup();
      ThreadUtil.runOnMainThread(() -> {
        if (bean != null) {
          onChangeEffect(bean);
        } else if (mMakeUpEffectAdapter != null) {
          onChangeEffect(mMakeUpEffectAdapter.getFirstItem());
        }
      });
    });
  }

  /**
   * The list fills right away on the calling thread; the controller is built in the background,
   * and with no current bitmap the screen cancels.
   */
  private void loadData() {
    showWaitDialog();
    loadMakeupEffects();
    ThreadUtil.runInBackground(() -> {
      if (mEditController.getCurrentBitmap() == null) {
        ThreadUtil.runOnMainThread(this::cancel);
        return;
      }
      ThreadUtil.runOnMainThread(this::showDefaultFilter);
      makeUpProcessTools = new MakeupToolsController();
      // This fragment is passed as the view, so the controller reports progress, faces and redraws
      // through the MakeupView callbacks.
      makeUpProcessTools.setUp(arKernelComponent, makeUpShowTools, mEditController.getCurrentBitmap(), this);
      mMyOnFineTuneLinstener = new FineTuneCallbackAdapter(makeUpProcessTools, this);
    });
  }

  /**
   * 加载美妆
   */
  private void loadMakeupEffects() {
    mMakeUpEffectAdapter.setItems(MakeupManager.getInstance().getMakeups());
    mMakeUpEffectAdapter.notifyDataSetChanged();
  }

  /**
   * Scrolls so the chosen item sits near the middle: with items 3 to 8 visible, the count is 5 and
   * the center 3; position 10 scrolls to 13, position 5 to 2, and any position up to 3 to 0.
   */
  private void smoothScrollToPosition(int position) {
    if (mLayoutManager != null && mEffectRV != null) {
      int lastDisplayed = mLayoutManager.findLastVisibleItemPosition();       // 末尾索引
      int firstDisplayed = mLayoutManager.findFirstVisibleItemPosition();      // 首索引
      int displayedCount = Math.abs(lastDisplayed - firstDisplayed);
      int lineCount = displayedCount % 2;
      int centerPosition = displayedCount / 2 + lineCount;
      if (position > centerPosition) {
        if (position > lastDisplayed) {
          mLayoutManager.smoothScrollToPosition(mEffectRV, null, position + centerPosition);
        } else {
          mLayoutManager.smoothScrollToPosition(mEffectRV, null, position - centerPosition);
        }
      } else {
        mLayoutManager.smoothScrollToPosition(mEffectRV, null, 0);
      }
    }
    if (mMakeUpEffectAdapter != null) {
      // Selection is set even when no scroll happens; a negative position, such as a look not
      // found in the list, becomes 0.
      mMakeUpEffectAdapter.setSelectedPosition(position < 0 ? 0 : position);
    }
  }

  /**
   * Posted to the main thread because callers such as onChangeEffect run in the background.
   */
  private void smoothScrollToPosition(MakeupBean bean) {
    ThreadUtil.runOnMainThread(() -> {
      if (mMakeUpEffectAdapter != null && bean != null) {
        this.smoothScrollToPosition(mMakeUpEffectAdapter.indexOfMakeup(bean));
      }
    });
  }

  private void showDefaultFilter() {
  }

  /**
   * Nothing is applied until init is done and the fragment is attached; the wait dialog is hidden
   * on these early returns so it cannot stay stuck.
   */
  @Override
  public void onChangeEffect(final MakeupBean bean) {
    if (mActivity == null || bean == null || !isInitMakeup || !isAdded()) {
      hideWaitDialog();
      return;
    }
    // The premium hint appears only for a downloaded subscription look; every other look hides the
    // VIP icon.
    if (bean.isSubStatus() && bean.isDownloaded()) {
      ThreadUtil.runOnMainThread(this::showPremiumFeatureHintAnimator);
    } else {
      hideVipIcon();
    }

    ThreadUtil.runInBackground(() -> {
      int id = bean.getMakeupId();
      if (bean.isDownloaded()) {
        smoothScrollToPosition(bean);
        // With the My Look editor open, the look is given to the editor with the current alpha
        // instead of being applied as a whole look.
        if (mMyLookEditLayout.isShown()) {
          mMyLookEditLayout.updateBean(makeUpProcessTools.copyWithAlpha(bean));
          makeUpShowTools.requestRender();
        } else {
          makeUpProcessTools.setMakeup(bean);
          // Id -1 shows no strength bar and hides the buttons only when no face has a look; other
          // ids show the bar at the controller's alpha if the look has an effect.
          if (id == -1) {
            if (makeUpProcessTools != null) {
              hideSeekbar(!makeUpProcessTools.hasAnyMakeup());
            }
          } else {
            StatisticsAgent.logEvent("makeup_apply");
            int alpha = makeUpProcessTools.getCurrentAlpha();
            if (bean.hasMakeupEffect()) {
              onChangeSeekbar(alpha);
            }
          }
        }
      } else {
        if (!com.renvozo.countrylocation.util.DeviceUtils.isNetworkAvailable(mActivity)) {
          ThreadUtil.runOnMainThread(() -> ToastUtils.showToastRes(mActivity, R.string.unable_network));
        } else {
          makeUpProcessTools.downloadMakeup(mActivity, bean);
        }
        hideWaitDialog();
      }
    });
  }

  /**
   * 多个人脸展示
   *
   * @param isFineTune 是否美化
   */
  private void onShowMultipleFace(boolean isFineTune) {
    // The preview is paused while the picker is open; showFilterUI resumes it, including on the
    // early return below.
    if (makeUpShowTools != null) {
      makeUpShowTools.onPause();
    }
    SparseArray<Rect> faceRects = makeUpProcessTools.getFaceRects();
    // With one face or none there is nothing to pick, so the overlay is simply closed.
    if (mDynamicLayout == null || faceRects == null || faceRects.size() <= 1) {
      showFilterUI();
      return;
    }
    dismissCompareTipPopupWindow();
    mDynamicLayout.removeAllViews();
    mDynamicLayout.setVisibility(View.VISIBLE);
    MultipleFaceSelectLayout.MultipleFaceSelectListener listener = new MultipleFaceSelectLayout.MultipleFaceSelectListener() {

      @Override
      public void onFaceSelected(int faceIndex, boolean isSingleType) {
        StatisticsAgent.logEvent("makeup_select_face");
        if (isFineTune && isSingleType) {
          onChangeFaceIndex(faceIndex);
          showFineTuneUI();
        } else if (!isFineTune && !isSingleType){
          onChangeFaceIndex(faceIndex);
          showFilterUI();
        }
        showMyLookPopupWindow();
      }

      @Override
      public void onClose() {
        showFilterUI();
      }

      @Override
      public SparseArray<MakeupFaceData> getFaceData() {
        return makeUpProcessTools.mapFaceData(makeUpShowTools.calculateMatrix());
      }
    };
    mDynamicLayout.addView(mMultipleFaceSelectLayout = new MultipleFaceSelectLayout(mActivity, isFineTune, listener));
    hideMyLookPopupWindow();
  }

  /**
   * 选择人脸，将listview中的美妆设置到对应人脸上
   *
   * @param index 选择序号位
   */
  private void onChangeFaceIndex(int index) {
    // The seek bar follows the chosen face: a look id above 0 shows its alpha, otherwise the bar
    // hides, and the buttons hide only when there is one face.
    if (makeUpProcessTools != null) {
      makeUpProcessTools.setSelectedFaceIndex(index);

      int id = makeUpProcessTools.getMakeupIdForFace(index);
      if (mMakeUpEffectAdapter != null) {
        // 设置透明度
        if (makeUpProcessTools.getMakeupIdForFace(index) > 0) {
          onChangeSeekbar(makeUpProcessTools.getCurrentAlpha());
        } else {
          hideSeekbar(makeUpProcessTools.isSingleFace());
        }
        smoothScrollToPosition(mMakeUpEffectAdapter.indexOfMakeupId(id));

        MakeupBean bean = MakeupManager.getInstance().getCurrentMakeup();
        MakeupBean faceBean = makeUpProcessTools.getMakeupForFace(index);
        // The face's own look is reapplied, or the manager's current look when the face has none.
        onChangeEffect(faceBean == null ? bean : faceBean);
      }
    }
  }

  /**
   * The bar is always hidden; the fine-tune and compare buttons are hidden only when the flag is
   * true.
   */
  private void hideSeekbar(boolean hideFineTuneBtn) {
    ThreadUtil.runOnMainThread(() -> {
      if (mSbProgress != null) {
        mSbProgress.setVisibility(View.GONE);
      }
      if (mFineTuneBtn != null && hideFineTuneBtn) {
        mFineTuneBtn.setVisibility(View.GONE);
      }
      if (mOriBtn != null && hideFineTuneBtn) {
        mOriBtn.setVisibility(View.GONE);
      }
    });
  }

  private void onChangeSeekbar(int index) {
    onChangeSeekbar(index, true);
  }

  /**
   * An index of -1 or lower shows the bar without changing its value; hasFineTune false keeps the
   * fine-tune button as it was.
   */
  private void onChangeSeekbar(int index, boolean hasFineTune) {
    ThreadUtil.runOnMainThread(() -> {
      if (mFineTuneBtn != null && hasFineTune) {
        mFineTuneBtn.setVisibility(View.VISIBLE);
      }
      if (mOriBtn != null) {
        mOriBtn.setVisibility(View.VISIBLE);
        // A new layout listener is added on each call, and each may try to show the compare tip.
        mOriBtn.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
          showCompareTipPopupWindow(mOriBtn);
        });
      }
      if (mSbProgress != null) {
        if (index > -1) {
          mSbProgress.setProgress(index);
        }
        mSbProgress.setVisibility(View.VISIBLE);
      }
    });
  }

  /**
   * Wrapped so the base popup is always dismissed on the main thread, whichever thread calls.
   */
  @Override
  protected void dismissCompareTipPopupWindow() {
    ThreadUtil.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        MakeUpFragment.super.dismissCompareTipPopupWindow();
      }
    });
  }

  private void showFilterImage() {
    makeUpShowTools.setPreviewEnabled(false);
  }

  /**
   * Returns to the main look view: resumes the preview, empties and hides the overlay, and drops
   * both overlay references so later checks see nothing open.
   */
  private void showFilterUI() {
    if (makeUpShowTools != null) {
      makeUpShowTools.onResume();
    }
    if (mDynamicLayout != null) {
      mDynamicLayout.removeAllViews();
      mDynamicLayout.setVisibility(View.GONE);
    }

    mMakeUpFineTuneLayout = null;
    mMultipleFaceSelectLayout = null;
  }

  /**
   * Needs a rendered bitmap; without one the tap does nothing. The overlay gets the fine-tune
   * callback, the current look id and the bitmap as its preview.
   */
  private void showFineTuneUI() {
    if (mDynamicLayout != null && makeUpShowTools.getBitmap() != null) {
      dismissCompareTipPopupWindow();
      mDynamicLayout.removeAllViews();
      mDynamicLayout.setVisibility(View.VISIBLE);
      mDynamicLayout.addView(mMakeUpFineTuneLayout = new MakeUpFineTuneLayout(mActivity));
      mMakeUpFineTuneLayout.setCallback(mMyOnFineTuneLinstener, makeUpProcessTools.getCurrentMakeupId());
      mMakeUpFineTuneLayout.setPreviewBitmap(makeUpShowTools.getBitmap());
    }
  }

  /**
   * With several faces and none chosen yet, the picker opens in fine-tune mode first; otherwise
   * the overlay opens at once.
   */
  private void showFineTuneUIJudge() {
    SparseArray<Rect> faceRects = makeUpProcessTools.getFaceRects();
    if (faceRects != null && faceRects.size() > 1 && makeUpProcessTools.getCurrentFaceData() == null) {
      onShowMultipleFace(true);
    } else {
      showFineTuneUI();
    }
    hideMyLookPopupWindow();
  }

  private void showOriImage() {
    if (makeUpShowTools != null) {
      makeUpShowTools.setPreviewEnabled(true);
    }

    dismissCompareTipPopupWindow();
  }

  /**
   * Package-private and final; sets the exit flag before hiding the dialog so queued show requests
   * see it.
   */
  final void makesureExit() {
    makesureExit = true;
    hideWaitDialog();
  }

  /**
   * Registered here and unregistered in onDestroy, so the two event handlers below run only during
   * that span.
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    makeUpShowTools.onPause();
    hideMyLookPopupWindow();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    clean();
  }

  /**
   * 更新PreView
   */
  @Override
  public void onRefreshUI(Bitmap bmDraw) {
    if (bmDraw != null && !bmDraw.isRecycled()) {
      if (mMakeUpFineTuneLayout != null && mDynamicLayout.getChildCount() > 0) {
        mMakeUpFineTuneLayout.setPreviewBitmap(bmDraw);
      }
      if (makeUpShowTools != null) {
        makeUpShowTools.setBitmap(bmDraw);
      }
    }
  }

  @Override
  public void onEditPartChange(MakeupBean bean, int singleAlpha) {
    smoothScrollToPosition(bean != null ? bean : mMakeUpEffectAdapter.getFirstItem());

    if (singleAlpha >= 0) {
      onChangeSeekbar(singleAlpha, false);
    } else {
      hideSeekbar(false);
    }
    if (makeUpProcessTools != null) {
      makeUpProcessTools.setLastMakeupId(0);
    }
  }

  /**
   * While an overlay is open, the fine-tune help view is reset on pause and hidden again on
   * resume.
   */
  @Override
  public void onPause() {
    super.onPause();
    if (mDynamicLayout != null && mDynamicLayout.getVisibility() == View.VISIBLE) {
      if (mMakeUpFineTuneLayout != null) {
        mMakeUpFineTuneLayout.resetHelpView();
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (mDynamicLayout != null && mDynamicLayout.getVisibility() == View.VISIBLE) {
      if (mMakeUpFineTuneLayout != null) {
        mMakeUpFineTuneLayout.hideHelp();
      }
    }
  }

  /**
   * Saves the attached camera state so initData can restore it into the new AR component after
   * recreation.
   */
  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    arKernelComponent.onSaveAttachedCamera(new com.renvozo.library.camera.CameraContainer2(mActivity), outState);
  }

  @Override
  public void refershListView() {
    ThreadUtil.runOnMainThread(() -> {
      if (mMakeUpEffectAdapter != null) {
        mMakeUpEffectAdapter.notifyDataSetChanged();
      }
    });
  }

  @Override
  protected void onFragmentAttachAnimEnd() {
    super.onFragmentAttachAnimEnd();
    canShowMyLookPop = true;
    showMyLookPopupWindow();
  }

  /**
   * Shows the My Look tip once, only when the list starts at the first item and no face picker is
   * up; the check runs again after a post because layout may change before it runs.
   */
  public void showMyLookPopupWindow() {
    if (AppConfig.isFirstMyLookTips(getContext())
          && canShowMyLookPop
          && isAdded() && !isDestroyView
          && !multyFaceIsShow()
          && !isShowingMyLookPop
          && makeupMyLookPopupWindow == null
          && mLayoutManager.findFirstVisibleItemPosition() == 0
        ) {
      isShowingMyLookPop = true;
      mEffectRV.post(() -> {
        int i = mLayoutManager.findFirstVisibleItemPosition();
        if (isAdded() && !isDestroyView
                    && i == 0 && !multyFaceIsShow()
        ) {
          LogUtils.logErrorMessage(TAG, "showMyLookPopupWindow...");
          makeupMyLookPopupWindow = new MyLookTipsPopup(getContext());
          // Clearing the reference on dismiss lets the null check above pass next time;
          // isShowingMyLookPop is cleared only through hideMyLookPopupWindow.
          makeupMyLookPopupWindow.setOnDismissListener(() -> makeupMyLookPopupWindow = null);
          makeupMyLookPopupWindow.showAt(mEffectRV);
        } else {
          isShowingMyLookPop = false;
        }
      });
    }
  }

  private boolean multyFaceIsShow() {
    return mMultipleFaceSelectLayout != null && mMultipleFaceSelectLayout.getVisibility() == View.VISIBLE;
  }

  /**
   * Flags are reset only when a popup exists, so a pending post is not cancelled here.
   */
  private void hideMyLookPopupWindow() {
    LogUtils.logErrorMessage(TAG, "hideMyLookPopupWindow...");
    if (makeupMyLookPopupWindow != null) {
      makeupMyLookPopupWindow.dismiss();
      makeupMyLookPopupWindow = null;
      isShowingMyLookPop = false;
    }
  }

  @Override
  protected void statisticsCancel() {
    super.statisticsCancel();
    StatisticsAgent.logEvent("makeup_discard");
  }

  /**
   * Logs the saved look's id, or 0 when there is no controller or no current look.
   */
  @Override
  protected void statisticsOk() {
    MakeupBean bean = makeUpProcessTools != null ? makeUpProcessTools.getCurrentMakeup() : null;
    int makeupId = bean != null ? bean.getMakeupId() : 0;
    StatisticsAgent.logEventWithParam("makeup_save", "makeup_id", "" + makeupId);
  }

  /**
   * Reloads the list first so the new look can be found and scrolled to before it is applied.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(MakeupChangeEvent event) {
    loadMakeupEffects();
    onChangeEffect(event.makeup);
  }

  /**
   * A filter change reloads the list and reselects the manager's current look, or the first item
   * when there is none.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(FilterChangeEvent event) {
    loadMakeupEffects();
    selectDefaultEffect();
  }
}
