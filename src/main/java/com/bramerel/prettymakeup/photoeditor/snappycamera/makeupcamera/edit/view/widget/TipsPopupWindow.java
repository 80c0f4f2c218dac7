/*
 * Shows a guide tip on a transparent background at a given screen position, using one inflated
 * layout that holds a left bubble and a right bubble. The constructor's type picks which bubble
 * and which down-arrow are visible, and showTip then fills in the matching text and shows the
 * popup. Either close icon notifies the optional listener and then dismisses. getContentHeight
 * returns the layout's measured height.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class TipsPopupWindow extends PopupWindow implements View.OnClickListener {

  private Context context;
  private View contentView;
  private OnTipCancelListener cancelListener = null;

  public TipsPopupWindow(Context context, int type) {
    super(context);
    this.context = context;
    contentView = LayoutInflater.from(context).inflate(R.layout.pop_window_tips, null);
    contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    setContentView(contentView);

    this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

    this.setAnimationStyle(R.style.main_tips_pop_anim);
    // A fully transparent background drawable leaves only the layout's own bubble visible.
    this.setBackgroundDrawable(new ColorDrawable(0x00000000));

    // Type 1 shows the left bubble. Types 2 and 3 show the right bubble, with its arrow under the
    // middle or under the right edge. Any other value keeps the layout's default visibility.
    if (type == 1) {
      contentView.findViewById(R.id.rl_tips_left).setVisibility(View.VISIBLE);
      contentView.findViewById(R.id.rl_tips_right).setVisibility(View.GONE);
    } else if (type == 2) {
      contentView.findViewById(R.id.rl_tips_left).setVisibility(View.GONE);
      contentView.findViewById(R.id.rl_tips_right).setVisibility(View.VISIBLE);
      contentView.findViewById(R.id.iv_tip_down_mid).setVisibility(View.VISIBLE);
      contentView.findViewById(R.id.iv_tip_down_right).setVisibility(View.GONE);
    } else if (type == 3) {
      contentView.findViewById(R.id.rl_tips_left).setVisibility(View.GONE);
      contentView.findViewById(R.id.rl_tips_right).setVisibility(View.VISIBLE);
      contentView.findViewById(R.id.iv_tip_down_mid).setVisibility(View.GONE);
      contentView.findViewById(R.id.iv_tip_down_right).setVisibility(View.VISIBLE);
    }

    contentView.findViewById(R.id.iv_tip_right_cancel).setOnClickListener(this);
    contentView.findViewById(R.id.iv_tip_left_cancel).setOnClickListener(this);

  }

  public void setCancelListener(OnTipCancelListener listener) {
    this.cancelListener = listener;
  }

  @Override
  public void onClick(View v) {
    // Both close icons act alike: the listener runs first, while the popup is still showing, and
    // then the popup is dismissed.
    switch (v.getId()) {
      case R.id.iv_tip_left_cancel:
        if (cancelListener != null) {
          cancelListener.onCancel();
        }
        TipsPopupWindow.this.dismiss();
        break;
      case R.id.iv_tip_right_cancel:
        if (cancelListener != null) {
          cancelListener.onCancel();
        }
        TipsPopupWindow.this.dismiss();
        break;
    }
  }

  /**
   * Tips 0 and 1 write undo or redo text into the left bubble, and tips 2 and 3 write compare or
   * reset text into the right one, so tip has to match the bubble chosen by the constructor's
   * type. Any other tip value keeps the previous text. This type argument is passed to
   * showAtLocation as gravity and is unrelated to the constructor's type.
   */
  public void showTip(View anchor, int type, int x, int y, int tip) {
    if (tip == 0) {
      ((TextView) contentView.findViewById(R.id.tv_tips_left_content)).setText(context.getString(R.string.guide_main_tip_undo));
    } else if (tip == 1) {
      ((TextView) contentView.findViewById(R.id.tv_tips_left_content)).setText(context.getString(R.string.guide_main_tip_redo));
    } else if (tip == 2) {
      ((TextView) contentView.findViewById(R.id.tv_tips_right_content)).setText(context.getString(R.string.guide_main_tip_compare));
    } else if (tip == 3) {
      ((TextView) contentView.findViewById(R.id.tv_tips_right_content)).setText(context.getString(R.string.bm_2_reset_hint));
    }
    showAtLocation(anchor, type, x, y);
  }


  public int getContentHeight() {
    if (contentView != null) {
      // measure(0, 0) passes UNSPECIFIED specs, so the result is the layout's natural height with
      // no width limit.
      contentView.measure(0, 0);
      return contentView.getMeasuredHeight();
    }
    return 0;
  }

  public interface OnTipCancelListener {

    void onCancel();

  }


}
