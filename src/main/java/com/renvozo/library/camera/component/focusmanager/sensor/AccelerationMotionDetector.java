/*
 * Turns accelerometer readings into motion-started and motion-stopped callbacks by comparing the
 * magnitude of each reading with the one before it. The superclass registers this detector for the
 * type returned by getSensorType. onSensorChanged then updates the shared lastAcceleration,
 * isMoving and lastChangeTimeMs state and notifies the optional MotionListener.
 */
package com.renvozo.library.camera.component.focusmanager.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;

import androidx.annotation.MainThread;
import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 这个类是对加速度传感器进行监听加速度的变化
 */
public class AccelerationMotionDetector extends SensorMotionDetector {
    private static final float SENSOR_EARTH_GRAVITY = 9.80665F;
    private static final float LOW_THRESHOLD = 0.399F;
    private static final float MID_THRESHOLD = 0.599F;
    private static final float HIGH_THRESHOLD = 0.799F;
    private final float moveThreshold;
    private final long quietPeriodMs;
    private final long debounceMs;
    private MotionListener listener;
    private boolean isMoving = false;
    private long lastChangeTimeMs = System.currentTimeMillis();
    /**
     * Starts at standard gravity so that the first reading from a device at rest gives a change
     * near zero rather than a false motion start.
     */
    private float lastAcceleration = SENSOR_EARTH_GRAVITY;

    public AccelerationMotionDetector(@NonNull Context context, @Nullable MotionListener listener) {
        super(context);
        this.moveThreshold = LOW_THRESHOLD;
        this.quietPeriodMs = 2000L;
        this.debounceMs = 2000L;
        this.listener = listener;
    }

    @Override
    int getSensorType() {
        return Sensor.TYPE_ACCELEROMETER;
    }

    @MainThread
    @Override
    public void onSensorChanged(SensorEvent event) {

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Keeps the previous magnitude before the field is overwritten, so the change between two
        // consecutive readings can be measured.
        float lastAcceleration = this.lastAcceleration;


        //加速度的公式算式sqrt(x*x+y*y+z*z)
        this.lastAcceleration = (float) Math.sqrt((double) (x * x + y * y + z * z));
        float delta = Math.abs(this.lastAcceleration - lastAcceleration);

        // For example, a previous magnitude of 9.81 and a new one of 10.31 give a change of 0.5,
        // which is above 0.399. The start time is refreshed and onMotionStarted fires, and this
        // repeats for every such reading even while already moving.
        if (delta > moveThreshold) {
            long currentTimeMillis = System.currentTimeMillis();
            this.lastChangeTimeMs = currentTimeMillis;

            isMoving = true;
            if (this.listener != null) {
                this.listener.onMotionStarted();
            }
        } else if (System.currentTimeMillis() - this.lastChangeTimeMs > quietPeriodMs && this.isMoving) {
            //加速度静默 quietPeriodMs后
            this.isMoving = false;

            // Reached once per movement, because isMoving is cleared first. It happens only when a
            // reading arrives more than quietPeriodMs after the last large change, so without
            // further sensor events no stop is reported.
            if (listener != null) {
                this.listener.onMotionStopped();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @AnyThread
    public interface MotionListener {
        //机器开始运动
        void onMotionStarted();

        //机器运动停止
        void onMotionStopped();
    }
}
