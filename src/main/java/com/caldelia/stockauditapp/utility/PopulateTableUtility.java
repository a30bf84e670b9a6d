/*
 * Fills a header table and a body table with one document's items, read through the same
 * MyDbHelper.getItems query the Excel export uses. The header row gets one label per cursor
 * column, then each cursor row becomes a TableRow of text cells 200 wide. The cursor and shared
 * database resources are closed afterwards. Unlike the reconciliation table, existing views in the
 * tables are not removed first.
 */
package com.caldelia.stockauditapp.utility;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.caldelia.stockauditapp.R;
import com.caldelia.stockauditapp.data.MyDbHelper;

public class PopulateTableUtility {

    public static void populateTable(Context context, TableLayout table_main, TableLayout table_header, int docId) {
        MyDbHelper myDbHelper = new MyDbHelper(context);
        Cursor cursor = myDbHelper.getItems(docId);
        int rows = cursor.getCount();
        int cols = cursor.getColumnCount();

        TableRow row_header = new TableRow(context);

        for (int header_col = 0; header_col < cols; header_col++) {
            TextView txt_code_header = new TextView(context);
            txt_code_header.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
            txt_code_header.setGravity(Gravity.CENTER);
            txt_code_header.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            txt_code_header.setTextSize(18);
            txt_code_header.setPadding(15, 10, 0, 10);
            txt_code_header.setWidth(200);
            txt_code_header.setBackgroundResource(R.drawable.item_header);

            // Column 0 is labelled item code and column 1 quantity. Any further column gets a
            // header cell with no text.
            if (header_col == 0) {
                txt_code_header.setText(R.string.item_code);
            } else if (header_col == 1) {
                txt_code_header.setText(R.string.quantity);
            }
            // Height is set after setLayoutParams so each cell stretches to the row's height.
            txt_code_header.getLayoutParams().height = TableRow.LayoutParams.MATCH_PARENT;
            row_header.addView(txt_code_header);
        }
        table_header.addView(row_header);

        cursor.moveToFirst();
        // Iterates getCount rows, moving the cursor once per row. An empty result leaves only the
        // header row.
        for (int r = 0; r < rows; r++) {
            TableRow row_main = new TableRow(context);
            row_main.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

            for (int col = 0; col < cols; col++) {
                TextView record_main = new TextView(context);
                record_main.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                record_main.setGravity(Gravity.CENTER);
                record_main.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                record_main.setTextSize(15);
                record_main.setPadding(10, 5, 0, 0);
                // Using the same 200 width as the header keeps the columns of both tables aligned.
                record_main.setWidth(200);
                record_main.setBackgroundResource(R.drawable.item);
                // Values are read with getString, so the quantity shows as text.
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
