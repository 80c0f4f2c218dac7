/*
 * Shows a modal progress indicator whose image view's background is an AnimationDrawable. The
 * animation starts when the dialog shows and stops when it is dismissed. Builder.create inflates
 * the layout, keeps the image view in progressImage, sets the content at a fixed 120x90 dp, and
 * can place the window by gravity and offsets. Dialogs built straight from the constructors have
 * no progressImage, so they show and dismiss without touching any animation. show and dismiss act
 * only when the showing state calls for it, and each logs any Throwable instead of throwing.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class ProgressDialog2 extends Dialog {

    private static final String TAG = "CommonProgressDialog";
    /**
     * Assigned only by Builder.create; null otherwise.
     */
    private ImageView progressImage;

    public ProgressDialog2(Context context) {
        super(context);
    }

    public ProgressDialog2(Context context, int theme) {
        super(context, theme);
    }

    protected ProgressDialog2(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void dismiss() {
        // Calling dismiss on a dialog that is not showing does nothing.
        if (isShowing()) {
            try {
                if (progressImage != null) {
                    // The stop runs later on the view's message queue, after this method returns,
                    // so the surrounding try does not cover the cast or the stop call.
                    progressImage.post(new Runnable() {
                        @Override
                        public void run() {
                            AnimationDrawable drawable = (AnimationDrawable) progressImage.getBackground();
                            drawable.stop();
                        }
                    });
                }
                super.dismiss();
            } catch (Throwable e) {
                Log.w(TAG, e);
            }
        }
    }

    @Override
    public void show() {
        try {
            // A second show while visible does nothing, so the animation is not restarted.
            if (!isShowing()) {
                super.show();
                if (progressImage != null) {
                    // Posted after super.show so the start is queued once the window has been
                    // shown.
                    progressImage.post(new Runnable() {
                        @Override
                        public void run() {
                            AnimationDrawable drawable = (AnimationDrawable) progressImage.getBackground();
                            drawable.start();
                        }
                    });
                }
            }
        } catch (Throwable e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Builder builde the instance of dialog
     */
    public static class Builder {
        private Context context;

        /**
         * By default the dialog cannot be cancelled by a touch outside it or by back.
         */
        private boolean canceledOnTouchOutside = false;
        private boolean cancelable = false;
        /**
         * A value of 0 or less makes create fall back to the default theme.
         */
        private int themeResId;

        /**
         * Only when setPosition has been called does create override the window gravity and
         * offsets.
         */
        private boolean hasPosition = false;
        private int gravity, offsetX, offsetY;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setThemeResId(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        /**
         * Sets whether touching outside the dialog cancels it.
         */
        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * offsetX and offsetY are applied as WindowManager.LayoutParams x and y, which offset the
         * window relative to the given gravity.
         */
        public Builder setPosition(int gravity, int offsetX, int offsetY) {
            this.hasPosition = true;
            this.gravity = gravity;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        /**
         * Sets a flag that determines whether the dialog can be cancelled or not.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Create the actual dialog instance.
         */
        public ProgressDialog2 create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ProgressDialog2 dialog;
            // When themeResId is unset or not positive, the default theme is
            // R.style.updateDialog_disable_dim.
            int theme = themeResId <= 0 ? R.style.updateDialog_disable_dim : this.themeResId;
            dialog = new ProgressDialog2(context, theme);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);

            // Inflated with no parent, so the root's own layout params are not applied; the
            // explicit params passed to setContentView below set the size.
            View layout = inflater.inflate(R.layout.dialog_progress, null);
            // The nested builder can set the dialog's private field directly; this is the only
            // place progressImage gets a value.
            dialog.progressImage = (ImageView) layout.findViewById(R.id.iv_dialog);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DisplayUtil.dpToPxWithContext(context, 120), DisplayUtil.dpToPxWithContext(context, 90));
            dialog.setContentView(layout, params);

            // Without setPosition the window keeps the gravity and offsets from its theme.
            if (hasPosition) {
                Window w = dialog.getWindow();
                WindowManager.LayoutParams mLP = w.getAttributes();
                w.setGravity(gravity);
                mLP.x = offsetX;
                mLP.y = offsetY;
                w.setAttributes(mLP);
            }

            return dialog;
        }
    }
}
