/*
 * A seek bar that vibrates briefly whenever its progress reaches zero and still forwards every
 * change to the caller's listener. It works by wrapping whatever listener is set, so there is no
 * vibration until setOnSeekBarChangeListener has been called, even if it was called with null.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.seekbar;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.lanvaria.library.common.util.LogUtils;

public class VibratorSeekbar extends AppCompatSeekBar {
    private final static String TAG = "VibratorSeekbar";

    /**
     * Fetched from the context in every constructor; getSystemService may return null, and
     * vibrateOnZeroProgress tolerates that.
     */
    private Vibrator vibrator;

    public VibratorSeekbar(Context context) {
        super(context);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public VibratorSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public VibratorSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(seekBar, progress, fromUser);
                }
                // Runs after the caller's callback and ignores fromUser, so a programmatic
                // setProgress(0) vibrates as well.
                vibrateOnZeroProgress(progress);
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

    private void vibrateOnZeroProgress(int progress) {
        if (progress == 0) {
            try {
                // Vibrates for 100 ms; any failure, such as a missing vibrate permission or a null
                // service, is logged and swallowed so progress updates carry on.
                vibrator.vibrate(100);
            } catch (Throwable t) {
                LogUtils.logThrowableOnly(TAG, t);
            }
        }
    }

}
