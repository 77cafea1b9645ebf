/*
 * Draws a floating speed label over other apps and updates it from GPS fixes. onCreate builds the
 * label and adds it as an overlay window. It registers for GPS updates only if fine location is
 * already granted. Each fix rewrites the text and recolours it against the static speedlimit, and
 * onDestroy undoes both registrations.
 */
package com.zalteren.radar.Service;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Shows the speed from GPS fixes over other apps, and turns it red once it reaches speedlimit
 * (0: no limit).
 */
public class TrackingService extends Service implements LocationListener {
    /**
     * Static, so every instance shares it and reads it on each fix; 0 or below never turns the
     * label red.
     */
    public static int speedlimit;
    private final IBinder binder = new LocalBinder();
    private WindowManager windowManager;
    private LocationManager locationManager;
    TextView speedometer;

    public class LocalBinder extends Binder {
        public TrackingService getService() {
            return TrackingService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        speedometer = new TextView(this);
        speedometer.setTextSize(32);
        speedometer.setPadding(24, 12, 24, 12);
        speedometer.setBackgroundColor(Color.BLACK);
        speedometer.setTextColor(Color.WHITE);
        speedometer.setText("0 km/h");
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(speedometer, params);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // Minimum time 1000 ms and minimum distance 0, so fixes arrive about once a second
            // even when standing still. Without the permission the label stays at "0 km/h".
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // getSpeed is in metres per second, and times 3.6 gives km/h: 13.9 m/s is 50.04, rounded
        // to 50.
        int speed = Math.round(location.getSpeed() * 3.6f);
        speedometer.setText(speed + " km/h");
        // Red from the limit itself upward: with limit 50, 49 stays white and 50 turns red.
        speedometer.setTextColor(speedlimit > 0 && speed >= speedlimit ? Color.RED : Color.WHITE);
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(this);
        windowManager.removeView(speedometer);
        super.onDestroy();
    }
}
