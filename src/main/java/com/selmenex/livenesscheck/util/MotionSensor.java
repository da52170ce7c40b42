package com.selmenex.livenesscheck.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The phone's accelerometer and light sensor, for the checks before a frame is analysed: light in
 * lux, the phone held upright, the phone not shaking. A device without a sensor passes its check.
 */
public class MotionSensor implements SensorEventListener {
    /** Light assumed until the light sensor reports, or on a device without one (office light). */
    private static final float DEFAULT_LUX = 100f;
    /** Share of gravity along the phone's long axis from which it counts as upright (about 45°). */
    private static final float UPRIGHT_SHARE = 0.7f;
    /** Change of acceleration (m/s², summed over the axes) between two readings that is a shake. */
    private static final float SHAKE_DELTA = 3.0f;

    private static MotionSensor instance;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor lightSensor;
    private float brightness = DEFAULT_LUX;
    private float[] last;
    private float[] current;
    /** Strength of the last acceleration reading; 0 until the accelerometer reports. */
    public float accelerationMagnitude = 0;

    public static synchronized MotionSensor getInstance() {
        if (instance == null) instance = new MotionSensor();
        return instance;
    }

    public void init(Context context) {
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        lightSensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        brightness = DEFAULT_LUX;
        last = null;
        current = null;
        accelerationMagnitude = 0;
    }

    public void start(Context context) {
        if (sensorManager == null) init(context);
        if (accelerometer != null) sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        if (lightSensor != null) sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        if (sensorManager != null) sensorManager.unregisterListener(this);
    }

    public synchronized boolean isShaking() {
        if (last == null || current == null) return false;
        float delta = Math.abs(current[0] - last[0]) + Math.abs(current[1] - last[1]) + Math.abs(current[2] - last[2]);
        return delta > SHAKE_DELTA;
    }

    public synchronized boolean isVertical() {
        if (accelerometer == null) return true;
        return current != null && accelerationMagnitude > 0 && current[1] / accelerationMagnitude >= UPRIGHT_SHARE;
    }

    public float getBrightness() {
        return brightness;
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            brightness = event.values[0];
        } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            last = current;
            current = new float[]{event.values[0], event.values[1], event.values[2]};
            accelerationMagnitude = (float) Math.sqrt(current[0] * current[0] + current[1] * current[1] + current[2] * current[2]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
