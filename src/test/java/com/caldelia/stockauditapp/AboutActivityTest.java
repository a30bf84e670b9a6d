package com.caldelia.stockauditapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /** J13: version from the manifest, the description, Contact and Home. */
    @Test
    public void aboutShowsVersionAndOpensTheVendorPage() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.versionTextView)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.descTextView)).getText().toString().startsWith("The Stock Audit App is"));

        activity.findViewById(R.id.contactButton).performClick();
        Intent contact = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, contact.getAction());
        assertEquals("https://vendor.example/about.html", contact.getDataString());

        assertEquals(MainActivity.class.getName(), TestSupport.clickAndGetStarted(activity, R.id.homeBtn));
    }
}
