package com.caldelia.stockauditapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Spinner;

import com.caldelia.stockauditapp.data.MyDbHelper;
import com.caldelia.stockauditapp.utility.DbUtility;
import com.google.zxing.BarcodeFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Barcode format and item master import (J9, J10). */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void addStorage() {
        TestSupport.addExternalStorage();
    }

    /** J9: every format is listed, CODE_128 first; a choice is stored, shown again and scanned. */
    @Test
    public void barcodeFormatChoiceIsStoredAndUsedByTheScanner() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.spinner);
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) listed.add(spinner.getItemAtPosition(i).toString());
        assertEquals(Arrays.stream(BarcodeFormat.values()).map(Enum::name).toList(), listed);
        assertEquals("CODE_128", spinner.getSelectedItem());

        TestSupport.choose(spinner, BarcodeFormat.EAN_13.ordinal());

        Spinner again = Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.spinner);
        assertEquals("EAN_13", again.getSelectedItem());
        TestSupport.addDoc("Store A");
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, TestSupport.docIntent(ScannerActivity.class, 1)).setup().get();
        assertNotNull(ScannerActivityTest.frame(scanner, BarcodeFormat.EAN_13, "4006381333931"));
        assertNull(ScannerActivityTest.frame(scanner, BarcodeFormat.CODE_128, "12345"));
    }

    /** An older database is upgraded: its tables are rebuilt, with the default format. */
    @Test
    public void upgradesAnOlderDatabase() {
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("stock_db", 0, null);
        new MyDbHelper(RuntimeEnvironment.getApplication()).onCreate(old);
        old.execSQL("UPDATE selected_barcode_format SET format = 'EAN_13', position = 7");
        old.setVersion(9);
        old.close();

        Spinner spinner = Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.spinner);
        assertEquals("CODE_128", spinner.getSelectedItem());
    }

    /** J10: an .xls with a header row replaces the item master with its first column. */
    @Test
    public void importsTheItemMasterFromXls() throws Exception {
        TestSupport.addItemMaster("OLD");
        TestSupport.grantAllFilesAccess();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        Intent picker = TestSupport.upload(activity, R.id.uploadBtn, 0, 0);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("application/vnd.ms-excel", picker.getType());
        TestSupport.answer(activity, picker, TestSupport.sheet(false, new Object[] {"Barcode"}, new Object[] {"111"}, new Object[] {222}, new Object[] {"333"}));

        assertEquals("3 items imported", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("111", "222", "333"), itemMaster());
    }

    /** XLSX without a header keeps the first row; a file of the other type fails with a toast. */
    @Test
    public void importsXlsxWithoutHeaderAndRefusesTheWrongType() throws Exception {
        TestSupport.grantAllFilesAccess();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        Intent picker = TestSupport.upload(activity, R.id.uploadBtn, 1, 1);
        assertEquals(activity.getString(R.string.excel_type), picker.getType());
        TestSupport.answer(activity, picker, TestSupport.sheet(true, new Object[] {"111"}, new Object[] {222}));
        assertEquals("2 items imported", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("111", "222"), itemMaster());

        picker = TestSupport.upload(activity, R.id.uploadBtn, 0, 0);
        TestSupport.answer(activity, picker, TestSupport.sheet(true, new Object[] {"Barcode"}, new Object[] {"999"}));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ReadExcelFile Error:"));
        assertEquals(List.of("111", "222"), itemMaster());
    }

    /** Without all-files access, OK asks for it on the settings page and opens no picker. */
    @Test
    public void uploadWithoutAllFilesAccessAsksForIt() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        activity.findViewById(R.id.uploadBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.popupWindow.getContentView().findViewById(R.id.okBtn).performClick();

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static List<String> itemMaster() {
        MyDbHelper db = new MyDbHelper(RuntimeEnvironment.getApplication());
        List<String> codes = new ArrayList<>();
        try (Cursor cursor = db.getReadableDatabase().rawQuery("SELECT barcode FROM item_master ORDER BY id", null)) {
            while (cursor.moveToNext()) codes.add(cursor.getString(0));
        }
        DbUtility.closeDbResource();
        return codes;
    }
}
