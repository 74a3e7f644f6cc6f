/*
 * Wraps Android's LocationManager. It asks for GPS and network updates every 1000 ms with no
 * minimum distance, delivered on the main looper, and keeps the latest fix of each. Every new fix,
 * and every heading that DeviceSensor sets through setHeading, calls the single
 * OnLocationChangeListener. Network fixes also record the wall-clock time they arrived. The
 * started flag keeps start and stop from running twice, and stop also stops the sensor.
 */
package com.garralin.cloudquery_jxydxz.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * 定位服务：由 Android 的 LocationManager 提供卫星定位与网络（基站、WiFi）定位，方向由 DeviceSensor 提供（开启罗盘时启动）
 */
public class LocationService {
    public interface OnLocationChangeListener {
        void onLocationChange();
    }

    private final LocationManager locationManager;
    private DeviceSensor sensor;
    private OnLocationChangeListener listener;
    private Location gpsLocation;
    private Location networkLocation;
    /**
     * This is the time the fix was received, not Location.getTime. It stays 0 until the first
     * network fix.
     */
    private long networkLocationTime;
    /**
     * In degrees, as set by DeviceSensor. It is 0 before the first reading.
     */
    private float heading;
    private boolean started;

    private final LocationListener gpsListener = new SimpleListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Runs on the main thread because the updates are requested with the main looper.
            gpsLocation = location;
            notifyChange();
        }
    };

    private final LocationListener networkListener = new SimpleListener() {
        @Override
        public void onLocationChanged(Location location) {
            networkLocation = location;
            networkLocationTime = System.currentTimeMillis();
            notifyChange();
        }
    };

    public LocationService(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 开始定位（无定位权限或没有该定位方式时跳过）
     */
    public void start() {
        // started is set before the requests, so if both fail, for example for lack of permission,
        // start does nothing more until stop is called.
        if (started || locationManager == null) {
            return;
        }
        started = true;
        request(LocationManager.GPS_PROVIDER, gpsListener);
        request(LocationManager.NETWORK_PROVIDER, networkListener);
    }

    private void request(String provider, LocationListener l) {
        try {
            // Each provider fails on its own: SecurityException without permission, or
            // IllegalArgumentException for an unknown provider. The network provider can therefore
            // run without GPS.
            locationManager.requestLocationUpdates(provider, 1000, 0, l, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        if (started) {
            started = false;
            // started can only be true when locationManager was non-null, so no null check is
            // needed here.
            locationManager.removeUpdates(gpsListener);
            locationManager.removeUpdates(networkListener);
            if (sensor != null) {
                sensor.stop();
            }
        }
    }

    public void setSensor(DeviceSensor sensor) {
        this.sensor = sensor;
    }

    public DeviceSensor getSensor() {
        return sensor;
    }

    public void setOnLocationChangeListener(OnLocationChangeListener listener) {
        this.listener = listener;
    }

    /** 最新的卫星定位，没有时为 null */
    public Location getLocation() {
        return gpsLocation;
    }

    public Location getNetworkLocation() {
        return networkLocation;
    }

    public long getNetworkLocationTime() {
        return networkLocationTime;
    }

    /** 设备朝向（度，正北为 0，顺时针） */
    public float getHeading() {
        return heading;
    }

    /**
     * Package-private, so only classes in this package, such as DeviceSensor, can set the heading.
     */
    void setHeading(float heading) {
        this.heading = heading;
        notifyChange();
    }

    private void notifyChange() {
        if (listener != null) {
            listener.onLocationChange();
        }
    }

    /**
     * Supplies empty status callbacks so each listener overrides onLocationChanged alone.
     */
    private abstract static class SimpleListener implements LocationListener {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
