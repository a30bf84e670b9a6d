/*
 * Reconciles one document's recorded item codes against an uploaded Excel sheet of actual stock.
 * The doc_id from the starting intent selects the document. The upload button opens a popup where
 * the user picks the file format and whether the sheet has a header row; both choices are kept in
 * static fields. OK checks storage permission, then launches a system file picker filtered by MIME
 * type. The picked file's first sheet replaces this document's actual_item rows, the
 * reconciliation table is rebuilt, and a red summary line shows the duplicate, extra and less
 * totals from MyDbHelper.
 */
package com.caldelia.stockauditapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;
import com.caldelia.stockauditapp.data.MyDbHelper;
import com.caldelia.stockauditapp.utility.DbUtility;
import com.caldelia.stockauditapp.utility.ImportActualItemUtility;
import com.caldelia.stockauditapp.utility.PopulateReconTableUtility;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class SubStockReconActivity extends AppCompatActivity {

    //ActivityResult Launcher
    ActivityResultLauncher<Intent> filePicker;


    //variables declaration
    Button uploadBtn,  homeBtn;
    TextView lbl;
    TableLayout table_layout,table_header;
    TextView total_diff_tv,doc_name_tv;
    int doc_id;
    /**
     * Static, so the chosen format outlives this activity instance and the next upload starts from
     * the last selection; "XLS" selects HSSF reading and the ms-excel MIME type, and any other
     * value selects XSSF and the excel_type string resource.
     */
    private static String fileType = "XLS";
    /**
     * Holds "YES" or "NO" from the popup spinner and is passed unchanged to
     * ImportActualItemUtility as the header-row choice; static like fileType.
     */
    private static String f_col_name = "YES";
    //constants for permission access
    private static final int PERMISSION_REQUEST_MEMORY_ACCESS = 0;
    private RelativeLayout rootLayout;

    //popup windows
    PopupWindow popupWindow;

    //database
    MyDbHelper myDbHelper;

    //file extension
    private static final String extensionXLS = "XLS";


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // closeDbResource is called here as well as after each group of MyDbHelper calls below.
        DbUtility.closeDbResource();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_stock_recon);

        //Receiving the selected doc id from intent
        Bundle extras = getIntent().getExtras();
        // requireNonNull throws if the activity was started without extras; if the extras lack the
        // doc_id key, getInt falls back to 0.
        doc_id = Objects.requireNonNull(extras).getInt("doc_id");

        //create database instance
        myDbHelper =  new MyDbHelper(this);

        //attaching views with variables
        lbl = findViewById(R.id.resulTextView);
        table_layout = findViewById(R.id.tableLayout);
        table_header = findViewById(R.id.table_header);
        uploadBtn = findViewById(R.id.uploadBtn);
        rootLayout = findViewById(R.id.relative_layout_activity_sub_stock_recon);
        homeBtn = findViewById(R.id.homeBtn);
        doc_name_tv = findViewById(R.id.doc_name_tv);
        total_diff_tv = findViewById(R.id.summary_tv);
        total_diff_tv.setTextSize(12);
        // The summary is drawn in small red text because it reports mismatches.
        total_diff_tv.setTextColor(Color.rgb(255,0,0));

        //home button click listener
        homeBtn.setOnClickListener(view -> {
            // Starts StockReconActivity on top without finishing this one, so pressing back
            // returns here.
            Intent button_intent = new Intent(SubStockReconActivity.this,StockReconActivity.class);
            startActivity(button_intent);
        });

        //Displaying the active document name
        doc_name_tv.setText(myDbHelper.getDocName(doc_id));
        doc_name_tv.setMaxWidth(400);

        //closing opened database element
        DbUtility.closeDbResource();

        //filePicker handler
        filePicker = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK)
                        ReadExcelFile(SubStockReconActivity.this, result.getData().getData());
                });
        uploadBtn.setOnClickListener(view -> openPopupWindowOnUploadBtnClick());

    }
    private void openPopupWindowOnUploadBtnClick() {
        // Initialize a new instance of LayoutInflater service
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // Inflate the custom layout/view
        @SuppressLint("InflateParams") View customView = inflater.inflate(R.layout.excel_type_popup,null);

        // Initialize a new instance of popup window, focusable so it can take focus
        popupWindow = new PopupWindow(
                customView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                true
        );

        // Showing is posted so it runs after rootLayout is attached and laid out. showAtLocation
        // needs the parent's window.
        rootLayout.post(() -> {

            // Finally, show the popup window at the bottom of root relative layout
            popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        });

        // Get a reference for the custom view close button
        Button cancelBtn = customView.findViewById(R.id.cancelBtn);
        Button okBtn = customView.findViewById(R.id.okBtn);

        cancelBtn.setOnClickListener(view -> {
            // Dismiss the popup window
            popupWindow.dismiss();
        });

        Spinner excelTypeSpinner  = customView.findViewById(R.id.excelType);
        Spinner existColNameSpinner  = customView.findViewById(R.id.existColName);

        // Spinner Drop down elements
        String[] excelType = {extensionXLS,"XLXS"};
        String[] existColName = {"YES","NO"};

        // Create adapter for excel type dropdown
        ArrayAdapter<String> excelTypeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, excelType);
        ArrayAdapter<String> existColNameAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, existColName);

        // Drop down layout style - list view with radio button
        excelTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        existColNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        excelTypeSpinner.setAdapter(excelTypeAdapter);
        existColNameSpinner.setAdapter(existColNameAdapter);


        // The listeners write straight into the static fields, so the OK button needs no reference
        // to the spinners.
        excelTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            //Performing action onItemSelected and onNothing selected
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                fileType = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        existColNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            //Performing action onItemSelected and onNothing selected
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                f_col_name = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // By the time OK is pressed, fileType and f_col_name already hold the spinner choices that
        // ChooseFile and ReadExcelFile read.
        okBtn.setOnClickListener(view -> {
            // Dismiss the popup window
            OpenFilePicker();
            popupWindow.dismiss();
        });

    }


    public void OpenFilePicker() {
        // The catch covers the settings intent that CheckPermission may start; ChooseFile handles
        // its own failures.
        try {
            // When access is missing, CheckPermission opens a settings screen or a Snackbar
            // instead and returns false, so the picker opens only on a later OK tap or from
            // onRequestPermissionsResult.
            if (CheckPermission()) {
                ChooseFile();
            }
        } catch (ActivityNotFoundException e) {
            lbl.setText("No activity can handle picking a file. Showing alternatives.");
        }

    }

    public void ChooseFile() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // The MIME filter follows the popup choice, so an XLS choice only offers files of the
            // old binary Excel type.
            if(Objects.equals(fileType, extensionXLS)){
                intent.setType("application/vnd.ms-excel"); //set XLS extension
            }else{
                intent.setType(getString(R.string.excel_type)); //set XLSX extension
            }
            filePicker.launch(intent);
        }catch (Exception e){
            Toast("ChooseFile error: "+e.getMessage(),e);
        }
    }

    public void ReadExcelFile(Context context, Uri uri) {
        try {
            Workbook workbook = null;
            // try-with-resources closes the stream once the workbook is built; both POI
            // constructors read the whole stream into memory first.
            try (InputStream is = context.getContentResolver().openInputStream(uri)) {
                if (Objects.equals(fileType, extensionXLS)) {
                    workbook = new HSSFWorkbook(is);     // Read the workbook for XLS Excel
                }else {
                    workbook = new XSSFWorkbook(is);  // Read the workbook for XLXS Excel
                }
            } catch (IOException e) {
                // A read failure returns here, before any delete, so the document's earlier
                // actual_item rows stay intact.
                lbl.setText("First "+e.getMessage());
                e.printStackTrace();
                return;
            }
            // Only the first sheet is imported; any other sheets in the workbook are ignored.
            Sheet sheet = workbook.getSheetAt(0);

            //delete previous actual data if there is any
            myDbHelper.deleteActualItems(doc_id);
            // Clearing first makes a second upload replace the first rather than add to it, since
            // the reconciliation sums quantity per code.
            DbUtility.closeDbResource();

            ImportActualItemUtility.insertExcelToSqlite(SubStockReconActivity.this, sheet, doc_id,f_col_name);

            // Built only after the import so it reflects the new rows. The summary then shows
            // getReconLess subtracted from 0 because that sum is negative: a total of -5 is shown
            // as 5.
            PopulateReconTableUtility.populateTable(SubStockReconActivity.this, table_layout, table_header, doc_id);

            //show duplicate count,extra count, less count
            total_diff_tv.setText(String.format("%s%s%s%s%s%s",
                    "Duplicate Scanning:", myDbHelper.getReconDuplicates(doc_id),
                    " | Extra Scanning:" ,myDbHelper.getReconExtra(doc_id),
                    " | Less Scanning:",0-myDbHelper.getReconLess(doc_id)));

            //closing opened database element
            DbUtility.closeDbResource();

        }catch (Exception e){
            // Any failure after the file was read, in the import, table or queries, ends here, and
            // by then actual_item may already have been cleared.
            Toast("ReadExcelFile Error:"+e.getMessage(),e);
        }
    }

    void Toast(String text,Exception ex){
        // A null exception message is logged as the text "null"; the toast is shown whether or not
        // an exception is given.
        if(ex!=null)
            Log.e("Error", Objects.toString(ex.getMessage()));
        Toast.makeText(SubStockReconActivity.this, text, Toast.LENGTH_LONG).show();
    }

    private boolean CheckPermission() {
        // From Android 11 on, the check is all-files access rather than the READ_EXTERNAL_STORAGE
        // runtime permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                return true;
            } else {
                // Opens the system page for granting this app all-files access and returns false,
                // so the user must tap OK again after granting.
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.parse("package:" + getPackageName());
                startActivity(intent.setData(uri));
                return false;
            }
        } else {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // Below Android 11 the request is not made directly: the indefinite Snackbar waits
                // for the user to tap OK, which calls requestStoragePermission.
                Snackbar.make(rootLayout, R.string.storage_access_required,
                        Snackbar.LENGTH_INDEFINITE).setAction("OK", view -> {
                    // Request the storage permission
                    requestStoragePermission();

                }).show();
                return false;
            }
        }
    }
    private void requestStoragePermission() {
        // The read permission is requested only while it is still missing; the answer arrives in
        // onRequestPermissionsResult under PERMISSION_REQUEST_MEMORY_ACCESS.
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
            // Requires exactly one result and that it be granted; OpenFilePicker then runs
            // CheckPermission again before launching the picker.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                OpenFilePicker();
            } else {
                Snackbar.make(rootLayout, R.string.storage_access_denied,
                        Snackbar.LENGTH_SHORT).show();
            }
        }

    }

}
