/*
 * Runs TrackingService under Robolectric with fine location granted, feeds it simulated GPS fixes
 * and checks the overlay's text and colour against the static limit. Each fix first moves the main
 * looper's clock forward. It then posts a location with the given speed and idles, so the listener
 * has run before the assertions.
 */
package com.zalteren.radar.Service;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the speedometer over other apps. */
@RunWith(RobolectricTestRunner.class)
public class TrackingServiceTest {
    private TrackingService service;

    @Before
    public void start() {
        // Must come before setupService, because onCreate registers for GPS only when the
        // permission is already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        service = Robolectric.setupService(TrackingService.class);
    }

    private void fix(float kmh) {
        // Moves the clock forward by the service's 1000 ms update interval before each new fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // Speed goes in as m/s: 49 km/h is about 13.61 m/s, which the service multiplies by 3.6
        // and rounds back to 49.
        location.setSpeed(kmh / 3.6f);
        // Stamps the fix with the current elapsed time so it carries the same clock the looper was
        // advanced on.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) service.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheSpeedAndWarnsFromTheLimit() {
        // A parent shows the label was added to the window during onCreate.
        assertNotNull(service.speedometer.getParent());
        assertSame(service, ((TrackingService.LocalBinder) service.onBind(null)).getService());
        // The limit is static and outlives a test, so each test sets the value it relies on.
        TrackingService.speedlimit = 50;
        fix(49);
        assertEquals("49 km/h", service.speedometer.getText().toString());
        assertEquals(Color.WHITE, service.speedometer.getCurrentTextColor());
        fix(50);
        assertEquals("50 km/h", service.speedometer.getText().toString());
        assertEquals(Color.RED, service.speedometer.getCurrentTextColor());
    }

    @Test
    public void noLimitNeverWarns() {
        TrackingService.speedlimit = 0;
        fix(200);
        assertEquals(Color.WHITE, service.speedometer.getCurrentTextColor());
    }
}
