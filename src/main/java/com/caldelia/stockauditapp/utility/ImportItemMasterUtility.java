/*
 * Copies column one of each sheet row into item_master as a barcode and returns the number of rows
 * inserted.
 */
package com.caldelia.stockauditapp.utility;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.caldelia.stockauditapp.data.MyDbHelper;

import java.util.Iterator;
import java.util.Objects;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class ImportItemMasterUtility {
    public static int insertExcelToSqlite(Context context, Sheet sheetDataList, String header) {
        MyDbHelper db = new MyDbHelper(context);
        Iterator<Row> rowIterator = sheetDataList.rowIterator();
        int counter = 0;
        while (rowIterator.hasNext()) {
            Row row = rowIterator.next();
            ContentValues contentValues = new ContentValues();
            // Forcing string type lets getStringCellValue read numeric cells, and a missing cell
            // becomes blank, giving an empty string.
            row.getCell(0, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).setCellType(CellType.STRING);
            contentValues.put("barcode", row.getCell(0, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());

            // Unless header is "NO", the first row is skipped as a header. header is then set to
            // "NO", so every later row is inserted.
            if (header.equalsIgnoreCase("NO")) {
                try {
                    // A negative insert result stops the import and returns the count so far. An
                    // exception is logged and that row goes uncounted.
                    if (db.insertItemMaster("item_master", contentValues) >= 0) {
                        counter++;
                        DbUtility.closeDbResource();
                    } else {
                        DbUtility.closeDbResource();
                        return counter;
                    }
                } catch (Exception e) {
                    Log.d("Exception in importing", Objects.toString(e.getMessage()));
                }
            }
            header = "NO";
        }
        return counter;
    }
}
