/*
 * Names the item table and its id, code and doc_id columns as constants.
 */
package com.caldelia.stockauditapp.params;

public class ItemDbParams {
    public static final String TABLE_NAME = "item";
    public static final String KEY_ID = "id";
    public static final String KEY_CODE = "code";
    public static final String KEY_DOC_ID = "doc_id";
}
