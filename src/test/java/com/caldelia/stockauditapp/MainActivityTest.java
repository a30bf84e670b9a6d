package com.caldelia.stockauditapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.EditText;

import com.caldelia.stockauditapp.data.MyDbHelper;
import com.caldelia.stockauditapp.models.License;
import com.caldelia.stockauditapp.utility.DbUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String REFUSED = "Try Again Or Contact Service Provider If Problem Persists";

    /** J1: the home screen's buttons open their screens. */
    @Test
    public void homeButtonsStartTheirScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(StockReconActivity.class.getName(), TestSupport.clickAndGetStarted(activity, R.id.stockReconciliationBtn));
        assertEquals(SettingsActivity.class.getName(), TestSupport.clickAndGetStarted(activity, R.id.settingsBtn));
        assertEquals(AboutActivity.class.getName(), TestSupport.clickAndGetStarted(activity, R.id.aboutBtn));
    }

    /** J2: no licence server answers, so the gate stays shut on every path. */
    @Test
    public void licenceGateStaysShutWhenTheServerCannotBeReached() {
        setOnline(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.docBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.popupWindow.isShowing());

        activity.popupWindow.getContentView().findViewById(R.id.submit).performClick();
        assertEquals("Please Enter User Id And License Key", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.popupWindow.getContentView().findViewById(R.id.userId)).setText("7");
        ((EditText) activity.popupWindow.getContentView().findViewById(R.id.licenseKey)).setText("KEY-1");
        activity.popupWindow.getContentView().findViewById(R.id.submit).performClick();

        TestSupport.waitForToast("Invalid User Id Or License Key");
        assertTrue(activity.popupWindow.isShowing());
        assertEquals(0, new MyDbHelper(activity).getLicenseRowNum());
        DbUtility.closeDbResource();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void offlineAsksForTheInternet() {
        setOnline(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.scanBtn).performClick();

        assertEquals("Please connect to the internet", ShadowToast.getTextOfLatestToast());
        assertNull(activity.popupWindow);
    }

    @Test
    public void storedLicenceIsRefusedByTheUnreachableServer() {
        setOnline(true);
        License license = new License();
        license.setId(7);
        license.setLicense("KEY-1");
        new MyDbHelper(RuntimeEnvironment.getApplication()).insertLicenseData(license);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.scanBtn).performClick();

        TestSupport.waitForToast(REFUSED);
        assertNull(activity.popupWindow);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Online means a validated, unsuspended network with internet, as MainActivity asks. */
    private static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED);
        if (online) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }
}
