/*
 * Walks the app's screens in order. It starts from the package's launch intent and builds each
 * started activity through setup. It prints the visible texts of each screen's view tree, then
 * takes the next activity the application recorded as started. It stops when no intent is left,
 * and intents without a component, such as links to other apps, are only printed.
 */
package com.zalteren.radar;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command, not a test: Robolectric hosts the app as a device would. It creates the
 * manifest's launcher activity, follows each activity that the last one starts, and prints each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // getNextStartedActivity removes the intent it returns, so each started screen is visited
        // once.
        for (; next != null; next = shadowOf(app).getNextStartedActivity()) {
            if (next.getComponent() == null) {
                System.out.println("Sent to another app: " + next);
                continue;
            }
            // asSubclass throws ClassCastException if the named class is not an Activity.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            System.out.println("Screen: " + screen.getName());
            print(activity.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets, so input boxes still appear in the
            // output.
            System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            // Groups are walked regardless of their own visibility; a child of a hidden group
            // fails isShown and is skipped.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
