/*
 * Stores the barcode format to use and imports an item master from an Excel workbook. onCreate
 * fills a spinner with every BarcodeFormat value, restores the saved position from MyDbHelper and
 * writes back each new choice. The upload button opens a popup where the user picks the workbook
 * format and a YES/NO column-name option; both land in static fields that ChooseFile and
 * ReadExcelFile read later. OK in the popup runs OpenFilePicker, which checks storage access and
 * launches the registered picker. The picker's result callback clears the item master and hands
 * the first sheet to ImportItemMasterUtility.
 */
package com.caldelia.stockauditapp;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.BarcodeFormat;
import com.caldelia.stockauditapp.data.MyDbHelper;
import com.caldelia.stockauditapp.utility.DbUtility;
import com.caldelia.stockauditapp.utility.ImportItemMasterUtility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class SettingsActivity extends AppCompatActivity {
    TextView lbl;
    Button homeBtn, uploadBtn;
    /**
     * Request code for the storage request made from requestStoragePermission;
     * onRequestPermissionsResult ignores results carrying any other code.
     */
    private static final int PERMISSION_REQUEST_MEMORY_ACCESS = 0;
    private RelativeLayout rootLayout;
    MyDbHelper myDbHelper;
    private static final String extensionXLS = "XLS";
    ActivityResultLauncher<Intent> filePicker;
    PopupWindow popupWindow;
    /**
     * Static, so the popup's choice outlives the popup itself; it starts as XLS until the popup
     * spinner reports a selection.
     */
    private static String fileType = extensionXLS;
    /**
     * Holds "YES" or "NO" from the popup and is passed unchanged to insertExcelToSqlite.
     */
    private static String f_col_name = "YES";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        homeBtn = findViewById(R.id.homeBtn);
        rootLayout = findViewById(R.id.settingsActivity);
        myDbHelper = new MyDbHelper(this);

        homeBtn.setOnClickListener(view -> {
            Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
            startActivity(intent);
        });

        //Barcode format Spinner
        Spinner spinner = findViewById(R.id.spinner);
        List<String> list = new ArrayList<>();
        // values() returns the constants in declaration order, so a spinner position equals the
        // enum ordinal; that is what lets a stored position restore the selection.
        for (BarcodeFormat s : BarcodeFormat.values()) list.add(s.toString());
        String[] arr = list.toArray(new String[0]);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arr);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Every MyDbHelper call in this class is followed by DbUtility.closeDbResource, so no
        // database handle stays open between user actions.
        int selectedPosition = myDbHelper.getBarcodeFormatPosition();
        spinner.setSelection(selectedPosition);
        DbUtility.closeDbResource();

        // Both the name and the position are stored, so the next onCreate can restore the spinner
        // by position alone.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = parent.getItemAtPosition(position).toString();
                myDbHelper.updateBarcodeFormat(selectedItem, position);
                DbUtility.closeDbResource();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        //Import button and file picker
        uploadBtn = findViewById(R.id.uploadBtn);
        lbl = findViewById(R.id.resulTextView);

        uploadBtn.setOnClickListener(view -> {
            //open popupWindow
            openPopupWindowOnUploadBtnClick();
        });

        // registerForActivityResult must run before the activity is started, which is why the
        // launcher is created here and not when the button is tapped.
        filePicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Only a confirmed pick starts an import; backing out of the picker leaves the
                    // item master untouched.
                    if (result.getResultCode() == RESULT_OK) {
                        Uri fileUri = result.getData().getData();
                        ReadExcelFile(SettingsActivity.this, fileUri);
                    }
                });
    }

    private void openPopupWindowOnUploadBtnClick() {
        // Get the LayoutInflater
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // Inflate the excel type popup
        View popupView = inflater.inflate(R.layout.excel_type_popup, null);

        // Create the popup window
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // Showing is posted to the root layout so it happens after that view is attached;
        // showAtLocation needs the window of an attached view.
        rootLayout.post(() -> popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0));

        Button cancelBtn = popupView.findViewById(R.id.cancelBtn);
        Button okBtn = popupView.findViewById(R.id.okBtn);
        // Cancel only dismisses; selections already made in the popup spinners have been written
        // to the static fields by then.
        cancelBtn.setOnClickListener(v -> popupWindow.dismiss());

        Spinner excelTypeSpinner = popupView.findViewById(R.id.excelType);
        Spinner existColNameSpinner = popupView.findViewById(R.id.existColName);

        // Set up the spinners
        String[] excelTypes = {extensionXLS, "XLXS"};
        String[] existColName = {"YES", "NO"};

        // Only the exact text XLS selects the HSSF reader and the application/vnd.ms-excel filter;
        // the second entry, or any other value, takes the XSSF reader and the excel_type string
        // resource.
        ArrayAdapter<String> excelTypeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, excelTypes);
        ArrayAdapter<String> existColNameAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, existColName);

        excelTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        existColNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        excelTypeSpinner.setAdapter(excelTypeAdapter);
        existColNameSpinner.setAdapter(existColNameAdapter);


        // Handle item selection for excelTypeSpinner
        excelTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Written straight into the static field, which ChooseFile reads for the MIME
                // filter and ReadExcelFile reads to pick the reader.
                fileType = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        // Handle item selection for existColNameSpinner
        existColNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                f_col_name = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });


        // The popup is dismissed whether or not the picker actually opens; if access is missing,
        // OpenFilePicker only starts the permission flow.
        okBtn.setOnClickListener(v -> {

            // Open a file picker dialog only when the "OK" button is clicked
            OpenFilePicker();
            popupWindow.dismiss();
        });
    }

    /**
     * Opens the picker only when CheckPermission reports access now; otherwise the permission flow
     * runs, and a granted runtime request comes back here through onRequestPermissionsResult.
     */
    public void OpenFilePicker() {
        try {
            if (CheckPermission())
                ChooseFile();
        } catch (ActivityNotFoundException ex) {
            lbl.setText("No activity can handle picking a file. Showing alternatives.");
        }
    }

    public void ChooseFile() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // The picker filters by MIME type, so the format chosen in the popup decides which
            // files the user can select.
            String mimeType = fileType.equals(extensionXLS) ? "application/vnd.ms-excel" : getString(R.string.excel_type);
            intent.setType(mimeType);
            filePicker.launch(intent);
        } catch (Exception e) {
            Toast("ChooseFile error: " + e.getMessage(), e);
        }
    }

    /**
     * The reader is chosen from the popup setting, not from the file's contents. An IOException
     * while opening or parsing is written to the result label and stops the import before anything
     * is deleted. Any other exception reaches the outer catch and becomes a toast.
     */
    public void ReadExcelFile(Context context, Uri uri) {
        try {
            Workbook workbook = null;

            // Create an input stream from the URI, closed however the block ends
            try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {

                // Create a new workbook
                workbook = fileType.equals(extensionXLS) ? new HSSFWorkbook(inputStream) : new XSSFWorkbook(inputStream);

            } catch (IOException e) {
                lbl.setText("First " + e.getMessage());

                e.printStackTrace();
                return;
            }

            // Only the first sheet is imported; any other sheets are ignored.
            Sheet sheet = workbook.getSheetAt(0); // Assuming you want the first sheet

            // The old item master is deleted before inserting, so an import replaces it; when the
            // insert yields 0 records the table is left empty and the failure toast shows. A sheet
            // yielding 120 records shows "120 items imported".
            myDbHelper.deleteItemMaster();
            int records = ImportItemMasterUtility.insertExcelToSqlite(this, sheet, f_col_name);

            if (records > 0) Toast.makeText(this, records + " items imported", Toast.LENGTH_LONG).show();
            else
                Toast.makeText(this, "Item Master Import Failed", Toast.LENGTH_LONG).show();

            DbUtility.closeDbResource();
        } catch (Exception e) {
            Toast("ReadExcelFile Error:" + e.getMessage(), e);
        }
    }

    /**
     * Logs the exception message under the tag "Error" when one is given, with Objects.toString
     * turning a null message into the text "null", then shows s as a long toast.
     */
    void Toast(String s, Exception c) {
        if (c != null) {
            Log.e("Error", Objects.toString(c.getMessage()));
        }

        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    /***
     * Checks if user has granted permission to read memory
     * @return true if permission granted else false
     */
    private boolean CheckPermission() {
        // Below Android 11 the runtime READ_EXTERNAL_STORAGE permission decides; without it an
        // indefinite Snackbar offers OK to request it, and false is returned meanwhile.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                return true;

            Snackbar.make(rootLayout, R.string.storage_access_required, Snackbar.LENGTH_INDEFINITE).setAction(
                    "OK",
                    v -> {
                        // Request the permission
                        requestStoragePermission();
                    }).show();
        } else {
            // From Android 11 on, all-files access is required; without it the system settings
            // page for this package opens and false is returned, so the user must tap OK in the
            // popup again after granting.
            if (Environment.isExternalStorageManager()) return true;
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
        return false;
    }

    /**
     * Requests the permission
     */
    private void requestStoragePermission() {
        // Checked again because the Snackbar action can be tapped some time after it was shown.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_MEMORY_ACCESS);
        } else {
            Snackbar.make(rootLayout, R.string.storage_unavailable, Snackbar.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_MEMORY_ACCESS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_MEMORY_ACCESS) {
            // Exactly one granted result reopens the picker; an empty result array, as from an
            // interrupted request, counts as denied.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                OpenFilePicker();
            else {
                Snackbar.make(rootLayout, R.string.storage_access_denied, Snackbar.LENGTH_SHORT).show();
            }
        }
    }
}
