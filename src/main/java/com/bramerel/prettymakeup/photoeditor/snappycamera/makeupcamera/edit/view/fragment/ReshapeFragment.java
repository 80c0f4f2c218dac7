/*
 * Lets the user warp a photo by dragging strokes across it, working on a private copy of the
 * editor's current bitmap and handing that copy to the edit controller only when the user
 * confirms. Each finished drag reported by the ReshapeView callback runs FaceSlimProcessor on a
 * background thread against the copy, pushes the result onto a FunctionImgStack, then posts back
 * to the main handler to redraw and refresh the undo, redo and compare buttons. Undo and redo
 * rewrite the same copy from the stack. mIsProcessing blocks new strokes and button clicks while a
 * render runs, and a mild/high toggle picks the strength passed to the processor.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import core.event.analytics.agent.StatisticsAgent;

import com.lanvaria.library.common.util.BackgroundExecutor;
import com.lanvaria.library.common.util.BitmapUtil;
import com.lanvaria.library.common.util.ClickUtils;
import com.lanvaria.library.common.util.ToastUtils;
import com.renvozo.core.processor.FaceSlimProcessor;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.widget.ProgressDialog2;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.presenter.stack.FunctionImgStack;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.ReshapeView;

public class ReshapeFragment extends BaseEditFragment implements View.OnClickListener, View.OnTouchListener {

  /**
   * Strength values passed as the last argument of renderProc; mild is the starting value of
   * mModulus.
   */
  private static final float MODULUS_MILD = 5;
  private static final float MODULUS_HIGH = 15;

  /**
   * Tags stored with each stack push to record which strength produced that step.
   */
  private static final int MODE_RESHAPE_MILD = 1;
  private static final int MODE_RESHAPE_HIGH = 2;
  private ImageButton btnOri;
  private ImageButton btnUndo;
  private ImageButton btnRedo;
  private ReshapeView mReshapeView;

  private FunctionImgStack mImgStack;
  /**
   * Working copy that renderProc changes in place and that undo/redo overwrite; it reaches the
   * edit controller only in ok().
   */
  private NativeBitmap mNativeBitmap;
  private float mModulus = MODULUS_MILD;
  /**
   * Java bitmap drawn from mNativeBitmap and shown in the view; recycled and replaced on every
   * refresh.
   */
  private Bitmap mBitmap;

  /**
   * Set on the main thread when a stroke starts and cleared by the runnable posted after
   * rendering, so onClick and onReshape ignore input until the render and redraw finish.
   */
  private boolean mIsProcessing = false;

  @Override
  protected int getLayoutRes() {
    return R.layout.fragment_reshape;
  }

  @Override
  protected void initWidgets() {
    // initViews must run before initData, because initData sets the callback on mReshapeView and
    // updates the buttons it finds.
    super.initWidgets();
    initViews(mRootView);
    initData();
  }

  private ImageView ivReshapeHigh;
  private TextView tvReshapeHigh;
  private ImageView ivReshapeLow;
  private TextView tvReshapeLow;

  @Override
  public void onDetach() {
    super.onDetach();
    mImgStack.clear();
  }

  private void initData() {
    mImgStack = new FunctionImgStack();

    // Copied so strokes leave the controller's current bitmap untouched until ok() pushes the
    // edited copy.
    mNativeBitmap = mEditController.getCurrentBitmap().copy();
    mReshapeView.setOnReshapeCallback(mOnReshapeCallback);
    refreshImg();

    updateButtonStatus();

    // Pushes the starting copy onto the stack on a background thread.
    loadData();
  }

  private void initViews(View view) {
    ((TextView)view.findViewById(R.id.tv_title)).setText(R.string.edit_main_reshape);
    mReshapeView = (ReshapeView) view.findViewById(R.id.reshape_view);
    mReshapeView.setImgProjection(mGLSurfaceView.getProjectionMatrix());
    btnRedo = (ImageButton) view.findViewById(R.id.btn_redo);
    btnRedo.setOnClickListener(this);
    btnUndo = (ImageButton) view.findViewById(R.id.btn_undo);
    btnUndo.setOnClickListener(this);
    btnOri = (ImageButton) view.findViewById(R.id.btn_ori);

    // The padding is 10dp, applied so the small compare button is easier to hit.
    int padding = DisplayUtil.dip2px(mActivity, 10);
    AppTools.expandTouchArea(btnOri, padding);

    btnOri.setOnTouchListener(this);

    view.findViewById(R.id.rl_btn_reshape_low).setOnClickListener(this);
    view.findViewById(R.id.rl_btn_reshape_high).setOnClickListener(this);

    ivReshapeHigh = (ImageView) view.findViewById(R.id.ic_reshape_high);
    tvReshapeHigh = (TextView) view.findViewById(R.id.tv_reshape_high);
    ivReshapeLow = (ImageView) view.findViewById(R.id.ic_reshape_low);
    tvReshapeLow = (TextView) view.findViewById(R.id.tv_reshape_low);
    // Mild starts highlighted to match the initial mModulus.
    ivReshapeLow.setImageResource(R.drawable.ic_sub_reshape_low_pressed);
    tvReshapeLow.setTextColor(getResources().getColor(R.color.color_ff813c));

    // The tutorial guide appears only while this flag is set, and the flag is cleared right after
    // showing it.
    if (AppConfig.isFlagEnabled(mActivity, "IS_FIRST_RESHAPE")) {
      showNewGuide(view, R.string.edit_main_reshape, R.string.help_description_reshape,
          R.drawable.ic_help_reshape, R.drawable.beauty_help_reshape,
          Uri.parse(HEAD_STR + R.raw.tutorial_reshape));
      AppConfig.setFlag(mActivity, "IS_FIRST_RESHAPE", false);
    }
  }

  private void loadData() {
    BackgroundExecutor.runAsync(new Runnable() {
      @Override
      public void run() {
        mImgStack.pushCacheImg(mNativeBitmap);
      }
    });
  }

  @Override
  protected void cancel() {
    mReshapeView.release();
    super.cancel();
  }

  @Override
  protected void ok() {
    // Nothing to undo means no stroke is kept, so confirming behaves as cancel and pushes no edit.
    if (!mImgStack.canUndo()) {
      cancel();
      return;
    }
    statisticsProcessed();
    BackgroundExecutor.runAsync(new Runnable() {
      @Override
      public void run() {
        // Release and pushEdit run off the main thread; super.ok() is posted to the handler so the
        // fragment finishes on the main thread only after the edit is pushed.
        mReshapeView.release();
        mEditController.pushEdit(mNativeBitmap);
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            ReshapeFragment.super.ok();
          }
        });
      }
    });

  }

  @Override
  public void onClick(final View v) {
    // Ignored while a render is running, so undo, redo or a strength change cannot act on
    // mNativeBitmap while renderProc is writing it.
    if (ClickUtils.isFastClick() || mIsProcessing) return;

    switch (v.getId()) {
      case R.id.btn_redo:
        redo();
        break;
      case R.id.btn_undo:
        undo();
        break;
      case R.id.rl_btn_reshape_high:
        // Tapping the already selected strength does nothing; clearIconStatus runs before the
        // assignment because it reads the old mModulus to know which button to reset.
        if (mModulus != MODULUS_HIGH) {
          clearIconStatus();
          mModulus = MODULUS_HIGH;
          ivReshapeHigh.setImageResource(R.drawable.ic_sub_reshape_high_pressed);
          tvReshapeHigh.setTextColor(getResources().getColor(R.color.color_ff813c));
        }
        break;
      case R.id.rl_btn_reshape_low:
        if (mModulus != MODULUS_MILD) {
          clearIconStatus();
          mModulus = MODULUS_MILD;
          ivReshapeLow.setImageResource(R.drawable.ic_sub_reshape_low_pressed);
          tvReshapeLow.setTextColor(getResources().getColor(R.color.color_ff813c));
        }
        break;
      default:
        break;
    }
  }

  /**
   * Resets the icon and text colour of whichever strength mModulus still names, putting back the
   * selector drawables.
   */
  private void clearIconStatus() {
    ColorStateList textColor = getResources().getColorStateList(R.color.color_sub_edit_bottom_menu_text);
    if (mModulus == MODULUS_MILD) {
      ivReshapeLow.setImageResource(R.drawable.selector_ic_sub_reshape_low);
      tvReshapeLow.setTextColor(textColor);
    } else if (mModulus == MODULUS_HIGH) {
      ivReshapeHigh.setImageResource(R.drawable.selector_ic_sub_reshape_high);
      tvReshapeHigh.setTextColor(textColor);
    }
  }

  private void undo() {
    // undo writes the earlier state into mNativeBitmap; the view and buttons are refreshed only
    // when the stack reports that it changed something.
    if (mImgStack.undo(mNativeBitmap)) {
      refreshImg();
      updateButtonStatus();
    }
  }

  private void redo() {
    if (mImgStack.redo(mNativeBitmap)) {
      refreshImg();
      updateButtonStatus();
    }
  }

  private void refreshImg() {
    try {

      // The old bitmap is recycled before a new one is taken; on OutOfMemoryError a toast is shown
      // and garbage collection is requested instead of crashing.
      BitmapUtil.recycle(mBitmap);
      mBitmap = mNativeBitmap.getImage();
      mReshapeView.setImage(mBitmap);
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
      ToastUtils.showToastRes(mActivity, R.string.out_of_memory);
      System.gc();
    }
  }

  private void updateButtonStatus() {
    // Compare shows only when a step can be undone; undo and redo appear together if either is
    // possible and are enabled separately. For example, after one stroke then one undo: canUndo is
    // false and canRedo true, so both buttons show, undo is disabled and compare is hidden.
    btnOri.setVisibility(mImgStack.canUndo() ? View.VISIBLE : View.GONE);
    if (mImgStack.canUndo() || mImgStack.canRedo()) {
      btnUndo.setVisibility(View.VISIBLE);
      btnRedo.setVisibility(View.VISIBLE);
      btnUndo.setEnabled(mImgStack.canUndo());
      btnRedo.setEnabled(mImgStack.canRedo());
    } else {
      btnUndo.setVisibility(View.GONE);
      btnRedo.setVisibility(View.GONE);
    }

    if (mImgStack.canUndo()) {
      showCompareTipPopupWindow(btnOri);
    } else {
      dismissCompareTipPopupWindow();
    }
  }

  private void dismissCompareBar() {
    // Guards a call before initViews has assigned the buttons.
    if (btnOri == null || btnUndo == null || btnRedo == null) {
      return;
    }
    // INVISIBLE rather than GONE keeps the bar's layout space while a finger is on the image.
    btnOri.setVisibility(View.INVISIBLE);
    btnUndo.setVisibility(View.INVISIBLE);
    btnRedo.setVisibility(View.INVISIBLE);
    dismissCompareTipPopupWindow();
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    switch (v.getId()) {
      case R.id.btn_ori:
        onTouchOri(event);
        break;
    }

    // Returning false leaves the event unconsumed for other handlers on the button.
    return false;
  }

  /**
   * Pressing shows the controller's original bitmap for comparison; lifting the finger puts back
   * the edited mBitmap.
   */
  private void onTouchOri(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        dismissCompareTipPopupWindow();
        mReshapeView.setImage(mEditController.getOriginalBitmap().getImage());
        break;
      case MotionEvent.ACTION_UP:
        mReshapeView.setImage(mBitmap);
        break;
    }
  }

  @Override
  protected void statisticsCancel() {
    StatisticsAgent.onEvent("retouch_reshape_discard");
    // The extra "use" event fires whenever the stack holds any step, on discard as well as on
    // save.
    if (mImgStack.canUndo() || mImgStack.canRedo()) {
      StatisticsAgent.onEvent("retouch_reshape_use");
    }
  }

  @Override
  protected void statisticsOk() {
    super.statisticsOk();
    StatisticsAgent.onEvent("retouch_reshape_save");
    if (mImgStack.canUndo() || mImgStack.canRedo()) {
      StatisticsAgent.onEvent("retouch_reshape_use");
    }
  }

  // 视频教程点击回调
  @Override
  protected void go2VideoHelp() {
    super.go2VideoHelp();
    Intent intent = new Intent(mActivity, MakeupVideoHelpActivity.class);
    intent.putExtra("EXTRA_FROM", 4);
    startActivity(intent);
    StatisticsAgent.onEvent("retouch_reshape_tutorial");
  }

  private ReshapeView.ReshapeCallback mOnReshapeCallback = new ReshapeView.ReshapeCallback() {
    @Override
    public void onReshape(final float startX, final float startY, final float endX, final float endY, final float scale) {
      if (mIsProcessing) return;
      mIsProcessing = true;
      final Dialog dialog = new ProgressDialog2.Builder(mActivity).create();
      dialog.show();
      BackgroundExecutor.getExecutor().execute(()->{
        FaceSlimProcessor.renderProc(mNativeBitmap, new PointF(startX, startY), new PointF(endX, endY),
                DisplayUtil.dip2px(mActivity, 50) / scale, mModulus);
        // The stack entry is tagged mild or high from the strength used for this stroke.
        mImgStack.pushCacheImg(mNativeBitmap, mModulus == MODULUS_MILD ? MODE_RESHAPE_MILD : MODE_RESHAPE_HIGH);
        mHandler.post(()->{
          // Stroke markers are hidden before the new image is shown.
          mReshapeView.setShowPoint(false);
          mReshapeView.setShowFocus(false);
          refreshImg();
          updateButtonStatus();
          // Cleared only after the redraw on the main thread, so the next stroke starts from the
          // updated image.
          mIsProcessing = false;
        });
        dialog.dismiss();
      });
    }

    @Override
    public void onTouchDown() {
      // A finger landing on the image hides the compare and undo bar.
      dismissCompareBar();
    }

    @Override
    public void onTouchUp() {
      // Lifting the finger restores the bar according to the stack state.
      updateButtonStatus();
    }
  };
}
