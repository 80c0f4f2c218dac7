/*
 * Drives the blur tool's slider panel and builds the images the blur view needs. showSeekbar and
 * hideSeekbar slide and fade the panel while nudging the icon's container, and they share one
 * AnimatorSet so a new run cancels the last. The slider reports its value to the view only when
 * released. processBlur makes two blurred copies of the base image plus a mask on a background
 * task, then hands all three to the view. initViews must run before any other method, since each
 * one uses the views it looks up.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.relight;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.component.mvp.presenter.BasePresenter;
import com.lanvaria.library.common.util.AppContextHolder;
import com.renvozo.core.imageloader.MteImageLoader;
import com.renvozo.core.processor.BlurProcessor;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.blur.BlurView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh.ImageSegmentExecutor;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ThreadUtil;

/**
 * 模糊presenter
 */
public class BlurPresenter extends BasePresenter<BlurView> {

    private SeekBar blurSeekBar;
    private AnimatorSet animatorSet;
    /**
     * Last degree passed to processBlur, set on the calling thread before the background work
     * starts.
     */
    private float blurLevel;
    /**
     * Records whether the slider currently shows the zero-progress thumb drawable.
     */
    private boolean isZeroThumb;
    private TextView progressText;
    /**
     * Created with the thread that constructs the presenter, so posted callbacks run on that
     * thread's looper.
     */
    private Handler handler = new Handler();
    private RelativeLayout blurSettingLayout;
    private ImageView blurIcon;

    /**
     * Divides the image width to get the stack-blur radius at full degree; the smaller divisor
     * gives the stronger blur.
     */
    private static final float SMALL_BLUR_DIVISOR = 12f;
    private static final float LARGE_BLUR_DIVISOR = 24f;

    public void hideSeekbar() {
        // Only a visible panel is animated away; otherwise the dismiss callback is still
        // delivered, but posted so it arrives asynchronously in both cases.
        if (blurSettingLayout.getVisibility() == View.VISIBLE) {
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            animatorSet = new AnimatorSet();
            // Animates the view three parents above blurIcon back from DisplayUtil.dp2px(activity, 19) to 0,
            // mirroring showSeekbar.
            ObjectAnimator blurIconAni = ObjectAnimator.ofFloat(blurIcon.getParent().getParent().getParent(), "translationY", DisplayUtil.dp2px(activity, 19),0);
            ObjectAnimator blurSeekbarAni = ObjectAnimator.ofFloat(blurSettingLayout, "translationY", DisplayUtil.dp2px(activity, 47), 0);
            ObjectAnimator blurSeekbarAlpha = ObjectAnimator.ofFloat(blurSettingLayout, "alpha", 1.0f, 0f);
            blurIconAni.setDuration(300);
            blurSeekbarAni.setDuration(300);
            blurSeekbarAlpha.setDuration(100);
            animatorSet.play(blurIconAni).with(blurSeekbarAni).with(blurSeekbarAlpha);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Stops the slider taking input while the panel fades out.
                    blurSeekBar.setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The panel is made GONE only once the animation ends, which is the state
                    // showSeekbar checks before it will run again.
                    blurSettingLayout.setVisibility(View.GONE);
                    getView().onSeekbarDismiss();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animatorSet.start();
        }else {
            // The view still learns that the panel is dismissed even when it was already hidden.
            handler.post(() -> getView().onSeekbarDismiss());
        }
    }

    public float getBlurLevel(){
        return blurLevel;
    }

    public void showSeekbar() {
        // Runs only from the fully hidden state.
        if (blurSettingLayout.getVisibility() == View.GONE) {
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            animatorSet = new AnimatorSet();
            // Visibility must be set before the fade-in starts, or the alpha animation would play
            // on an invisible view.
            blurSettingLayout.setVisibility(View.VISIBLE);
            blurSeekBar.setEnabled(true);
            ObjectAnimator blurIconAni = ObjectAnimator.ofFloat(blurIcon.getParent().getParent().getParent(), "translationY", 0, DisplayUtil.dp2px(activity, 19));
            ObjectAnimator blurSeekbarAni = ObjectAnimator.ofFloat(blurSettingLayout, "translationY", 0,DisplayUtil.dp2px(activity, 47));
            // The fade runs for 600 ms while both slides take 300 ms, so the panel keeps fading in
            // after it reaches its place.
            ObjectAnimator blurSeekbarAlpha = ObjectAnimator.ofFloat(blurSettingLayout, "alpha", 0, 1.0f);
            blurIconAni.setDuration(300);
            blurSeekbarAni.setDuration(300);
            blurSeekbarAlpha.setDuration(600);
            animatorSet.play(blurIconAni).with(blurSeekbarAni).with(blurSeekbarAlpha);
            animatorSet.start();
        }
    }

