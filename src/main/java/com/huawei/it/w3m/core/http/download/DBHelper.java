/*
 * Keeps one application-wide SQLite helper for the file download.db, schema version 1, whose
 * single table edm_download holds the download records. getInstance creates it lazily under a lock
 * with the application context, and the download strategies read and write through it.
 */
package com.huawei.it.w3m.core.http.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.it.w3m.core.system.SystemUtil;

/**
 * The download records' database: table edm_download, one row per download that can resume or has
 * finished.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static DBHelper instance;

    /**
     * Same order as the columns created in onCreate; queries pass it to get every column,
     * including ones the strategy never reads back.
     */
    public final String[] allEdmColumn = {"_id", "docId", "docVersion", "fileSize", "completeSize",
            "filePath", "checkKey", "isBreakPoints", "status", "thumb"};

    private DBHelper(Context context) {
        super(context, "download.db", null, 1);
    }

    public static synchronized DBHelper getInstance() {
        if (instance == null) {
            instance = new DBHelper(SystemUtil.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table edm_download(_id integer primary key autoincrement, docId text, docVersion text,"
                + " fileSize integer, completeSize integer, filePath text, checkKey text, isBreakPoints integer,"
                + " status integer, thumb text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
