package com.selnevio.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports the device tilt from the accelerometer, for the parallax effect. Each reading goes to the
 * listener as (x, y) in m/s^2, in screen axes:
 * portrait: x = values[0], y = values[1];
 * landscape: x = values[1], y = -values[0] (the sensor axes are fixed to the device, so a quarter
 * turn swaps them).
 * On a device without an accelerometer nothing is reported.
 */
public class SensorParallax implements SensorEventListener {

    public interface SensorParallaxListener {
        void onChangeListener(float x, float y);
    }

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private SensorParallaxListener listener;
    private boolean landscape = false;

    public SensorParallax(Context context, SensorParallaxListener listener) {
        this.listener = listener;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public void start() {
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (landscape) {
            listener.onChangeListener(event.values[1], -event.values[0]);
        } else {
            listener.onChangeListener(event.values[0], event.values[1]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
