/*
 * Lists every document returned by MyDbHelper.getDocs as a tappable row, built once in onCreate;
 * cursor column 0 is read as the document id and column 1 as its name. A tap opens
 * SubStockReconActivity with that id as the "doc_id" extra. The database resource is closed after
 * the table is built and again when the activity is destroyed.
 */
package com.caldelia.stockauditapp;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.caldelia.stockauditapp.data.MyDbHelper;
import com.caldelia.stockauditapp.utility.DbUtility;

public class StockReconActivity extends AppCompatActivity {
    TableLayout table_layout;
    RelativeLayout rootLayout;
    MyDbHelper myDbHelper;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DbUtility.closeDbResource();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_recon);
        Button homeBtn = findViewById(R.id.homeBtn);
        table_layout = findViewById(R.id.tableLayout1);
        rootLayout = findViewById(R.id.relative);
        myDbHelper = new MyDbHelper(this);

        populateTable();	//Populate the Table

        //Activity home button event
        homeBtn.setOnClickListener(view -> {
            Intent intent = new Intent(StockReconActivity.this,MainActivity.class);
            startActivity(intent);

        });	//Setonclick event ends
    }


    /**
     * The row count is taken from getCount, so an empty cursor skips the loop and the table stays
     * empty.
     */
    private void populateTable() {
        Cursor docCursor = myDbHelper.getDocs();

        int rows = docCursor.getCount();
        docCursor.moveToFirst();
        for(int i = 0; i < rows; i ++) {
            TableRow tableRow = new TableRow(this);

            tableRow.setLayoutParams(new TableRow.LayoutParams( MATCH_PARENT, WRAP_CONTENT));
            // The row's view id is the document id, which is how setOnRowClick finds the row
            // again.
            tableRow.setId(docCursor.getInt(0));
            TextView textView = new TextView(this);
            textView.setLayoutParams(new TableRow.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
            textView.setGravity(Gravity.CENTER);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            textView.setTextSize(18.0f);
            textView.setPadding(15, 4, 15, 4);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.doc_icon, 0, R.drawable.arrowright25, 0);
            textView.setText(docCursor.getString(1));
            tableRow.addView(textView);
            tableRow.setBackgroundResource(R.drawable.folder);

            // The row must be in the layout before setOnRowClick, because that method looks it up
            // through the activity's view tree.
            table_layout.addView(tableRow);
            setOnRowClick(docCursor.getInt(0));
            docCursor.moveToNext();
        }
        // Time to close cursor
        docCursor.close();
        // The cursor is closed before the shared database resource is released.
        DbUtility.closeDbResource();


    }

    //Set click event for each row of dynamic table
    private void setOnRowClick(final int id) {
        // The document id is captured per row, so each row sends its own id as "doc_id".
        findViewById(id).setOnClickListener(view -> {
            Intent intent = new Intent(StockReconActivity.this, SubStockReconActivity.class);
            intent.putExtra("doc_id", id);
            startActivity(intent);
        });
    }
}
