/*
 * Reports shakes by watching the accelerometer. Construction registers for events at game rate,
 * and each event at least 70 ms after the last accepted one is compared with the previous reading.
 * When the estimated rate of change reaches the threshold, the OnShakeListener given to
 * setOnShakeListener is called. unregister stops the events.
 */
package com.pelnemex.dlnasdk.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {
    private final Context context;
    private SensorManager sensorManager;
    private Sensor sensor;
    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastTime;
    private OnShakeListener listener;

    public ShakeDetector(Context context) {
        this.context = context;
        register();
    }

    /**
     * Does nothing when the sensor service or an accelerometer is unavailable; unregister then
     * also returns early.
     */
    public void register() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (sensor == null) return;
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void unregister() {
        if (sensor == null) return;
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        //现在检测时间
        long currentTime = System.currentTimeMillis();

        // Events under 70 ms apart are dropped without updating lastTime, so the gap is always
        // measured from the last accepted event.
        long diffTime = currentTime - lastTime;
        if (diffTime < 70) {
            return;
        }
        lastTime = currentTime;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;

        // This is the distance between readings divided by elapsed milliseconds, scaled by 10000.
        // A change of 30 over 70 ms gives about 4286, which fires; 20 over 70 ms gives about 2857,
        // which does not. The first event compares with zeros over the gap since lastTime 0, so
        // its value is near zero.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / diffTime * 10000;
        // 达到速度阀值，发出提示
        if (speed >= 4000) {
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    public interface OnShakeListener {
        void onShake();
    }
}
