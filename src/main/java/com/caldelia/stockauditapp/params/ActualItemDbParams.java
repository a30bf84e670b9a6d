/*
 * Names the actual_item table and its code, doc_id, quantity and id columns as shared string
 * constants.
 */
package com.caldelia.stockauditapp.params;

public class ActualItemDbParams {
    public static final String TABLE_NAME = "actual_item";
    public static final String KEY_CODE = "code";
    public static final String KEY_DOC_ID = "doc_id";
    public static final String KEY_QUANTITY = "quantity";
    public static final String KEY_ID = "id";
}
