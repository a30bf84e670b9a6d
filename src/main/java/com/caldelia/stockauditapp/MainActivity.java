/*
 * Gates the documents screen behind a license check, and opens the reconciliation, settings and
 * about screens directly. Both the document and scan buttons call checkLicense, which needs a
 * usable network and then reads the local license table through the helper. With no saved row, it
 * shows a popup where the user enters an id and key; changeLicense sends these to the server with
 * PUT and stores the result on success. With a saved row, testLicense sends the stored key with
 * GET and opens DocumentsActivity only when the returned id and purchase code match the stored
 * ones. Both requests go through Volley, and their outcomes are reported through toasts.
 */
package com.caldelia.stockauditapp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.caldelia.stockauditapp.data.MyDbHelper;
import com.caldelia.stockauditapp.models.License;
import com.caldelia.stockauditapp.utility.DbUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    ImageButton homeBtn, docBtn, stockReconciliationBtn, settingsBtn, aboutBtn;
    Button scanBtn;
    MyDbHelper myDbHelper;
    /**
     * Root layout of the main screen; the license popup is shown anchored to it.
     */
    RelativeLayout layout_2;
    /**
     * Kept as a field so that onDestroy and the successful submit path can dismiss the popup; it
     * stays null until the license popup is first shown.
     */
    PopupWindow popupWindow;

    /**
     * Dismisses a license popup that is still showing before the activity goes away, since a
     * PopupWindow left over a destroyed activity's window is leaked; the field is then cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        DbUtility.closeDbResource();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This helper serves the license row count, the stored license and the insert;
        // showLicensePopup replaces it with one built from the popup's context.
        myDbHelper = new MyDbHelper(this);
        homeBtn = (ImageButton) findViewById(R.id.homeBtn);
        docBtn = (ImageButton) findViewById(R.id.docBtn);
        stockReconciliationBtn = (ImageButton) findViewById(R.id.stockReconciliationBtn);
        settingsBtn = (ImageButton) findViewById(R.id.settingsBtn);
        aboutBtn = (ImageButton) findViewById(R.id.aboutBtn);
        scanBtn = (Button) findViewById(R.id.scanBtn);
        layout_2 = (RelativeLayout) findViewById(R.id.main_activity);

        homeBtn.setOnClickListener(v -> {

        });
        // The document and scan buttons share the same license gate, so both reach
        // DocumentsActivity only after the stored license passes the server check.
        docBtn.setOnClickListener(view -> checkLicense());
        stockReconciliationBtn.setOnClickListener(view -> {
            Intent intent = new Intent(MainActivity.this, StockReconActivity.class);
            startActivity(intent);
        });
        settingsBtn.setOnClickListener(view -> {
            Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
            startActivity(intent);
        });
        aboutBtn.setOnClickListener(view -> {
            Intent intent = new Intent(MainActivity.this, AboutActivity.class);
            startActivity(intent);
        });
        scanBtn.setOnClickListener(v -> checkLicense());
    }
    /**
     * Returns true only when the active network can be used. On Android P and later it must be
     * validated, offer internet and not be suspended, so a joined Wi-Fi with no working internet
     * gives false; older versions fall back to NetworkInfo.isConnected.
     */
    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Network network = connectivityManager.getActiveNetwork();
            if (network == null) {
                return false;
            }
            NetworkCapabilities nwc = connectivityManager.getNetworkCapabilities(network);
            if (nwc == null) {
                return false;
            }
            boolean suspended = !nwc.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED);
            return nwc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) && nwc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && !suspended;
        } else {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        }
    }
    /**
     * Checks the network before anything else: with no network, nothing is read and a toast is
     * shown. A row count of zero means no license has been saved yet, so the entry popup is shown;
     * any other count reads the stored license and verifies it with the server.
     */
    private void checkLicense() {
        if (isConnected()) {
            int rowNum = myDbHelper.getLicenseRowNum();
            DbUtility.closeDbResource();
            if (rowNum == 0)
                showLicensePopup();
            else {
                License license = myDbHelper.getLicenseData();
                DbUtility.closeDbResource();
                testLicense(license);
            }
        } else {
            Toast.makeText(this, "Please connect to the internet", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Builds a full-screen popup for entering the user id and license key; it is created focusable
     * so its text fields can take keyboard input.
     */
    private void showLicensePopup() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.license_popup, null);

        myDbHelper = new MyDbHelper(layout.getContext());
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Showing is posted to the root layout so it runs once the layout is attached, because
        // showAtLocation needs the anchor's window token, which may not exist yet at this point.
        layout_2.post(() -> popupWindow.showAtLocation(layout_2, Gravity.BOTTOM, 0, 0));

        Button back = (Button) layout.findViewById(R.id.back);
        Button submit = (Button) layout.findViewById(R.id.submit);

        back.setOnClickListener(view -> popupWindow.dismiss());
        submit.setOnClickListener(view -> {
            EditText idFrame = (EditText) layout.findViewById(R.id.userId);
            EditText licenseFrame = (EditText) layout.findViewById(R.id.licenseKey);
            String idString = idFrame.getText().toString();
            String licenseString = licenseFrame.getText().toString();
            // Both fields must be non-empty before anything is sent. The id goes through
            // Integer.parseInt, so the field must hold a decimal integer such as 42; other text
            // throws NumberFormatException.
            if (idString.equals("") || licenseString.equals(""))
                Toast.makeText(layout.getContext(), "Please Enter User Id And License Key", Toast.LENGTH_SHORT).show();
            else {
                License license = new License();
                license.setId(Integer.parseInt(idString));
                license.setLicense(licenseString);
                changeLicense(license);
            }
        });
    }
    /**
     * Checks the stored license against the server; Volley delivers the response on the main
     * thread, so the listener can show toasts and start an activity.
     */
    private void testLicense(License obj) {
        RequestQueue queue = Volley.newRequestQueue(this);
        // Uri.encode escapes the key for the query string, so a key like a b&c is sent as
        // a%20b%26c and its & cannot start a new parameter.
        String url = "https://license-server.example//api//license4stock_audit//test.php?license=" + Uri.encode(obj.getLicense());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Access is granted only when the server answers status 200 and its license ID and
                // purchase_code both equal the stored values. A 200 with different values is
                // reported as expired, and any other status or a transport error asks the user to
                // retry. A body that is not the expected JSON is rethrown as a RuntimeException.
                if (jsonObject.getInt("status") == 200) {
                    int id = jsonObject.getJSONObject("license").getInt("ID");
                    String pCode = jsonObject.getJSONObject("license").getString("purchase_code");
                    if (id == obj.getId() && pCode.equals(obj.getLicense()))
                        startActivity(new Intent(this, DocumentsActivity.class));
                    else
                        Toast.makeText(this, "Your License is Expired", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(this, "Try Again Or Contact Service Provider If Problem Persists", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }, error -> Toast.makeText(this, "Try Again Or Contact Service Provider If Problem Persists", Toast.LENGTH_SHORT).show());

        queue.add(stringRequest);
    }
    /**
     * Registers the key typed in the popup with the server and saves what the server returns. The
     * saved id and key come from the response, so the typed id is neither sent nor compared here.
     * Any Volley error, including a network failure, is reported as an invalid id or key.
     */
    private void changeLicense(License obj) {
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = "https://license-server.example//api//license4stock_audit//change.php?license=" + Uri.encode(obj.getLicense());
        StringRequest stringRequest = new StringRequest(Request.Method.PUT, url, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Success needs two status fields to be 200, the top-level one and the one inside
                // new_license; if either is not, the retry toast is shown and nothing is saved.
                if (jsonObject.getInt("status") == 200) {
                    int status = jsonObject.getJSONObject("new_license").getInt("status");
                    if (status == 200) {
                        int id = jsonObject.getJSONObject("new_license").getJSONObject("license").getInt("ID");
                        String pCode = jsonObject.getJSONObject("new_license").getJSONObject("license").getString("purchase_code");
                        License license = new License();
                        license.setId(id);
                        license.setLicense(pCode);
                        // An insert result above zero counts as saved and closes the popup; the
                        // row count is then non-zero, so the next checkLicense goes through
                        // testLicense instead of the popup.
                        long i = myDbHelper.insertLicenseData(license);
                        if (i > 0) {
                            Toast.makeText(this, "License is verified", Toast.LENGTH_SHORT).show();
                            popupWindow.dismiss();
                        } else
                            Toast.makeText(this, "Try Again Or Contact Service Provider If Problem Persists", Toast.LENGTH_SHORT).show();
                        DbUtility.closeDbResource();
                    } else {
                        Toast.makeText(this, "Try Again Or Contact Service Provider If Problem Persists", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Try Again Or Contact Service Provider If Problem Persists", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

        }, error -> Toast.makeText(this, "Invalid User Id Or License Key", Toast.LENGTH_SHORT).show());
        queue.add(stringRequest);
    }
}
