/*
 * Turns accelerometer and magnetometer readings into a compass heading and pushes it to
 * LocationService. start registers for both sensors at the given rate, but only when both sensors
 * exist; stop unregisters. Each event refreshes the stored copy for its own sensor. Once both
 * kinds have arrived, the rotation matrix gives an azimuth in degrees, which is brought into the
 * range 0 to 360.
 */
package com.garralin.cloudquery_jxydxz.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 设备方向传感器：由加速度计与磁力计算出朝向，交给定位服务（rate 为 SensorManager 的采样档位）
 */
public class DeviceSensor implements SensorEventListener {
    private final SensorManager sensorManager;
    private final int rate;
    private final LocationService locationService;
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    /**
     * Each flag turns true at that sensor's first reading and is never reset. After a stop and
     * start, the old readings are used until new ones replace them.
     */
    private boolean hasGravity, hasGeomagnetic;

    public DeviceSensor(Context context, int rate, LocationService locationService) {
        this.sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        this.rate = rate;
        this.locationService = locationService;
    }

    public void start() {
        if (sensorManager == null) {
            return;
        }
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // If either sensor is missing, nothing is registered and the heading never changes.
        if (accelerometer != null && magnetic != null) {
            sensorManager.registerListener(this, accelerometer, rate);
            sensorManager.registerListener(this, magnetic, rate);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        }
        float[] r = new float[9];
        // getRotationMatrix returns false when the readings cannot give a matrix, for example near
        // free fall; no heading is set for that event.
        if (hasGravity && hasGeomagnetic && SensorManager.getRotationMatrix(r, null, gravity, geomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(r, orientation);
            // orientation[0] is the azimuth in radians, from -π to π. For example, -90° becomes
            // (-90 + 360) % 360 = 270.
            float degree = (float) Math.toDegrees(orientation[0]);
            // setHeading also notifies the location listener, so every event that yields a heading
            // triggers a redraw of the map marker.
            locationService.setHeading((degree + 360) % 360);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
