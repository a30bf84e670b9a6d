/*
 * Exports one document's items to an .xls workbook in a Stock-Audit folder under the public
 * Documents directory. exportData loads the code and quantity rows through initItemList, which
 * closes the shared database resources afterwards, and calls createXlFile only when at least one
 * row came back. createXlFile writes a header row plus one row per item, and signals a failed
 * write with a toast and false. getFilePath rebuilds the same path.
 */
package com.caldelia.stockauditapp.utility;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.widget.Toast;

import com.caldelia.stockauditapp.data.MyDbHelper;
import com.caldelia.stockauditapp.models.ItemModel1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.WorkbookUtil;

public class ExportToExcelUtility {

    /**
     * Exports the items of docId to an .xls file named after docName. If there are no items it
     * shows a toast, writes nothing and returns false. A failed write also returns false. Only
     * mode "export" shows the file path toast on success.
     */
    public Boolean exportData(Context context, int docId, String docName, String mode) {
        ArrayList<ItemModel1> itemModel1s = initItemList(docId, context);
        if (itemModel1s.size() > 0) {
            return createXlFile(itemModel1s, docName, context, mode);
        } else {
            Toast.makeText(context, "Document is empty!", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    private Boolean createXlFile(ArrayList<ItemModel1> itemModel1s, String documentName, Context context, String mode) {
        Workbook workbook = new HSSFWorkbook();
        // createSafeSheetName replaces characters Excel forbids in sheet names and cuts the name
        // to 31 characters. The 14-character prefix leaves 17 for the document name, so a
        // 20-character name loses its last 3.
        Sheet sheet = workbook.createSheet(WorkbookUtil.createSafeSheetName("Stock Audit - "+documentName));
        Row row = sheet.createRow(0);
        Cell cell = row.createCell(0);
        cell.setCellValue("Item code");
        cell = row.createCell(1);
        cell.setCellValue("Quantity");

        // Widths are in 1/256 of a character, so 4000 is about 15 characters and 15 * 400 = 6000
        // is about 23.
        sheet.setColumnWidth(0, 4000);
        sheet.setColumnWidth(1, (15 * 400));

        for(int i=0;i<itemModel1s.size();i++){
            // Data starts at row 1 because row 0 holds the headers, so item i lands on row i+1.
            row = sheet.createRow(i+1);
            cell = row.createCell(0);
            cell.setCellValue(itemModel1s.get(i).getCode());
            cell = row.createCell(1);
            cell.setCellValue(itemModel1s.get(i).getQuantity());

            sheet.setColumnWidth(0, 4000);
            sheet.setColumnWidth(1, (15 * 400));
        }

        String fileName = documentName + ".xls";
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "Stock-Audit" + File.separator + fileName;

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "Stock-Audit");

        // FileOutputStream does not create directories, so the folder must exist before the stream
        // opens.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        try (FileOutputStream fileOutputStream = new FileOutputStream(filePath)) {
            workbook.write(fileOutputStream);
            if (Objects.equals(mode, "export")) {
                Toast.makeText(context, "Excel Created in " + filePath, Toast.LENGTH_SHORT).show();
            }
        } catch (IOException ioException) {
            ioException.printStackTrace();
            Toast.makeText(context, "Not OK", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private ArrayList<ItemModel1> initItemList(int docId, Context context) {
        MyDbHelper myDbHelper = new MyDbHelper(context);
        Cursor cursor = myDbHelper.getItems(docId);
        ArrayList<ItemModel1> itemList = new ArrayList<>();
        // On an empty cursor moveToFirst leaves it after the last row, so the loop runs zero times
        // and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Column 0 is read as the code string and column 1 as the integer quantity.
            ItemModel1 itemModel1 = new ItemModel1(cursor.getString(0), cursor.getInt(1));
            itemList.add(itemModel1);
            cursor.moveToNext();
        }
        cursor.close();
        DbUtility.closeDbResource();
        return itemList;
    }

    /**
     * Must stay identical to the path built in createXlFile.
     */
    public static String getFilePath(String docName) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "Stock-Audit" + File.separator + docName + ".xls";
    }
}
