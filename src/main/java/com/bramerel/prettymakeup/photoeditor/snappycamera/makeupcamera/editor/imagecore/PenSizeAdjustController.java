/*
 * Controls a pen-size panel made of a seek bar, an icon, a label and a floating value readout.
 * activate and deactivate restyle the icon and label, then call show or hide, which animate the
 * panel together with the view three levels above the icon; a new animation cancels the running
 * one. Seek bar changes go to the PenSizeAdjustListener, swap the thumb at zero and show the
 * value, which is hidden again 500 ms after a drag ends. A press on the scale button is reported
 * on touch down.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvaria.library.common.util.MainThreadHandler;
import com.lanvaria.library.common.util.ViewVisibilityUtil;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class PenSizeAdjustController implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    protected SeekBar seekBar;
    protected TextView label;
    protected ImageView icon;
    protected RelativeLayout panel;
    private Context context;

    private PenSizeAdjustListener scaleListener;
    private SeekbarDismissListener dismissListener;
    private AnimatorSet animatorSet;

    /**
     * Tracks whether the zero-progress thumb is set, so the drawable is swapped on transitions;
     * e.g. progress 5 to 0 sets the zero thumb, and 0 to 7 restores the normal one.
     */
    private boolean thumbIsZero;

    private final TextView valueText;

    public PenSizeAdjustController(Context context, View view, TextView valueText) {
        this.context = context;
        // Assigned before bindViews because bindViews hides it. bindViews runs from the
        // constructor, so a subclass override runs before the subclass's own fields are set.
        this.valueText = valueText;
        bindViews(view);
    }

    /**
     * 绑定布局中的view，子类重写此方法进行view的差异化设置
     */
    protected void bindViews(View rootView) {
        View tuneBtn = rootView.findViewById(R.id.rl_btn_scale);
        tuneBtn.setOnTouchListener(this);

        panel = rootView.findViewById(R.id.rl_set_scale);
        // A clickable panel consumes taps so they do not reach views beneath it.
        panel.setClickable(true);

        icon = rootView.findViewById(R.id.ic_scale);

        label = rootView.findViewById(R.id.tv_scale);

        seekBar = rootView.findViewById(R.id.sb_scale);
        seekBar.setOnSeekBarChangeListener(this);
        // The listener is already set, so this change from 0 to 20 calls onProgressChanged with
        // fromUser false, which shows the value text; the next line hides it again.
        seekBar.setProgress(20);
        valueText.setVisibility(View.GONE);
    }

    public void setDismissListener(SeekbarDismissListener listener) {
        dismissListener = listener;
    }

    public interface SeekbarDismissListener {
        void onSeekbarDismiss();
    }

    public void setScaleListener(PenSizeAdjustListener listener) {
        this.scaleListener = listener;
    }

    public void activate() {
        icon.setImageResource(R.drawable.ic_scale_pressed);
        label.setTextColor(context.getResources().getColor(R.color.color_ff813c));
        show();
    }

    public void deactivate() {
        icon.setImageResource(R.drawable.selector_ic_scale);
        label.setTextColor(context.getResources()
            .getColorStateList(R.color.color_sub_edit_bottom_menu_text));
        hide();
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public void hide() {
        // Only a visible panel is animated out. The panel becomes GONE and the dismiss listener is
        // told only when the animation ends.
        if (panel.getVisibility() == View.VISIBLE) {

            if (animatorSet != null) {
                animatorSet.cancel();
            }
            animatorSet = new AnimatorSet();
            // Reverse of show: over 300 ms the ancestor moves from 19dp and the panel from 47dp
            // back to 0, while the panel fades out in 100 ms.
            ObjectAnimator rvTranslationAnim = ObjectAnimator
                .ofFloat(icon.getParent().getParent().getParent(), "translationY", DisplayUtil.dipToPx(context, 19f),
                    0f);
            ObjectAnimator translationAnim = ObjectAnimator
                .ofFloat(panel, "translationY", DisplayUtil.dipToPx(context, 47f), 0f);
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(panel, "alpha", 1f, 0f);
            rvTranslationAnim.setDuration(300);
            translationAnim.setDuration(300);
            alphaAnim.setDuration(100);
            animatorSet.play(rvTranslationAnim).with(translationAnim).with(alphaAnim);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The seek bar takes no input while the panel fades out.
                    seekBar.setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    panel.setVisibility(View.GONE);
                    if (dismissListener != null) {
                        dismissListener.onSeekbarDismiss();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animatorSet.start();
        }
    }

    public void show() {
        // Only a gone panel is shown. It is made visible and enabled before animating, then fades
        // in over 600 ms while, over 300 ms, the panel moves to 47dp and the ancestor to 19dp of
        // translationY.
        if (panel.getVisibility() == View.GONE) {
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            animatorSet = new AnimatorSet();
            panel.setVisibility(View.VISIBLE);
            seekBar.setEnabled(true);
            ObjectAnimator rvTranslationAnim = ObjectAnimator
                .ofFloat(icon.getParent().getParent().getParent(), "translationY", 0f, DisplayUtil.dipToPx(context, 19f));
            ObjectAnimator translationAnim = ObjectAnimator
                .ofFloat(panel, "translationY", 0f, DisplayUtil.dipToPx(context, 47f));
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(panel, "alpha", 0f, 1f);
            rvTranslationAnim.setDuration(300);
            translationAnim.setDuration(300);
            alphaAnim.setDuration(600);
            animatorSet.play(rvTranslationAnim).with(translationAnim).with(alphaAnim);
            animatorSet.start();
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (scaleListener != null) {
            scaleListener.onScaleChanged(progress, fromUser);
        }

        if (progress == 0 && !thumbIsZero) {
            thumbIsZero = true;
            seekBar.setThumb(context.getResources().getDrawable(R.drawable.sb_zero_thumb));
        } else if (thumbIsZero) {
            thumbIsZero = false;
            seekBar.setThumb(context.getResources().getDrawable(R.drawable.sb_thumb));
        }
        if (valueText != null) {
            valueText.setVisibility(View.VISIBLE);
            valueText.setText(String.valueOf(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        ViewVisibilityUtil.setVisible(true, valueText);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Hides the readout 500 ms after the finger lifts; a new progress change makes it visible
        // again.
        MainThreadHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewVisibilityUtil.setVisible(false, valueText);
            }
        }, 500);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (scaleListener != null) {
                scaleListener.onTouchDown();
            }
        }
        // Returns false so the press is not consumed and the button's own handling continues.
        return false;
    }

    /**
     * onTouchDown fires on each press of the scale button; onScaleChanged gets every progress
     * value together with the seek bar's fromUser flag.
     */
    public interface PenSizeAdjustListener {

        void onTouchDown();

        void onScaleChanged(int progress, boolean fromUser);

    }
}