    public void processBlur(NativeBitmap baseBitmap, float degree) {
        this.blurLevel = degree;
        ThreadUtil.runInBackground(() -> {
            // A null or recycled bitmap gives no callback at all, so the view keeps its previous
            // images.
            if (baseBitmap != null && !baseBitmap.isRecycled()) {
                // Each blur works on its own copy, so baseBitmap stays unblurred for segmentation
                // below.
                NativeBitmap smallBlurBitmap = baseBitmap.copy();
                NativeBitmap largeBlurBitmap = baseBitmap.copy();
                // Radius is width / 12 * degree, truncated to int: a 1200-pixel-wide image at
                // degree 0.5 gives 100 * 0.5 = 50.
                BlurProcessor.stackBlur(smallBlurBitmap, (int) ((smallBlurBitmap.getWidth() / SMALL_BLUR_DIVISOR) * degree));
                // Half the radius of the small blur: the same 1200-pixel image at degree 0.5 gives
                // 50 * 0.5 = 25.
                BlurProcessor.stackBlur(largeBlurBitmap, (int) ((largeBlurBitmap.getWidth() / LARGE_BLUR_DIVISOR) * degree));
                // Default mask from the bundled asset, used as-is when segmentation is not ready
                // or returns null.
                NativeBitmap resultBitmap = MteImageLoader.loadImageFromFileToNativeBitmap("tools/defocus/defocus.jpg", -1);
                // use the segmentation result instead of the default mask when segmentation is available
                if (ImageSegmentExecutor.isModelReady()) {
                    Bitmap resultSegmentation = ImageSegmentExecutor.segment(baseBitmap, false, 0);
                    if (resultSegmentation != null) {
                        resultBitmap = NativeBitmap.createBitmap();
                        resultBitmap.setImage(resultSegmentation);
                    }
                    if (resultSegmentation != null) {
                        // The Android bitmap is recycled only after setImage has been given it.
                        resultSegmentation.recycle();
                    }
                }
                // Called from inside the runInBackground task, not posted back through handler.
                getView().onProcessResultBitmap(resultBitmap, smallBlurBitmap, largeBlurBitmap);
            }
        });
    }

    public void initViews(View rootView) {
        blurSettingLayout = rootView.findViewById(R.id.rl_set_blur);
        blurSeekBar = rootView.findViewById(R.id.sb_blur);
        // Set before the listener is attached, so this initial value triggers no callback while
        // progressText is still unassigned.
        blurSeekBar.setProgress(20);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows the live value on every change; onStopTrackingTouch hides it again.
                progressText.setVisibility(View.VISIBLE);
                progressText.setText(""+seekBar.getProgress());
                // Swaps the thumb drawable when progress reaches 0 and swaps it back on the next
                // change while the zero thumb is showing.
                if (progress == 0 && isZeroThumb == false) {
                    isZeroThumb = true;
                    blurSeekBar.setThumb(AppContextHolder.getContext().getResources().getDrawable(R.drawable.sb_zero_thumb));
                } else if (isZeroThumb == true) {
                    isZeroThumb = false;
                    blurSeekBar.setThumb(AppContextHolder.getContext().getResources().getDrawable(R.drawable.sb_thumb));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The view gets the new value only when the finger lifts, not on each intermediate
                // change.
                getView().onSeekbarChanged(seekBar.getProgress());
                // The label stays on screen 500 ms after release before it is hidden.
                handler.postDelayed(() -> progressText.setVisibility(View.GONE), 500 );
            }
        });
        blurIcon = rootView.findViewById(R.id.ic_blurry);
        progressText = rootView.findViewById(R.id.tv_blur_progress);
    }


}
