/*
 * SQLiteOpenHelper for the magazine database at schema version 3; table creation and upgrades are
 * delegated to DatabaseTables, each wrapped in one transaction.
 */
package com.netease.fashion.magazine.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MagazineDatabaseHelper extends SQLiteOpenHelper {
    private Context context;

    public MagazineDatabaseHelper(Context context) {
        super(context, "netease_magazine.db", null, 3);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {
            // If any statement throws, setTransactionSuccessful is skipped and endTransaction
            // rolls everything back, leaving no half-built schema.
            sqLiteDatabase.beginTransaction();
            DatabaseTables.createTables(sqLiteDatabase);
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        try {
            sqLiteDatabase.beginTransaction();
            // oldVersion selects the starting point: for example, 1 adds three tables and 2 adds
            // two, all within this transaction.
            DatabaseTables.upgradeTables(sqLiteDatabase, oldVersion);
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }
}
