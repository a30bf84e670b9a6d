package com.caldelia.stockauditapp.utility;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.caldelia.stockauditapp.data.MyDbHelper;
import com.caldelia.stockauditapp.params.ActualItemDbParams;

import java.util.Iterator;
import java.util.Objects;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class ImportActualItemUtility {
    /**
     * Inserts every row into actual_item for docId, column 0 as the code and column 1 as the
     * quantity, and returns how many inserts succeeded. Unless header is "NO", the first row is
     * skipped as a header. Stops at the first negative insert result, and keeps going after an
     * exception, such as a quantity that is not a whole number.
     */
    public static int insertExcelToSqlite(Context context, Sheet sheetDataList, int docId, String header) {
        MyDbHelper db = new MyDbHelper(context);
        Iterator<Row> rowIterator = sheetDataList.rowIterator();
        int counter = 0;
        while (rowIterator.hasNext()) {
            Row row = rowIterator.next();
            if (header.equalsIgnoreCase("NO")) {
                try {
                    // Forcing STRING reads numeric codes and quantities as text, 5.0 as "5".
                    Cell code = row.getCell(0, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
                    Cell quantity = row.getCell(1, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
                    code.setCellType(CellType.STRING);
                    quantity.setCellType(CellType.STRING);

                    ContentValues contentValues = new ContentValues();
                    contentValues.put(ActualItemDbParams.KEY_CODE, code.getStringCellValue());
                    contentValues.put(ActualItemDbParams.KEY_QUANTITY, Integer.parseInt(quantity.getStringCellValue().trim()));
                    contentValues.put(ActualItemDbParams.KEY_DOC_ID, docId);
                    if (db.insertActualItem(ActualItemDbParams.TABLE_NAME, contentValues) >= 0) {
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
