/*
 * Lists stored documents in a table and lets the user create, rename, delete or open them.
 * onCreate fills the table from MyDbHelper, giving each row the document's database id as its view
 * id, so the click and long-click handlers can find the row and pass that id on. Create and rename
 * use full-screen popups. The long-press menu is a small popup anchored under the row. All of them
 * share the single popupWindow field. After any change the activity starts a fresh copy of itself
 * and finishes, so the table is rebuilt from the database. MyDbHelper calls are usually followed
 * by DbUtility.closeDbResource.
 */
package com.caldelia.stockauditapp;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.autofill.AutofillValue;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.caldelia.stockauditapp.data.MyDbHelper;
import com.caldelia.stockauditapp.models.Document;
import com.caldelia.stockauditapp.utility.DbUtility;

public class DocumentsActivity extends AppCompatActivity {

    RelativeLayout rootLayout;
    /**
     * Only the most recently built popup is kept here. Each builder overwrites it, so dismiss
     * calls and onDestroy act on that latest popup.
     */
    PopupWindow popupWindow;
    TableLayout table_layout;
    MyDbHelper myDbHelper;

    //implement destroy override method to dismiss popup if open and remove reference of popup window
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
    public void onBackPressed() {
        // MainActivity is started first, then the default back handling finishes this activity.
        DbUtility.closeDbResource();
        startActivity(new Intent(DocumentsActivity.this, MainActivity.class));
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents);
        Button homeBtn = findViewById(R.id.homeBtn);
        ImageButton addDocBtn = findViewById(R.id.addDoc);
        table_layout = findViewById(R.id.tableLayout1);
        rootLayout = findViewById(R.id.relative_layout_activity_document);
        // The helper must exist before populateTable, which reads every document through it.
        myDbHelper = new MyDbHelper(DocumentsActivity.this);
        populateTable();

        homeBtn.setOnClickListener(view -> {
            startActivity(new Intent(DocumentsActivity.this, MainActivity.class));
        });

