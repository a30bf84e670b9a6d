/*
 * Fills a header table and a body table with one document's reconciliation rows, read through
 * MyDbHelper.getReconciliationData. Both tables are cleared first. The header row gets one label
 * per cursor column, and each cursor row becomes a TableRow of text cells. Header and body cells
 * use the same per-column widths so the two tables line up, and the cursor and shared database
 * resources are closed at the end.
 */
package com.caldelia.stockauditapp.utility;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.caldelia.stockauditapp.R;
import com.caldelia.stockauditapp.data.MyDbHelper;

public class PopulateReconTableUtility {

    public static void populateTable(Context context, TableLayout table_main, TableLayout table_header, int docId) {
        MyDbHelper myDbHelper = new MyDbHelper(context);
        // Clearing first makes a repeated call replace the previous contents instead of appending
        // to them.
        table_header.removeAllViews();
        table_main.removeAllViews();

        Cursor cursor = myDbHelper.getReconciliationData(docId);
        int rows = cursor.getCount();
        Log.e("rows in populate table 2", ""+rows);
        int cols = cursor.getColumnCount();

        TableRow row_header = new TableRow(context);

        for (int header_col = 0; header_col < cols; header_col++) {
            TextView txt_code_header = new TextView(context);
            txt_code_header.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
            txt_code_header.setGravity(Gravity.CENTER);
            txt_code_header.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            txt_code_header.setTextSize(18);
            txt_code_header.setPadding(5, 10, 0, 10);
            txt_code_header.setBackgroundResource(R.drawable.item_header);
            // Column 0 is labelled physical stock, column 1 actual stock, and every further column
            // difference.
            if (header_col == 0) {
                txt_code_header.setText(R.string.physical_stock);
                txt_code_header.setWidth(200);
            } else if (header_col == 1) {
                txt_code_header.setText(R.string.actual_stock);
                txt_code_header.setWidth(230);
            } else {
                txt_code_header.setText(R.string.difference);
                txt_code_header.setWidth(170);
            }
            // Setting the height after setLayoutParams lets each cell stretch to the full height
            // of its row.
            txt_code_header.getLayoutParams().height = TableRow.LayoutParams.MATCH_PARENT;
            row_header.addView(txt_code_header);
        }
        table_header.addView(row_header);

        // The loop runs getCount times and advances the cursor once per built row. With zero rows
        // only the header is shown.
        cursor.moveToFirst();
        for (int r = 0; r < rows; r++) {
            TableRow row_main = new TableRow(context);
            row_main.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

            for (int col = 0; col < cols; col++) {
                TextView record_main = new TextView(context);
                record_main.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                record_main.setGravity(Gravity.CENTER);
                record_main.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                record_main.setTextSize(15);
                record_main.setPadding(10, 5, 5, 5);
                // These widths of 200, 230 and 170 must match the header widths above to keep the
                // columns aligned.
                if (col == 0) {
                    record_main.setWidth(200);
                } else if (col == 1) {
                    record_main.setWidth(230);
                } else {
                    record_main.setWidth(170);
                }
                record_main.setBackgroundResource(R.drawable.item);
                // Every value is read as a string, so numeric columns show their text form.
                record_main.setText(cursor.getString(col));
                record_main.getLayoutParams().height = TableRow.LayoutParams.MATCH_PARENT;

                row_main.addView(record_main);
            }
            cursor.moveToNext();
            table_main.addView(row_main);
        }
        cursor.close();
        DbUtility.closeDbResource();
    }
}
