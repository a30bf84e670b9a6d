package com.caldelia.stockauditapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowToast;

/** Helpers shared by the screens' tests. */
final class TestSupport {

    private TestSupport() {
    }

    /** Clicks the view and returns the class name of the activity that the click started. */
    static String clickAndGetStarted(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Runs the main looper until the toast shows, for at most 30 s: answers that other threads post
     * there, such as Volley's, arrive this way.
     */
    static void waitForToast(String text) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!text.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
