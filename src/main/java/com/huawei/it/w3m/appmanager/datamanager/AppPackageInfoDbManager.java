/*
 * Keeps the set of store package names in a one-column SQLite table and mirrors additions into
 * AppCacheManager. All table access runs under this singleton's monitor. The helper is made on the
 * first open with the first context given, and inserts and selects hold the lock. select reads
 * only packageName into fresh AppPackageInfo objects keyed by that name. The cache is updated only
 * after the lock is released.
 */
package com.huawei.it.w3m.appmanager.datamanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.huawei.it.w3m.appmanager.model.AppPackageInfo;
import com.huawei.it.w3m.core.log.LogTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The packages registered in the app store (database app_package_info.db, table app_package):
 * what the store's getApps call answered. AppCacheManager keeps the same set in memory.
 */
public class AppPackageInfoDbManager {

    private static final String TABLE = "app_package";

    private static final AppPackageInfoDbManager INSTANCE = new AppPackageInfoDbManager();

    private DatabaseHelper databaseHelper;

    public static AppPackageInfoDbManager getInstance() {
        return INSTANCE;
    }

    /**
     * The helper keeps the first context it is given, and later calls reuse it.
     */
    private synchronized SQLiteDatabase open(Context context) {
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(context);
        }
        return databaseHelper.getWritableDatabase();
    }

    public void addMultAppPackageInfo(Context context, List<AppPackageInfo> appPackageInfos) {
        List<AppPackageInfo> added = new ArrayList<AppPackageInfo>();
        try {
            // Only the table work holds the lock, because AppCacheManager.getInstance may load and
            // so call selectAllAppPackageInfos; that call runs after the lock is dropped.
            synchronized (this) {
                SQLiteDatabase db = open(context);
                for (AppPackageInfo info : appPackageInfos) {
                    // Entries with a null or empty package name are neither stored nor cached.
                    if (TextUtils.isEmpty(info.getPackageName())) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put("packageName", info.getPackageName());
                    // An existing name keeps its row and raises no error, so duplicates are
                    // harmless; the info is still passed to the cache.
                    db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    added.add(info);
                }
            }
        } catch (Exception e) {
            LogTool.e("app_manager_log", e);
        }
        // This runs even after a failed insert loop, pushing whatever was added before the
        // failure.
        try {
            for (AppPackageInfo info : added) {
                AppCacheManager.getInstance().addAppPackageInfo(info);
            }
        } catch (Exception e) {
            LogTool.e("app_manager_log", e);
        }
    }

    public synchronized AppPackageInfo selectAppPackageInfobyPackageName(Context context, String packageName) {
        // Returns null when the name has no row or the query fails.
        return select(context, "packageName=?", new String[]{packageName}).get(packageName);
    }

    synchronized Map<String, AppPackageInfo> selectAllAppPackageInfos(Context context) {
        return select(context, null, null);
    }

    /**
     * Never returns null: on failure it gives the rows read so far, possibly none.
     */
    private Map<String, AppPackageInfo> select(Context context, String selection, String[] selectionArgs) {
        Map<String, AppPackageInfo> infos = new HashMap<String, AppPackageInfo>();
        Cursor cursor = null;
        try {
            cursor = open(context).query(TABLE, new String[]{"packageName"}, selection, selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                AppPackageInfo info = new AppPackageInfo();
                info.setPackageName(cursor.getString(0));
                infos.put(info.getPackageName(), info);
            }
        } catch (Exception e) {
            LogTool.e("app_manager_log", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, "app_package_info.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table " + TABLE + "(packageName text primary key)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
