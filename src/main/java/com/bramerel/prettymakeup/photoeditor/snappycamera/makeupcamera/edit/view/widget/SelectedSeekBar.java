/*
 * A SeekBar that swaps its thumb drawable when the progress lands on one chosen value, the "none"
 * progress. Every progress change reported through the wrapped listener and every call to
 * setNoneProgress runs updateThumb. updateThumb shows the thumb from the styleable attribute at
 * that value and restores R.drawable.sb_thumb when progress moves away. The thumbSelected flag
 * keeps the two calls in step with the drawable currently shown.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class SelectedSeekBar extends SeekBar {

    private static final String TAG = "SelectedSeekBar";

    public static final int NONE = 0;

    private Paint paint;
    /**
     * Progress value that shows the selected thumb. It starts at 100, the same as MAX_PROGRESS.
     */
    private int noneProgress = 100;

    private int selectedThumbRes;
    /**
     * True while the selected thumb is shown, so moving away restores the default thumb once
     * rather than on every change.
     */
    private boolean thumbSelected;

    public static final int MAX_PROGRESS = 100;

    public SelectedSeekBar(Context context) {
        this(context, null);
    }

    public SelectedSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Re-checks the current progress at once, so the thumb matches the new target without waiting
     * for the next progress change.
     */
    public void setNoneProgress(int noneProgress) {
        this.noneProgress = noneProgress;
        invalidate();

        updateThumb(getProgress());
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setAntiAlias(true);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SelectedSeekBar);
        // Reads the first attribute of the SelectedSeekBar styleable and falls back to 0 when it
        // is not set.
        selectedThumbRes = ta.getResourceId(0, 0);
        ta.recycle();
    }

    @Override
    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        // Wraps the caller's listener so updateThumb runs after every progress change, even when
        // the listener passed in is null. Until this method is called, the thumb changes only
        // through setNoneProgress.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(seekBar, progress, fromUser);
                }

                updateThumb(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    public SelectedSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void updateThumb(int progress) {
        // With noneProgress 100, progress 100 shows the selected thumb. Progress 99 then restores
        // sb_thumb, and progress 98 after that changes nothing because thumbSelected is already
        // false.
        if (progress == noneProgress) {
            setThumb(getResources().getDrawable(selectedThumbRes));
            // setThumb recomputes the offset from the new drawable's width, so it is forced back
            // to 0 after each swap.
            setThumbOffset(0);
            thumbSelected = true;
        } else if (thumbSelected) {
            setThumb(getResources().getDrawable(R.drawable.sb_thumb));
            setThumbOffset(0);
            thumbSelected = false;
        }
    }

}
