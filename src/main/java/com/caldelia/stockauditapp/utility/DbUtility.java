/*
 * Closes the static database handle and cursor held on MyDbHelper, skipping whichever is null.
 */
package com.caldelia.stockauditapp.utility;

import com.caldelia.stockauditapp.data.MyDbHelper;

public class DbUtility {

    public static void closeDbResource() {
        if(MyDbHelper.db!=null){
            MyDbHelper.db.close();
        }
        if(MyDbHelper.cursor!=null){
            MyDbHelper.cursor.close();
        }
    }
}
