/*
 * Opens ExitScreenActivity under Robolectric and checks its app list, pull-to-refresh order, ad
 * card and Back handling. Before each test the HTTP proxy properties point at a free loopback
 * port. Plain HTTP requests that use these properties go to whatever listens there: AppsBackend
 * when a test starts it, otherwise nothing, so the request fails. The properties are cleared after
 * each test so they don't reach other tests.
 */
package com.zalteren.radar.Ui;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalteren.radar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.AppsBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 to 10: the exit screen's app list, refresh, native ad and back dialog. */
@RunWith(RobolectricTestRunner.class)
public class ExitScreenActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private int port;

    @Before
    public void pointProxyAtFreePort() throws Exception {
        // Port 0 lets the system pick a free port; the socket is closed at once so the backend can
        // bind that port later.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @After
    public void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private ExitScreenActivity open() {
        return Robolectric.buildActivity(ExitScreenActivity.class).setup().get();
    }

    /**
     * Polls up to 400 times, 25 ms apart, for about 10 seconds in all. Each round it idles the
     * main looper so callbacks posted from the network thread can run. On timeout it returns
     * quietly and leaves the next assertion to fail.
     */
    private void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Idles first so layout pending after a data change is applied, then reads the attached child
     * rows as TextViews.
     */
    private List<String> names(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return names;
    }

    @Test
    public void listArrivesSortedEachPullReversesItAndAnAppOpensItsLink() throws Exception {
        // Serves the list on the port the proxy points at; without this call the request fails,
        // which the next test relies on.
        AppsBackend.main(new String[]{String.valueOf(port)});
        ExitScreenActivity exit = open();
        RecyclerView list = exit.findViewById(R.id.rvList);
        idleUntil(() -> list.getChildCount() > 0);
        // The rows must arrive in alphabetical order.
        assertEquals(Arrays.asList("Compass", "Fuel Log", "Speed Camera Map"), names(list));

        // The refresh listener is read by reflection from SwipeRefreshLayout's private mListener
        // field, so the test calls it directly instead of simulating a swipe.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(exit.pullToRefresh, "mListener");
        pull.onRefresh();
        // Each refresh reverses the current order, so two refreshes restore the first one.
        assertEquals(Arrays.asList("Speed Camera Map", "Fuel Log", "Compass"), names(list));
        pull.onRefresh();
        assertEquals(Arrays.asList("Compass", "Fuel Log", "Speed Camera Map"), names(list));

        // After two refreshes the first row is Compass again, so its link is checked. The intent
        // must carry FLAG_ACTIVITY_NEW_TASK because the adapter starts it from its stored context.
        list.getChildAt(0).performClick();
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.compass", link.getDataString());
        assertTrue((link.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void failedCallShowsItsMessage() throws Exception {
        open();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // With no backend started, the request to the proxy port fails, and the toast must contain
        // that port number.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(String.valueOf(port)));
    }

    @Test
    public void nativeAdFillsItsCard() {
        ExitScreenActivity exit = open();
        // Checked right after setup without idling, so the ad must be loaded and bound during
        // creation.
        assertEquals(View.VISIBLE, exit.nativeAdContainer.getVisibility());
        assertEquals("Sample advertiser", ((TextView) exit.adView.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("Install", ((TextView) exit.adView.findViewById(R.id.native_ad_call_to_action)).getText().toString());
    }

    @Test
    public void firstBackShowsDialogAndTheNextOpensStart() {
        ExitScreenActivity exit = open();
        // The first Back shows a dialog. Yes opens the developer's store page, and No finishes the
        // screen.
        exit.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvYes).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Developer",
                shadowOf(app).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.tvNo).performClick();
        assertTrue(exit.isFinishing());

        exit.onBackPressed();
        // A second Back on the same activity opens StartActivity instead of the dialog.
        assertEquals(StartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
