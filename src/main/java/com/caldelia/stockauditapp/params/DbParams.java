/*
 * Holds the database name and version number as shared constants.
 */
package com.caldelia.stockauditapp.params;

public class DbParams {
    public static final String DB_NAME = "stock_db";

    public static final int DB_VERSION = 10;
}
