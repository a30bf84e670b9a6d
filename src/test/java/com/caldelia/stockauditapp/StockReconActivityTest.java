/*
 * Drives the reconciliation screens under Robolectric. The list screen opens a document's
 * reconciliation, and that screen imports actual stock from a picked spreadsheet, then shows
 * per-code differences and their sums. Each test starts from the same two documents, and only the
 * second one has scans.
 */
package com.caldelia.stockauditapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Reconciliation of a document's scans against the actual stock (J11, J12). */
@RunWith(RobolectricTestRunner.class)
public class StockReconActivityTest {

    @Before
    public void addDocumentsWithScans() {
        // Store B is added second and, as listsDocumentsAndOpensOne confirms, gets id 2, which the
        // seven scans below use.
        TestSupport.addDoc("Store A");
        TestSupport.addDoc("Store B");
        TestSupport.addItems(2, "A", "A", "B", "D", "D", "D", "E");
        TestSupport.addExternalStorage();
        TestSupport.grantAllFilesAccess();
    }

    /** J11: one row per document; a tap opens its reconciliation. */
    @Test
    public void listsDocumentsAndOpensOne() {
        StockReconActivity activity = Robolectric.buildActivity(StockReconActivity.class).setup().get();
        assertEquals(List.of(List.of("Store A"), List.of("Store B")), TestSupport.cells(activity.findViewById(R.id.tableLayout1)));

        // View id 2 is the row of document 2, so the started screen must show Store B.
        activity.findViewById(2).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubStockReconActivity.class.getName(), next.getComponent().getClassName());
        SubStockReconActivity recon = Robolectric.buildActivity(SubStockReconActivity.class, next).setup().get();
        assertEquals("Store B", ((TextView) recon.findViewById(R.id.doc_name_tv)).getText().toString());
    }

    /**
     * J12: every code once, scanned or actual, with its difference, and the three sums; a code on
     * two actual rows counts both quantities; a second import replaces the actual stock.
     */
    @Test
    public void reconcilesScansAgainstImportedActualStock() throws Exception {
        SubStockReconActivity activity = Robolectric.buildActivity(SubStockReconActivity.class, TestSupport.docIntent(SubStockReconActivity.class, 2)).setup().get();

        // File type 0 (XLS) with header 0 (YES) means the sheet's first row, Code/Quantity, is
        // skipped.
        Intent picker = TestSupport.upload(activity, R.id.uploadBtn, 0, 0);
        assertEquals("application/vnd.ms-excel", picker.getType());
        TestSupport.answer(activity, picker, TestSupport.sheet(false,
                new Object[] {"Code", "Quantity"}, new Object[] {"C", 1}, new Object[] {"D", 1}, new Object[] {"E", "3"}, new Object[] {"D", 3}));

        assertEquals(List.of(List.of("Physical stock", "Actual stock", "Difference")), TestSupport.cells(activity.findViewById(R.id.table_header)));
        // The scans A 2, B 1, D 3 and E 1 are compared with actual C 1, D 1+3=4 and E 3 (a text
        // cell, still read as 3). Each difference is scanned minus actual, so D gives 3-4=-1, and
        // C, never scanned, gives -1.
        assertEquals(List.of("/C/-1", "A//2", "B//1", "D/D/-1", "E/E/-2"), rows(activity));
        // The positive differences A 2 + B 1 give 3, and the negative ones C 1 + D 1 + E 2 give 4.
        assertEquals("Duplicate Scanning:3 | Extra Scanning:0 | Less Scanning:4", summary(activity));

        // XLSX with no header row, so the lone C row is read as data.
        picker = TestSupport.upload(activity, R.id.uploadBtn, 1, 1);
        TestSupport.answer(activity, picker, TestSupport.sheet(true, new Object[] {"C", 1}));

        // D and E have lost their actual rows, so the old quantities were replaced, not added to.
        assertEquals(List.of("/C/-1", "A//2", "B//1", "D//3", "E//1"), rows(activity));
        assertEquals("Duplicate Scanning:7 | Extra Scanning:0 | Less Scanning:1", summary(activity));
    }

    /** The table's rows as "physical/actual/difference", sorted. */
    private static List<String> rows(SubStockReconActivity activity) {
        List<String> rows = new ArrayList<>();
        for (List<String> row : TestSupport.cells(activity.findViewById(R.id.tableLayout))) rows.add(String.join("/", row));
        // Natural order makes the check independent of display order, and '/' sorts before
        // letters.
        rows.sort(null);
        return rows;
    }

    private static String summary(SubStockReconActivity activity) {
        return ((TextView) activity.findViewById(R.id.summary_tv)).getText().toString();
    }
}
