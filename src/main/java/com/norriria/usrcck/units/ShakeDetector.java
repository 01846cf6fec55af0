package com.norriria.usrcck.units;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测
 */
public class ShakeDetector implements SensorEventListener {
    // 超过重力加速度的倍数视为摇动
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.5f;
    /**
     * At most one shake per 500 ms; later peaks inside that window are dropped.
     */
    private static final long SHAKE_INTERVAL_MS = 500;
    private final SensorManager sensorManager;
    private OnShakeListener listener;
    private long lastShakeTime;

    public interface OnShakeListener {
        void onShake();
    }

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void startListening(OnShakeListener listener) {
        // Set before registering, because onSensorChanged calls the listener without a null check.
        this.listener = listener;
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    public void stopListening() {
        // Unregisters this detector from all sensors; the listener field is kept.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each axis is divided by standard gravity, so a device at rest reads about 1 g; e.g. 20
        // m/s² on one axis is about 2.04 g, below the 2.5 threshold.
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        long now = System.currentTimeMillis();
        if (gForce > SHAKE_THRESHOLD_GRAVITY && now - lastShakeTime > SHAKE_INTERVAL_MS) {
            lastShakeTime = now;
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
