package com.caldelia.stockauditapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Export and share from a document's items (J7, J8). */
@RunWith(RobolectricTestRunner.class)
public class ShowItemsActivityTest {

    private File exported;

    @Before
    public void addDocumentsAndStorage() {
        TestSupport.addDoc("Store [A]");
        TestSupport.addDoc("Empty");
        TestSupport.addItems(1, "B", "A", "B");
        TestSupport.addExternalStorage();
        exported = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Stock-Audit/Store [A].xls");
    }

    /**
     * J7: Export writes Documents/Stock-Audit/<document>.xls, a row per code with its count; the
     * sheet name drops the characters that sheet names cannot hold.
     */
    @Test
    public void exportWritesTheDocumentAsXls() throws Exception {
        TestSupport.grantAllFilesAccess();
        ShowItemsActivity activity = Robolectric.buildActivity(ShowItemsActivity.class, TestSupport.docIntent(ShowItemsActivity.class, 1)).setup().get();

        activity.findViewById(R.id.expBtn).performClick();

        assertEquals("Excel Created in " + exported.getPath(), ShadowToast.getTextOfLatestToast());
        try (InputStream in = new FileInputStream(exported)) {
            Sheet sheet = new HSSFWorkbook(in).getSheetAt(0);
            assertEquals("Stock Audit - Store  A ", sheet.getSheetName());
            List<String> rows = new ArrayList<>();
            for (Row row : sheet) rows.add(row.getCell(0).toString() + "=" + row.getCell(1).toString());
            assertEquals(List.of("Item code=Quantity", "B=2.0", "A=1.0"), rows);
        }
    }

    /** J8: Share exports, then offers the file through the app's FileProvider. */
    @Test
    public void shareSendsTheExportedFileThroughTheProvider() throws Exception {
        TestSupport.grantAllFilesAccess();
        ShowItemsActivity activity = Robolectric.buildActivity(ShowItemsActivity.class, TestSupport.docIntent(ShowItemsActivity.class, 1)).setup().get();

        activity.findViewById(R.id.shareBtn).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.caldelia.stockauditapp.provider", uri.getAuthority());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(exported.toPath()), in.readAllBytes());
        }
    }

    /** An empty document writes nothing; without all-files access the settings page is asked for. */
    @Test
    public void exportNeedsItemsAndAllFilesAccess() {
        ShowItemsActivity activity = Robolectric.buildActivity(ShowItemsActivity.class, TestSupport.docIntent(ShowItemsActivity.class, 1)).setup().get();
        activity.findViewById(R.id.expBtn).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertEquals("package:com.caldelia.stockauditapp", settings.getDataString());
        assertFalse(exported.exists());

        TestSupport.grantAllFilesAccess();
        ShowItemsActivity empty = Robolectric.buildActivity(ShowItemsActivity.class, TestSupport.docIntent(ShowItemsActivity.class, 2)).setup().get();
        empty.findViewById(R.id.shareBtn).performClick();
        assertEquals("Document is empty!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(empty).getNextStartedActivity());
        assertFalse(new File(exported.getParentFile(), "Empty.xls").exists());
    }
}
