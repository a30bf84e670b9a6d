package com.caldelia.stockauditapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.caldelia.stockauditapp.data.MyDbHelper;
import com.caldelia.stockauditapp.models.Document;
import com.caldelia.stockauditapp.models.Item;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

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

    /** An intent for the activity with the document id, as the app sends it. */
    static Intent docIntent(Class<? extends Activity> activity, int docId) {
        return new Intent(RuntimeEnvironment.getApplication(), activity).putExtra("doc_id", docId);
    }

    /**
     * External storage as a device has it: one volume (Environment.isExternalStorageManager()
     * needs one) that holds the public folders, and all-files access not yet granted.
     */
    static void addExternalStorage() {
        ShadowEnvironment.addExternalDir("external");
        Path root = RuntimeEnvironment.getTempDirectory().create("external-storage");
        ShadowEnvironment.setExternalStorageDirectory(root);
        ShadowEnvironment.setExternalStoragePublicDirectory(root);
        setAllFilesAccess(AppOpsManager.MODE_DEFAULT);
    }

    /** Grants all-files access as the host's settings page does: the app op is allowed. */
    static void grantAllFilesAccess() {
        setAllFilesAccess(AppOpsManager.MODE_ALLOWED);
    }

    private static void setAllFilesAccess(int mode) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                context.getApplicationInfo().uid, context.getPackageName(), mode);
    }

    /** Selects a spinner entry as a user does: the listener hears of it once the spinner lays out. */
    static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Upload, then the excel_type_popup's file type (0 XLS, 1 XLSX) and header (0 YES, 1 NO), then
     * OK: returns the picker that the screen opened for its result.
     */
    static Intent upload(Activity activity, int uploadButton, int fileType, int header) {
        activity.findViewById(uploadButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = ReflectionHelpers.getField(activity, "popupWindow");
        choose(popup.getContentView().findViewById(R.id.excelType), fileType);
        choose(popup.getContentView().findViewById(R.id.existColName), header);
        popup.getContentView().findViewById(R.id.okBtn).performClick();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Answers the picker with the file, as the host's picker does. */
    static void answer(Activity activity, Intent picker, File file) {
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes the rows to a workbook file, .xlsx or .xls, in the test's temp folder. */
    static File sheet(boolean xlsx, Object[]... rows) throws Exception {
        try (Workbook workbook = xlsx ? new XSSFWorkbook() : new HSSFWorkbook()) {
            Sheet sheet = workbook.createSheet();
            for (int r = 0; r < rows.length; r++) {
                Row row = sheet.createRow(r);
                for (int c = 0; c < rows[r].length; c++) {
                    if (!(rows[r][c] instanceof Number)) {
                        row.createCell(c).setCellValue((String) rows[r][c]);
                        continue;
                    }
                    Cell cell = row.createCell(c);
                    cell.setCellValue(((Number) rows[r][c]).doubleValue());
                    // Excel stores a whole number as "222", where POI's writer stores "222.0".
                    if (cell instanceof XSSFCell) ((XSSFCell) cell).getCTCell().setV(rows[r][c].toString());
                }
            }
            File file = RuntimeEnvironment.getTempDirectory().createIfNotExists("sheets").resolve(xlsx ? "sheet.xlsx" : "sheet.xls").toFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                workbook.write(out);
            }
            return file;
        }
    }

    static void addDoc(String name) {
        Document document = new Document();
        document.setName(name);
        new MyDbHelper(RuntimeEnvironment.getApplication()).addDoc(document);
    }

    static void addItemMaster(String... codes) {
        for (String code : codes) {
            ContentValues values = new ContentValues();
            values.put("barcode", code);
            new MyDbHelper(RuntimeEnvironment.getApplication()).insertItemMaster("item_master", values);
        }
    }

    /** Adds one scan of each code, in order, to the document. */
    static void addItems(int docId, String... codes) {
        for (String code : codes) {
            Item item = new Item();
            item.setCode(code);
            item.setDoc_id(docId);
            new MyDbHelper(RuntimeEnvironment.getApplication()).addItem(item);
        }
    }

    /** The texts of a table's cells, row by row. */
    static List<List<String>> cells(TableLayout table) {
        List<List<String>> rows = new ArrayList<>();
        for (int r = 0; r < table.getChildCount(); r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            List<String> cells = new ArrayList<>();
            for (int c = 0; c < row.getChildCount(); c++) cells.add(((TextView) row.getChildAt(c)).getText().toString());
            rows.add(cells);
        }
        return rows;
    }
}
