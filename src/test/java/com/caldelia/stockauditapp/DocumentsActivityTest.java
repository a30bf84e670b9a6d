package com.caldelia.stockauditapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import com.caldelia.stockauditapp.data.MyDbHelper;
import com.caldelia.stockauditapp.utility.DbUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** DocumentsActivity is behind the licence gate, so these tests start it directly. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsActivityTest {

    private MyDbHelper db;

    @Before
    public void addTwoDocuments() {
        db = new MyDbHelper(RuntimeEnvironment.getApplication());
        TestSupport.addDoc("Store A");
        TestSupport.addDoc("Store B");
    }

    /** J3: one row per document; + creates a document that the next list holds. */
    @Test
    public void listsDocumentsAndCreatesOne() {
        DocumentsActivity activity = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        assertEquals(List.of("Store A", "Store B"), rowNames(activity));

        activity.findViewById(R.id.addDoc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.popupWindow.isShowing());
        View popup = activity.popupWindow.getContentView();
        ((EditText) popup.findViewById(R.id.docName)).setText("Store C");
        popup.findViewById(R.id.createBtn).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DocumentsActivity.class.getName(), next.getComponent().getClassName());
        DocumentsActivity shown = Robolectric.buildActivity(DocumentsActivity.class, next).setup().get();
        assertEquals(List.of("Store A", "Store B", "Store C"), rowNames(shown));
    }

    /** J4: long press, Edit with the current name filled in, a new name. */
    @Test
    public void renamesADocument() {
        DocumentsActivity activity = Robolectric.buildActivity(DocumentsActivity.class).setup().get();

        View popup = openEditPopup(activity, 1);
        EditText name = popup.findViewById(R.id.docName);
        assertEquals("Store A", name.getText().toString());
        name.setText("Store Z");
        popup.findViewById(R.id.ok).performClick();

        assertEquals("Document name changed successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals("Store Z", db.getDocName(1));
        DbUtility.closeDbResource();
    }

    /** J4: Delete removes the document and its scanned items, not the other documents'. */
    @Test
    public void deletesADocumentWithItsItems() {
        TestSupport.addItems(1, "A", "B");
        TestSupport.addItems(2, "A");
        DocumentsActivity activity = Robolectric.buildActivity(DocumentsActivity.class).setup().get();

        longPress(activity, 1);
        activity.popupWindow.getContentView().findViewById(R.id.delete).performClick();

        assertFalse(db.checkIfExistDoc("Store A"));
        assertEquals(0, db.getItemCount(1));
        assertEquals(1, db.getItemCount(2));
        DbUtility.closeDbResource();
        assertEquals(DocumentsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** J3, J4: names that are empty, taken, or unchanged. */
    @Test
    public void refusesEmptyAndDuplicateNames() {
        DocumentsActivity activity = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        activity.findViewById(R.id.addDoc).performClick();
        View create = activity.popupWindow.getContentView();
        create.findViewById(R.id.createBtn).performClick();
        assertEquals("Document name can't be empty", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.docName)).setText("Store B");
        create.findViewById(R.id.createBtn).performClick();
        assertEquals("Document with same name already exists!", ShadowToast.getTextOfLatestToast());

        View edit = openEditPopup(activity, 1);
        ((EditText) edit.findViewById(R.id.docName)).setText("");
        edit.findViewById(R.id.ok).performClick();
        assertEquals("Document name can't be empty", ShadowToast.getTextOfLatestToast());
        edit = openEditPopup(activity, 1);
        ((EditText) edit.findViewById(R.id.docName)).setText("Store B");
        edit.findViewById(R.id.ok).performClick();
        assertEquals("Document with same name already exists!", ShadowToast.getTextOfLatestToast());

        assertEquals("Store A", db.getDocName(1));
        assertEquals(2, db.getDocs().getCount());
        DbUtility.closeDbResource();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** J5: a tap opens the document's items: name, total count, codes by count. */
    @Test
    public void showsTheScannedItemsOfATappedDocument() {
        TestSupport.addItems(2, "B", "A", "A", "C", "A", "B");
        DocumentsActivity activity = Robolectric.buildActivity(DocumentsActivity.class).setup().get();

        activity.findViewById(2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowItemsActivity.class.getName(), next.getComponent().getClassName());
        ShowItemsActivity items = Robolectric.buildActivity(ShowItemsActivity.class, next).setup().get();

        assertEquals("Store B", items.docNameTextView.getText().toString());
        assertEquals("Total count: 6", items.itemCountTextView.getText().toString());
        assertEquals(List.of("Item code", "Quantity"), TestSupport.cells(items.findViewById(R.id.table_header)).get(0));
        assertEquals(List.of(List.of("A", "3"), List.of("B", "2"), List.of("C", "1")), TestSupport.cells(items.findViewById(R.id.tableLayout1)));
    }

    /** A finger held on the row past the long-press timeout opens the menu; the lift opens nothing. */
    private static void longPress(DocumentsActivity activity, int docId) {
        View row = activity.findViewById(docId);
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
        assertTrue(activity.popupWindow.isShowing());
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static View openEditPopup(DocumentsActivity activity, int docId) {
        longPress(activity, docId);
        activity.popupWindow.getContentView().findViewById(R.id.edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.popupWindow.getContentView();
    }

    private static List<String> rowNames(DocumentsActivity activity) {
        List<String> names = new ArrayList<>();
        for (List<String> row : TestSupport.cells(activity.findViewById(R.id.tableLayout1))) names.add(row.get(0));
        return names;
    }
}
