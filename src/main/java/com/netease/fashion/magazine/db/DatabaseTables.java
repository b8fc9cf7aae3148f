/*
 * Creates the app's SQLite tables on first install and adds missing ones on upgrade. createTables
 * builds the first table and then runs upgradeTables from version 1, so a fresh database and an
 * upgraded one end up with the same set of tables.
 */
package com.netease.fashion.magazine.db;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseTables {

    public static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE  IF NOT EXISTS magazine_download " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "download_id NTEXT," +
                "mid NTEXT," +
                "cover NTEXT," +
                "name NTEXT," +
                "url NTEXT);");

        // Reusing the upgrade path from version 1 means each newer table is defined only once, in
        // upgradeTables.
        upgradeTables(db, 1);
    }

    public static void upgradeTables(SQLiteDatabase db, int oldVersion) {
        // Cases fall through so an old schema receives every later table.
        switch (oldVersion) {
            // A version-1 database gains the online download table and then, by falling through,
            // both information tables.
            case 1:
                db.execSQL("CREATE TABLE  IF NOT EXISTS magazine_online_download " +
                        "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "download_id NTEXT," +
                        "mid NTEXT," +
                        "cover NTEXT," +
                        "name NTEXT," +
                        "url NTEXT);");
            // A version-2 database already has both download tables and only needs the two
            // information tables.
            case 2:
                // info_doc_id is unique and required, so inserting a second row with the same doc
                // id fails.
                db.execSQL("CREATE TABLE information " +
                        "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "info_doc_id NTEXT UNIQUE NOT NULL," +
                        "info_title NTEXT," +
                        "info_subtitle NTEXT," +
                        "info_alias NTEXT," +
                        "info_cid NTEXT," +
                        "info_column_id NTEXT," +
                        "info_digest NTEXT," +
                        "info_ename NTEXT," +
                        "info_tname NTEXT," +
                        "info_hasAD NTEXT," +
                        "info_hasCover NTEXT," +
                        "info_hasHead NTEXT," +
                        "info_hasIcon NTEXT," +
                        "info_hasImg NTEXT," +
                        "info_lmodify NTEXT," +
                        "info_order NTEXT," +
                        "info_priority NTEXT," +
                        "info_time NTEXT," +
                        "info_template NTEXT," +
                        "info_imgsrc NTEXT," +
                        "info_replyCount NTEXT," +
                        "info_source NTEXT);");

                db.execSQL("CREATE TABLE information_collect " +
                        "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "info_doc_id NTEXT UNIQUE NOT NULL," +
                        "info_title NTEXT," +
                        "info_digest NTEXT," +
                        "info_lmodify NTEXT," +
                        "info_time NTEXT," +
                        "info_collect_time NTEXT," +
                        "info_imgsrc NTEXT);");
            // Any other old version, including the current version 3, changes nothing.
            default:
                break;
        }
    }
}
