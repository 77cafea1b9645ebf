/*
 * Drives the trip flow under Robolectric. StartActivity forwards to Home, and Home hands typed or
 * placeholder values to DetailsActivity. DetailsActivity then starts TrackingService plus
 * navigation or WithoutMapActivity, asking for the overlay permission when it is missing.
 * ShadowSettings.setCanDrawOverlays decides whether that permission is held. The application
 * shadow's queues of started and stopped activities and services show what each action launched,
 * and each read removes the entry it returns.
 */
package com.zalteren.radar.Ui;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.zalteren.radar.R;
import com.zalteren.radar.Service.TrackingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 to 5: start, plan a trip, its details, starting it and the overlay permission. */
@RunWith(RobolectricTestRunner.class)
public class TripTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns and removes the next started activity intent; null once none remain.
     */
    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    private String nextService() {
        return shadowOf(app).getNextStartedService().getComponent().getClassName();
    }

    private DetailsActivity details(Intent intent) {
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
    }

    /**
     * Builds the intent Home sends, with the same "Location" and "SpeedLimit" extra keys.
     */
    private Intent trip(String location, String speed) {
        return new Intent(app, DetailsActivity.class).putExtra("Location", location).putExtra("SpeedLimit", speed);
    }

    private DetailsActivity details(String location, String speed) {
        return details(trip(location, speed));
    }

    /**
     * Types into Home's fields, presses the button and opens DetailsActivity with the intent Home
     * started, so the extras arrive exactly as the app sends them.
     */
    private DetailsActivity plan(HomeActivity home, String location, String speed) {
        home.location.setText(location);
        home.speed.setText(speed);
        home.findViewById(R.id.btnDetails).performClick();
        return details(nextActivity());
    }

    /**
     * Idles after the click so handlers that post to the main looper have run.
     */
    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startOpensHome() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void homeSendsTypedValuesOrBlanksToDetails() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DetailsActivity typed = plan(home, "Berlin", "80");
        assertEquals("Destination: Berlin", typed.locationdetails.getText().toString());
        assertEquals("Speed limit: 80", typed.speeddetails.getText().toString());

        // Empty fields must arrive as the placeholder texts, which DetailsActivity shows after its
        // labels.
        DetailsActivity blank = plan(home, "", "");
        assertEquals("Destination: No Location Selected", blank.locationdetails.getText().toString());
        assertEquals("Speed limit: No Speed Selected", blank.speeddetails.getText().toString());

        home.onBackPressed();
        assertEquals(ExitScreenActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test(expected = IllegalArgumentException.class)
    public void detailsWithoutSpeedLimitThrows() {
        details(new Intent(app, DetailsActivity.class).putExtra("Location", "Berlin"));
    }

    @Test
    public void startWithPermissionStartsServiceAndNavigation() {
        ShadowSettings.setCanDrawOverlays(true);
        details("Berlin", "80").startmytrip.performClick();
        // The "80" extra must be parsed into the static limit when the trip starts.
        assertEquals(80, TrackingService.speedlimit);
        assertEquals(TrackingService.class.getName(), nextService());
        Intent map = nextActivity();
        assertEquals("google.navigation:q=Berlin", map.getDataString());
        // With a speed given, the trip opens a turn-by-turn navigation URI for the destination,
        // bound to the maps package.
        assertEquals("com.google.android.apps.maps", map.getPackage());
    }

    @Test
    public void startWithoutSpeedOpensTripWithoutMap() {
        ShadowSettings.setCanDrawOverlays(true);
        // A leftover limit is set first to show that the placeholder speed resets it to 0, which
        // also turns off the red warning.
        TrackingService.speedlimit = 50;
        details("Berlin", "No Speed Selected").startmytrip.performClick();
        assertEquals(0, TrackingService.speedlimit);
        assertEquals(WithoutMapActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals(TrackingService.class.getName(), nextService());
    }

    @Test
    public void withoutPermissionAsksForItAndHandlesTheAnswer() {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<DetailsActivity> screen = Robolectric.buildActivity(DetailsActivity.class, trip("Berlin", "80")).setup();
        DetailsActivity details = screen.get();
        details.startmytrip.performClick();
        // Without the permission, no service starts until the user answers the dialog.
        assertNull(shadowOf(app).getNextStartedService());
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        assertEquals(DetailsActivity.REQUEST_CODE, settings.requestCode);

        // A cancelled result shows a refusal dialog. Its negative button returns to Home, and its
        // positive button shows a new dialog, not the same one.
        shadowOf(details).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        click(refused, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(HomeActivity.class.getName(), nextActivity().getComponent().getClassName());
        click(refused, DialogInterface.BUTTON_POSITIVE);
        assertNotSame(refused, ShadowDialog.getLatestDialog());

        ShadowSettings.setCanDrawOverlays(true);
        // Drains the stop recorded by the first resume, so the last assertion sees only stops from
        // the coming resume.
        shadowOf(app).getNextStoppedService(); // the first resume's stop
        screen.pause().stop();
        // The OK result arrives while the activity is stopped, as on return from settings. The
        // service must start after restart and resume, and that resume must not stop it.
        shadowOf(details).receiveResult(settings.intent, Activity.RESULT_OK, null);
        screen.restart().resume();
        assertEquals(TrackingService.class.getName(), nextService());
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void resumeStopsTheService() {
        details("Berlin", "80");
        // Setting up DetailsActivity runs onResume, which must stop TrackingService.
        assertEquals(TrackingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
