/*
 * Names the document table and its id and name columns.
 */
package com.caldelia.stockauditapp.params;

public class DocDbParams {
    public static final String TABLE_NAME = "document";
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
}
