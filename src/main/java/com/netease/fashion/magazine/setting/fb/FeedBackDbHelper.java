/*
 * Creates the local feedback database: one table of feedback threads keyed by fid and one table of
 * their messages. A trigger links them and removes a thread's messages when its row is deleted.
 * Any version upgrade drops both tables and rebuilds them, so all stored feedback is lost.
 */
package com.netease.fashion.magazine.setting.fb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class FeedBackDbHelper extends SQLiteOpenHelper {

    FeedBackDbHelper(Context context) {
        // This is version 2, and raising the number runs onUpgrade on existing installs.
        super(context, "feedback.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE feedbacks ("
                + "_id INTEGER PRIMARY KEY,"
                + "fid TEXT,"
                + "time INTEGER,"
                + "content TEXT,"
                + "reply TEXT,"
                + "read TEXT"
                + ");");
        db.execSQL("CREATE TABLE feedback_details ("
                + "_id INTEGER PRIMARY KEY,"
                + "fid TEXT,"
                + "time INTEGER,"
                + "content TEXT,"
                + "type INTEGER"
                + ");");
        // OLD.fid is the fid of the feedbacks row just deleted, so every detail row with that fid
        // is deleted as well.
        db.execSQL("CREATE TRIGGER feedback_detail_delete "
                + "AFTER DELETE ON "
                + "feedbacks "
                + "BEGIN "
                + "DELETE FROM  "
                + " feedback_details "
                + "WHERE "
                + "fid = OLD.fid; "
                + "END;");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
            int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS feedbacks");
        db.execSQL("DROP TABLE IF EXISTS feedback_details");
        onCreate(db);
    }

}
