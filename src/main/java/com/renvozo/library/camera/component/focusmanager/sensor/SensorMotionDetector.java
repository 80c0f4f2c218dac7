package com.renvozo.library.camera.component.focusmanager.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.CallSuper;

/**
 * Base for detectors that register themselves as a listener for one sensor type; the held sensor
 * field doubles as the "currently listening" flag.
 */
public abstract class SensorMotionDetector implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor sensor;
    private Context context;

    SensorMotionDetector(@NonNull Context context) {
        this.context = context;
        sensorManager = (SensorManager) this.context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    //getSensorType should return one of the Sensor.TYPE_* constants defined in the Sensor class.
    abstract int getSensorType();

    /**
     * start listening to the sensor; if a sensor is already registered, stop listening instead
     */
    @AnyThread
    public @CallSuper
    void startListening() {
        // A second start call while registered acts as a toggle and unregisters, so starting twice
        // leaves the detector stopped.
        if (sensor != null) {
            stopListening();
            return;
        }
        // getDefaultSensor returns null on devices without this sensor type, and the sensor field
        // then stays null, so a later start will try again.
        sensor = sensorManager.getDefaultSensor(getSensorType());
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * Stop listening to the sensor and release any resources
     */
    @AnyThread
    public @CallSuper
    void stopListening() {
        // The sensor check makes stopping idempotent: calling stop before start, or twice,
        // unregisters nothing.
        if (sensor != null && sensorManager != null) {
            sensorManager.unregisterListener(this, sensor);
        }
        if (sensor != null) {
            sensor = null;
        }
    }
}
