/*
 * Owns the SQLite database behind the stock audit: documents, the codes recorded per document in
 * item, the imported quantities in actual_item, a single barcode format setting, license rows and
 * an item master list of barcodes. The public data methods store their connection in the static db
 * field, and each query stores its result in the static cursor field. Methods that return a cursor
 * leave it open, while the insert and delete methods close db after writing. getReconQuery builds
 * the per-code comparison of item counts against actual_item quantities that the reconciliation
 * table and the three summary totals read.
 */
package com.caldelia.stockauditapp.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.caldelia.stockauditapp.models.Document;
import com.caldelia.stockauditapp.models.Item;
import com.caldelia.stockauditapp.models.License;

public class MyDbHelper extends SQLiteOpenHelper {
    /**
     * Static and shared by all helper instances; each call overwrites it, so an earlier connection
     * or cursor stays reachable here only until the next call.
     */
    public static SQLiteDatabase db;
    public static Cursor cursor;
    /**
     * Raising this makes onUpgrade run, which drops and recreates every table, so all stored data
     * is lost on a version change.
     */
    private static final int DATABASE_VERSION = 10;

    private static final String DATABASE_NAME = "stock_db";

    public MyDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * oldVersion and newVersion are not consulted: every upgrade drops all six tables and rebuilds
     * them empty through onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db,
                          int oldVersion,
                          int newVersion) {

        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS document");
        db.execSQL("DROP TABLE IF EXISTS item");
        db.execSQL("DROP TABLE IF EXISTS actual_item");
        db.execSQL("DROP TABLE IF EXISTS selected_barcode_format");
        db.execSQL("DROP TABLE IF EXISTS license");
        db.execSQL("DROP TABLE IF EXISTS item_master");

        // Create tables again
        onCreate(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name is UNIQUE, so a second document with the same name cannot be stored.
        final String SQL_CREATE_DOCUMENT_TABLE = "CREATE TABLE document ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name TEXT NOT NULL UNIQUE"
                + ")";

        // One row per recorded code, with no quantity column; the reconciliation counts these rows
        // per code.
        final String SQL_CREATE_ITEM_TABLE = "CREATE TABLE item ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "code TEXT,doc_id INTEGER NOT NULL,"
                + "FOREIGN KEY(doc_id) REFERENCES document(id)"
                + ")";

        // Unlike item, each row carries a quantity, and the reconciliation sums these per code.
        final String SQL_CREATE_ACTUAL_ITEM_TABLE = "CREATE TABLE actual_item ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "code TEXT,quantity INTEGER NOT NULL,"
                + "doc_id INTEGER NOT NULL,"
                + "FOREIGN KEY(doc_id) REFERENCES document(id)"
                + ")";

        // Only row id 1 is ever read or updated; the seed insert below creates it.
        final String SQL_CREATE_SELECTED_BARCODE_FORMAT_TABLE = "CREATE TABLE selected_barcode_format ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "format TEXT NOT NULL, "
                + "position INTEGER NOT NULL"
                + ")";

        // id has no AUTOINCREMENT here; insertLicenseData supplies the id from the License object.
        final String SQL_CREATE_LICENSE_TABLE = "CREATE TABLE license ("
                + "id INTEGER PRIMARY KEY, "
                + "license TEXT"
                + ")";

        final String SQL_CREATE_ITEM_MASTER_TABLE = "CREATE TABLE item_master ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "barcode TEXT"
                + ")";

        final String SQL_INSERT_BARCODE_FORMAT_DEFAULT_DATA = "INSERT INTO selected_barcode_format ("
                + "id, format, position) VALUES (1, 'CODE_128', 4);";

        db.execSQL(SQL_CREATE_DOCUMENT_TABLE);
        db.execSQL(SQL_CREATE_ITEM_TABLE);
        db.execSQL(SQL_CREATE_ACTUAL_ITEM_TABLE);
        db.execSQL(SQL_CREATE_SELECTED_BARCODE_FORMAT_TABLE);
        db.execSQL(SQL_CREATE_LICENSE_TABLE);
        db.execSQL(SQL_CREATE_ITEM_MASTER_TABLE);
        db.execSQL(SQL_INSERT_BARCODE_FORMAT_DEFAULT_DATA);

    }

    /**
     * String.valueOf turns a null code into the text "null"; the result is true when at least one
     * item_master row matches.
     */
    public Boolean checkIfExistItem(String code) {
        db = this.getReadableDatabase();
        String query = "SELECT * FROM item_master WHERE barcode= ?";

        cursor = db.rawQuery(query, new String[]{String.valueOf(code)});
        int count = cursor.getCount();
        return count != 0;
    }

    /**
     * True when item_master holds any row at all.
     */
    public Boolean checkIfExistItemMaster() {
        db = this.getReadableDatabase();
        cursor = db.rawQuery("SELECT * FROM item_master", null);
        int count = cursor.getCount();
        return count != 0;
    }

    // function to insert item details into database
    public int insertItemMaster(String tableName, ContentValues values) {
        // insert returns -1 for a rejected row, and the cast keeps it; an exception returns 0
        // instead and skips db.close.
        try {
            db = this.getWritableDatabase();
            int id = (int) db.insert(tableName, null, values);
            db.close();

            return id;
        } catch (Exception e) {
            return 0;
        }
    }

    public void deleteItemMaster() {
        db = this.getReadableDatabase();
        db.execSQL("DELETE FROM item_master");
        db.close();
    }

    /**
     * Reads only the first row, with column 0 as id and column 1 as license; on an empty table
     * moveToFirst fails and getInt throws, so callers need getLicenseRowNum above 0 first.
     */
    public License getLicenseData() {
        db = this.getReadableDatabase();
        cursor = db.rawQuery("SELECT * FROM license", null);

        cursor.moveToFirst();
        License license = new License();
        license.setId(cursor.getInt(0));
        license.setLicense(cursor.getString(1));
        return license;
    }

    public long insertLicenseData(License license) {
        db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", license.getId());
        values.put("license", license.getLicense());

        long row = db.insert("license", null, values);
        db.close();

        return row;
    }

    public int getLicenseRowNum() {
        db = this.getReadableDatabase();
        String countQuery = "SELECT  * FROM license";
        cursor = db.rawQuery(countQuery, null);
        return cursor.getCount();
    }

    /**
     * Always targets row id 1, the row seeded in onCreate; db is left open.
     */
    public void updateBarcodeFormat(String format, int position) {
        db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("format", format);
        values.put("position", position);

        // Which row to update, based on the id
        String selection = "id = ?";
        String[] selectionArgs = {"1"};
        db.update("selected_barcode_format", values, selection, selectionArgs);
    }

    /**
     * Depends on the seeded row id 1, so this read works on a freshly created database.
     */
    public String getBarcodeFormat() {
        db = this.getReadableDatabase();
        String query = "SELECT format FROM selected_barcode_format WHERE id = 1";
        cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        return cursor.getString(0);
    }

    public int getBarcodeFormatPosition() {
        db = this.getReadableDatabase();
        String query = "SELECT position FROM selected_barcode_format WHERE id = 1";
        cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        return cursor.getInt(0);
    }

    // function to insert item details into database
    public int insertActualItem(String tableName, ContentValues values) {
        // Same contract as insertItemMaster: the row id, -1 when rejected, or 0 on an exception.
        try {
            db = this.getWritableDatabase();
            int id = (int) db.insert(tableName, null, values);
            db.close();

            return id;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Emulates a full outer join per code between item and actual_item for one document. Each row
     * holds p_code, a_code and difference, which is the item count minus the summed quantity, with
     * a missing side counted as 0. doc_id is an int, so only a number is spliced into the SQL.
     */
    private String getReconQuery(int doc_id) {
        String actual_item_sub_query = "SELECT "
                + "a.code AS a_code, "
                + "sum(a.quantity) as a_count "
                + "FROM actual_item AS a "
                + "WHERE a.doc_id=" + doc_id + " "
                + "GROUP BY a_code "
                + "ORDER BY a_count";

        String item_table_sub_query = "SELECT p.code AS p_code, "
                + "count(p.code) AS p_count "
                + "FROM item AS p "
                + "WHERE p.doc_id=" + doc_id + " "
                + "GROUP BY p_code "
                + "ORDER BY p_count";

        // Covers every actual code; p_code is NULL when the code was imported but never recorded.
        // For example, an import of 4 of code Z with no item rows gives (NULL, Z, -4).
        String actual_item_first_left_join_query = "SELECT p_code, a_code, "
                + "(IFNULL(p_count,0)-IFNULL(a_count,0)) AS difference "
                + "FROM (" + actual_item_sub_query + ") "
                + "LEFT JOIN (" + item_table_sub_query + ") ON a_code=p_code "
                + "GROUP BY a_code";

        // Covers every recorded code; a_code is NULL when it has no imported row. For example, one
        // item row for code Y gives (Y, NULL, 1).
        String item_table_first_left_join_query = "SELECT p_code, a_code, "
                + "(IFNULL(p_count,0)-IFNULL(a_count,0)) AS difference "
                + "FROM (" + item_table_sub_query + ") "
                + "LEFT JOIN (" + actual_item_sub_query + ") ON a_code=p_code "
                + "GROUP BY p_code";

        // A code on both sides yields the same row from each half, and UNION keeps one. For
        // example, 3 item rows and a quantity of 2 for X give a single (X, X, 1).
        return actual_item_first_left_join_query + " UNION " + item_table_first_left_join_query;

    }

    public Cursor getReconciliationData(int doc_id) {
        db = this.getReadableDatabase();

        cursor = db.rawQuery(getReconQuery(doc_id), null);
        return cursor;
    }


    /**
     * Sums difference over codes recorded in item but absent from actual_item, where difference
     * equals the item count; for example, a code recorded 3 times with no imported row adds 3.
     */
    public int getReconDuplicates(int doc_id) {
        db = this.getReadableDatabase();
        cursor = db.rawQuery("SELECT SUM(difference) AS total_dup_count"
                + " FROM (" + getReconQuery(doc_id) + ")"
                + " WHERE a_code IS NULL AND p_code IS NOT NULL", null);

        cursor.moveToFirst();
        return cursor.getInt(0);

    }

    /**
     * Sums the surplus of codes present on both sides whose item count exceeds the imported
     * quantity; for example, 5 item rows against a quantity of 3 adds 2.
     */
    public int getReconExtra(int doc_id) {
        db = this.getReadableDatabase();
        cursor = db.rawQuery("SELECT SUM(difference) AS total_dup_count"
                + " FROM (" + getReconQuery(doc_id) + ")"
                + " WHERE a_code IS NOT NULL AND p_code IS NOT NULL AND difference>0", null);

        cursor.moveToFirst();
        return cursor.getInt(0);

    }

    /**
     * Sums the negative differences of imported codes, including those never recorded, where
     * difference is minus the quantity; the result is therefore 0 or below, and the activity
     * negates it.
     */
    public int getReconLess(int doc_id) {
        db = this.getReadableDatabase();

        cursor = db.rawQuery("SELECT SUM(difference) AS total_dup_count"
                + " FROM (" + getReconQuery(doc_id) + ")"
                + " WHERE a_code IS NOT NULL AND difference<0", null);

        cursor.moveToFirst();
        return cursor.getInt(0);

    }

    /**
     * Removes every imported row for the document so that a new import starts empty; item rows are
     * untouched.
     */
    public void deleteActualItems(int docId) {
        db = this.getReadableDatabase();
        db.execSQL("DELETE FROM actual_item WHERE doc_id=" + docId);
        db.close();

    }

    //function to add new document
    public void addDoc(Document doc) {
        // insert does not throw on the UNIQUE name conflict; it returns -1, which is ignored here,
        // so a duplicate name is silently not stored.
        db = this.getWritableDatabase();

        // Insert the new row
        ContentValues values = new ContentValues();
        values.put("name", doc.getName());

        db.insert("document", null, values);
        db.close();
    }

    //function to add new Item
    public void addItem(Item item) {
        // Each call adds one row, so recording the same code twice counts it twice in getItems and
        // in the reconciliation.
        db = this.getWritableDatabase();

        // Insert the new row
        ContentValues values = new ContentValues();
        values.put("code", item.getCode());
        values.put("doc_id", item.getDoc_id());

        db.insert("item", null, values);
        db.close();
    }

    //function to get docs list
    public Cursor getDocs() {
        db = this.getReadableDatabase();
        cursor = db.rawQuery("SELECT * FROM document", null);
        return cursor;
    }

    //function to get doc name
    public String getDocName(int id) {
        // Reads the first row only, so the id must exist, or getString fails on the empty cursor.
        db = this.getReadableDatabase();
        cursor = db.rawQuery("SELECT name FROM document WHERE id = " + id, null);
        cursor.moveToFirst();
        return cursor.getString(0);
    }

    //function to update doc name
    public boolean updateDocName(int id, String name) {
        // Returns true when a row with this id was changed; db is left open.
        db = this.getWritableDatabase();

        // New value for one column
        ContentValues values = new ContentValues();
        values.put("name", name);

        // Which row to update, based on the id
        String selection = "id = ?";
        String[] selectionArgs = {String.valueOf(id)};

        int count = db.update(
                "document",
                values,
                selection,
                selectionArgs);

        return count > 0;
    }

    //Delete selected doc
    public void deleteDoc(int id) {
        // Deletes the document's item rows before the document row itself; actual_item rows for
        // the id are not touched here.
        db = this.getWritableDatabase();
        // Define 'where' part of query.
        String selection = "doc_id=?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = {String.valueOf(id)};
        // Issue SQL statement.
        db.delete("item", selection, selectionArgs);

        // Define 'where' part of query.
        String selection2 = "id=?";
        // Specify arguments in placeholder order.
        String[] selectionArgs2 = {String.valueOf(id)};
        // Issue SQL statement.
        db.delete("document",
                selection2, selectionArgs2);

        db.close();
    }

    //function to get items list
    public Cursor getItems(int doc_id) {
        db = this.getReadableDatabase();
        // Returns one row per code with its occurrence count, most frequent first.
        cursor = db.rawQuery("SELECT code,"
                + " count(code) AS quantity FROM item WHERE doc_id=" + doc_id
                + " GROUP BY code ORDER BY quantity DESC;", null);
        return cursor;

    }

    public Boolean checkIfExistDoc(String name) {
        // True when a document with exactly this name exists, the same check that the UNIQUE
        // constraint enforces on insert.
        db = this.getReadableDatabase();
        String query = "SELECT * FROM document WHERE name = ?";

        cursor = db.rawQuery(query, new String[]{String.valueOf(name)});
        int count = cursor.getCount();

        return count != 0;
    }

    public int getItemCount(int docId) {
        db = this.getReadableDatabase();
        // Counts by fetching every item row of the document and reading the cursor size, rather
        // than with SQL count().
        String countQuery = "SELECT  * FROM item WHERE doc_id=" + docId;
        cursor = db.rawQuery(countQuery, null);
        return cursor.getCount();
    }

}