        addDocBtn.setOnClickListener(view -> {
            createDocPopupWindow();
        });
    }

    private void createDocPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.create_doc_popup, null);
        // The popup fills the parent and is focusable, so it takes key input for the name field.
        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        // Showing is posted so it runs once rootLayout is attached to its window. A popup shown
        // before its anchor has a window token cannot be displayed.
        rootLayout.post(() -> {
            popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        });

        Button cancelBtn = popupView.findViewById(R.id.cancelBtn);
        Button createBtn = popupView.findViewById(R.id.createBtn);

        EditText etDocName = popupView.findViewById(R.id.docName);
        etDocName.requestFocus();

        cancelBtn.setOnClickListener((view) -> {
            popupWindow.dismiss();
        });

        createBtn.setOnClickListener((view) -> {
            String docName = ((EditText) popupView.findViewById(R.id.docName)).getText().toString();
            // Only an exactly empty string is rejected here. Text made only of spaces is passed on
            // as a name.
            if (docName.equals("")) {
                Toast.makeText(DocumentsActivity.this, "Document name can't be empty", Toast.LENGTH_SHORT).show();
            } else if (myDbHelper.checkIfExistDoc(docName)) {
                Toast.makeText(DocumentsActivity.this, "Document with same name already exists!", Toast.LENGTH_SHORT).show();
                DbUtility.closeDbResource();
            } else {
                Document document = new Document();
                document.setName(docName);
                myDbHelper.addDoc(document);
                DbUtility.closeDbResource();
                // Relaunching this activity rebuilds the table from the database with the new
                // document. The new instance takes the place of this one.
                startActivity(new Intent(DocumentsActivity.this, DocumentsActivity.class));
                popupWindow.dismiss();
                finish();
            }
        });
    }

    private void populateTable() {
        // Column 0 of each row is read as the document id and column 1 as the name shown.
        Cursor allDocs = myDbHelper.getDocs();
        int count = allDocs.getCount();
        // With zero documents the loop below never runs, so the cursor position does not matter.
        allDocs.moveToFirst();
        int i = 1;
        while (i <= count) {
            TableRow tableRow = new TableRow(DocumentsActivity.this);
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            tableRow.setLayoutParams(layoutParams);
            // The row's view id is the document id, which is how setOnRowClick and
            // setOnRowClickLong find this row later.
            tableRow.setId(allDocs.getInt(0));

            TextView textView = new TextView(DocumentsActivity.this);

            TableRow.LayoutParams layoutParams2 = new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            textView.setLayoutParams(layoutParams2);
            textView.setGravity(Gravity.CENTER);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            textView.setTextSize(18);
            textView.setPadding(15, 4, 15, 4);

            textView.setText(allDocs.getString(1));

            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.doc_icon, 0, R.drawable.arrowright25, 0);

            tableRow.addView(textView);

            tableRow.setBackgroundResource(R.drawable.folder);

            // The row must be in the table before the listeners are set, because both look it up
            // with the activity's findViewById.
            table_layout.addView(tableRow);

            setOnRowClick(allDocs.getInt(0));
            setOnRowClickLong(allDocs.getInt(0));
            ++i;
            allDocs.moveToNext();
        }

        // The cursor is closed only after every row has read its id and name.
        allDocs.close();
        DbUtility.closeDbResource();
    }

    private void setOnRowClickLong(int docId) {
        // The row is found by the document id that populateTable used as its view id.
        View row = findViewById(docId);
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.delete_edit_doc_popup, null);
                popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

                int[] loc = new int[2];
                // loc receives the row's top-left corner in screen pixels. Only y affects where
                // the menu goes.
                view.getLocationOnScreen(loc);

                int x = loc[0];
                int y = loc[1];

                Log.e("x y", x + " " + y);

                // rows low on the screen open the menu above them
                int yOffset;
                // Example: a row whose top is at y = 1200 gets yOffset -490, which moves the
                // drop-down 490 pixels up from the row's bottom edge. A row at y = 300 gets -10,
                // so the menu sits just under the row.
                if (y > 950) {
                    yOffset = -490;
                } else {
                    yOffset = -10;
                }

                // Anchoring to the row view lets the popup follow its position, with yOffset
                // applied vertically.
                popupWindow.showAsDropDown(findViewById(docId), 0, yOffset);

                Button editDocButton = popupView.findViewById(R.id.edit);
                Button deleteDocButton = popupView.findViewById(R.id.delete);
                Button cancelButton = popupView.findViewById(R.id.cancel);

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });

                deleteDocButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row is deleted right away with no confirmation. Relaunching the
                        // activity rebuilds the table without it.
                        myDbHelper.deleteDoc(docId);
                        Intent intent = new Intent(DocumentsActivity.this, DocumentsActivity.class);
                        startActivity(intent);
                        popupWindow.dismiss();
                        finish();
                    }
                });

                editDocButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        // The menu popup is dismissed before showEditDocPopup replaces popupWindow
                        // with the edit popup.
                        showEditDocPopup(docId);
                    }
                });
                // Returning true marks the long press as handled, so the row's normal click does
                // not also fire.
                return true;
            }
        });
    }

    /**
     * AutofillValue needs API level 26 (Android O), which the annotation records.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void showEditDocPopup(int docId) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View editDocPopupView = inflater.inflate(R.layout.edit_doc_popup, null);
        popupWindow = new PopupWindow(editDocPopupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        rootLayout.post(() -> {
            popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        });

        Button cancelButton = editDocPopupView.findViewById(R.id.cancel);
        Button okButton = editDocPopupView.findViewById(R.id.ok);

        // The current name is read before the field is filled, so the user edits the existing
        // value.
        String docName = myDbHelper.getDocName(docId);

        EditText etDocName = editDocPopupView.findViewById(R.id.docName);

        // Autofilling with the stored name pre-fills the text field.
        etDocName.autofill(AutofillValue.forText(docName));

        etDocName.requestFocus();
        DbUtility.closeDbResource();

        cancelButton.setOnClickListener((view) -> {
            popupWindow.dismiss();
        });

        okButton.setOnClickListener((view) -> {
            String docNewName = ((EditText) editDocPopupView.findViewById(R.id.docName)).getText().toString();
            if (docNewName.equals("")) {
                Toast.makeText(DocumentsActivity.this, "Document name can't be empty", Toast.LENGTH_SHORT).show();
                return;
            } else if (docNewName.equals(myDbHelper.getDocName(docId))) {
                DbUtility.closeDbResource();
                startActivity(new Intent(DocumentsActivity.this, DocumentsActivity.class));
                finish();
            } else if (myDbHelper.checkIfExistDoc(docNewName)) {
                DbUtility.closeDbResource();
                Toast.makeText(DocumentsActivity.this, "Document with same name already exists!", Toast.LENGTH_SHORT).show();
            } else {
                // The update result decides between reloading the list and staying on the popup
                // with an error toast.
                boolean response = myDbHelper.updateDocName(docId, docNewName);
                DbUtility.closeDbResource();
                if (response) {
                    Toast.makeText(DocumentsActivity.this, "Document name changed successfully!", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(DocumentsActivity.this, DocumentsActivity.class));
                    finish();
                } else {
                    Toast.makeText(DocumentsActivity.this, "Document name could not changed due to some technical issue. Please try" +
                            "again or contact service provider if problem persists.", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // An empty name or a failed update returned above, so the popup stays open for a
            // correction.
            popupWindow.dismiss();
        });
    }

    private void setOnRowClick(int docId) {
        View row = findViewById(docId);
        row.setOnClickListener((view) -> {
            Intent intent = new Intent(DocumentsActivity.this, ShowItemsActivity.class);
            // ShowItemsActivity receives the database id under the "doc_id" extra.
            intent.putExtra("doc_id", docId);
            startActivity(intent);
        });
    }
}
