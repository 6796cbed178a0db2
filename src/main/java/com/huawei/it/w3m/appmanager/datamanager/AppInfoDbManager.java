/*
 * Keeps a record of each known app in one SQLite table and turns rows into AppInfo objects. A
 * single lazily created instance owns one SQLiteOpenHelper. Each synchronized data method calls
 * initDatabaseHelper with a context, opens the writable database, runs its statement and closes
 * cursor and database before it returns. Every row read goes through parseAppInfo, which also
 * drops rows whose language code does not fit the store request language, so results are filtered
 * by SQL and then by language. Inserts, deletes by package name and the package-name updates also
 * push the change into AppCacheManager, so the cache follows the table.
 */
package com.huawei.it.w3m.appmanager.datamanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.huawei.it.w3m.appmanager.model.AppInfo;
import com.huawei.it.w3m.appmanager.utility.AppUtility;
import com.huawei.it.w3m.core.log.LogTool;
import com.huawei.it.w3m.core.login.util.LoginUtil;
import com.huawei.it.w3m.core.system.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are read by column index, not by name, so the index constants below, the create statement
 * and the insert value order must all stay in the same order.
 */
public class AppInfoDbManager {
    /**
     * The only table this class reads or writes; every query and update names it.
     */
    public final static String APP_ADDED_TABLE = "appinfo_added";
    /**
     * File name of the SQLite database that DatabaseHelper opens.
     */
    public static final String APP_DB = "app_manager.db";

    // Column names
    // APP_CNAME_COLUMN_INDEX 数据库查询，这个值要与APP_CNAME_COLUMN_NAME在table中的index匹配，才能获取对应的field
    public static final String APP_CNNAME_COLUMN_NAME = "appCNName";
    /**
     * Index 0 is the _id autoincrement key, which the create statement puts first, so the first
     * data column starts at 1.
     */
    public static final int APP_CNNAME_COLUMN_INDEX = 1;

    public static final String APP_ENNAME_COLUMN_NAME = "appENName";
    public static final int APP_ENNAME_COLUMN_INDEX = 2;

    public static final String APP_ERROR_TIP_CN_COLUMN_NAME = "errorTipCn";
    public static final int APP_ERROR_TIP_CN_COLUMN_INDEX = 3;

    public static final String APP_ERROR_TIP_EN_COLUMN_NAME = "errorTipEn";
    public static final int APP_ERROR_TIP_EN_COLUMN_INDEX = 4;

    public static final String APP_TYPE_COLUMN_NAME = "appType";
    public static final int APP_TYPE_COLUMN_INDEX = 5;

    public static final String APP_PLUGIN_TYPE_COLUMN_NAME = "pluginType";
    public static final int APP_PLUGIN_TYPE_COLUMN_INDEX = 6;

    public static final String APP_ICONURL_COLUMN_NAME = "appIconUrl";
    public static final int APP_ICONURL_COLUMN_INDEX = 7;

    public static final String APP_LANG_COLUMN_NAME = "appLang";
    /**
     * Holds a language code: getStoreLanguage yields "1" for Chinese, "2" for English and "0" for
     * all, and parseAppInfo treats a row with "0" as matching any language.
     */
    public static final int APP_LANG_COLUMN_INDEX = 8;

    public static final String APP_DOWNLOADURL_NAME = "downloadUrl";
    public static final int APP_DOWNLOADURL_INDEX = 9;

    public static final String APP_PACKAGENAME_COLUMN_NAME = "packageName";
    public static final int APP_PACKAGENAME_COLUMN_INDEX = 10;

    /**
     * selectInstalledBunldeAppInfos treats the value "1" here as installed.
     */
    public static final String APP_INSTALLSTATUS_COLUMN_NAME = "installStatus";
    public static final int APP_INSTALLSTATUS_COLUMN_INDEX = 11;

    public static final String APP_APPSTATUS_COLUMN_NAME = "appStatus";
    public static final int APP_APPSTATUS_COLUMN_INDEX = 12;

    public static final String APP_ACCESS_URL_COLUMN_NAME = "accessUrl";
    public static final int APP_ACCESS_URL_COLUMN_INDEX = 13;

    /**
     * Every "show" query matches the string "1" in this column; other values hide the row from
     * those queries.
     */
    public static final String APP_ISSHOW_COLUMN_NAME = "isShow";
    public static final int APP_ISSHOW_COLUMN_INDEX = 14;

    public static final String APP_VERSIONCODE_SERVER_NAME = "versionCodeServer";
    public static final int APP_VERSIONCODE_SERVER_INDEX = 15;

    public static final String APP_VERSIONCODE_LOCAL_NAME = "versionCodeLocal";
    public static final int APP_VERSIONCODE_LOCAL_INDEX = 16;

    public static final String APP_BUNDLE_ACTIVITIES_NAME = "bundleActivities";
    public static final int APP_BUNDLE_ACTIVITIES_INDEX = 17;

    public static final String APP_BUNDLE_VIEWS_NAME = "bundleViews";
    public static final int APP_BUNDLE_VIEWS_INDEX = 18;

    public static final String APP_BUNDLE_FRAGMENTS_NAME = "bundleFragments";
    public static final int APP_BUNDLE_FRAGMENTS_INDEX = 19;

    /**
     * Created with integer type, so order by on this column and the Chinese one sorts numerically.
     */
    public static final String APP_POSITION_EN_NAME = "positionEn";
    public static final int APP_POSITION_EN_INDEX = 20;

    public static final String APP_POSITION_CN_NAME = "positionCn";
    public static final int APP_POSITION_CN_INDEX = 21;

    public static final String APP_BUNDLE_BUSINESSCODE_NAME = "bundleBusinessCode";
    public static final int APP_BUNDLE_BUSINESSCODE_INDEX = 22;

    public static final String APP_ERROR_TIP_TITLE_CN_COLUMN_NAME = "errorTipTitleCn";
    public static final int APP_ERROR_TIP_TITLE_CN_COLUMN_INDEX = 23;

    public static final String APP_ERROR_TIP_TITLE_EN_COLUMN_NAME = "errorTipTitleEn";
    /**
     * The two title columns are the last ones; version 1 databases gain them through upgradeToV2,
     * which appends them and so keeps indexes 23 and 24 valid.
     */
    public static final int APP_ERROR_TIP_TITLE_EN_COLUMN_INDEX = 24;

    /**
     * Created on first use by initDatabaseHelper and then kept for the life of the instance.
     */
    private DatabaseHelper databaseHelper;

    /**
     * Passed to SQLiteOpenHelper; a stored database with a lower version is brought up to this one
     * through onUpgrade.
     */
    private final int DB_VERSION = 2;

    /**
     * The instance is built when InstanceHolder is first loaded, and the JVM initialises a class
     * only once, so each caller gets the same object without locking.
     */
    public static AppInfoDbManager getInstance() {
        return InstanceHolder.instance;
    }

    private AppInfoDbManager() {
    }

    /**
     * Holder class delays building the instance until getInstance is first called.
     */
    private static class InstanceHolder {
        public static final AppInfoDbManager instance = new AppInfoDbManager();
    }

    /**
     * Each data method calls this first. Only the first call builds the helper, with that call's
     * context; later calls leave the existing helper alone whatever context they pass.
     */
    public void initDatabaseHelper(Context context) {
        if (databaseHelper == null) {
            databaseHelper = new AppInfoDbManager.DatabaseHelper(context, APP_DB,
                    DB_VERSION);
        }
    }

    /**
     * Returns rows whose plugin type and install status are both "1", and only those that also
     * pass the store language filter.
     */
    public synchronized List<AppInfo> selectInstalledBunldeAppInfos(Context context) {
        initDatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        String pluginType = "1";
        String installStatue = "1";
        // A null column list selects every column, which parseAppInfo needs because it reads by
        // fixed index.
        Cursor cursor = db
                .query(APP_ADDED_TABLE,
                        null,
                        APP_PLUGIN_TYPE_COLUMN_NAME
                                + " = ? and " + APP_INSTALLSTATUS_COLUMN_NAME + " = ?",
                        new String[] { pluginType, installStatue }, null, null, null);

        // The list is built before the cursor is closed, since parseAppInfo reads straight from
        // the cursor.
        ArrayList<AppInfo> results = getAppInfoList(cursor, getStoreLanguage());
        closeCursor(cursor);
        closeDatabase(db);
        return results;
    }

    /**
     * Walks the cursor from before its first row; an empty cursor gives an empty list. Rows for
     * which parseAppInfo returns null are skipped, so the list can be shorter than the cursor's
     * row count.
     */
    private ArrayList<AppInfo> getAppInfoList(Cursor cursor, String lang) {
        ArrayList<AppInfo> results = new ArrayList();
        while (cursor.moveToNext()) {
            AppInfo temp = parseAppInfo(cursor, lang);
            if (temp != null) {
                results.add(temp);
            }
        }
        return results;
    }

    /**
     * Builds its list the same way as getAppInfoList, one parseAppInfo call per row.
     */
    private ArrayList<AppInfo> getAppInfoListNoVersion(Cursor cursor, String lang) {
        ArrayList<AppInfo> results = new ArrayList();
        while (cursor.moveToNext()) {
            AppInfo temp = parseAppInfo(cursor, lang);
            if (temp != null) {
                results.add(temp);
            }
        }
        return results;
    }

    /**
     * Maps the store request language to the row language code. For example "ZH" gives "1", "en"
     * gives "2" and "all" gives "0". Any other value, null included, keeps the default "1",
     * because equalsIgnoreCase on a literal returns false for null.
     */
    private String getStoreLanguage() {
        String lang = AppUtility.geStoreRequesttLang();
        String language = "1";
        if ("cn".equalsIgnoreCase(lang) || "zh".equalsIgnoreCase(lang)) {
            language = "1";
        } else if ("en".equalsIgnoreCase(lang)) {
            language = "2";
        } else if ("all".equalsIgnoreCase(lang)) {
            language = "0";
        }

        return language;
    }

    /**
     * Returns a filled AppInfo for the current cursor row, or null when the row's language does
     * not fit. Every field is read by its index constant, so the cursor must carry all table
     * columns in create order.
     */
    private AppInfo parseAppInfo(Cursor cursor, String lang) {
        AppInfo appInfo = null;
        String cursorLang = cursor.getString(APP_LANG_COLUMN_INDEX);
        // A row is kept when its code equals the requested one, when the row is for all languages
        // ("0"), or when the request is for all languages. For example, a request of "2" drops a
        // row of "1" but keeps a row of "0".
        if ((null != lang && lang.equals(cursorLang)) || cursorLang.equals("0") || "0".equals(lang)) {
            appInfo = new AppInfo();
            appInfo.setAppCnName(cursor.getString(APP_CNNAME_COLUMN_INDEX));
            appInfo.setAppEnName(cursor.getString(APP_ENNAME_COLUMN_INDEX));
            appInfo.setErrorTipCn(cursor.getString(APP_ERROR_TIP_CN_COLUMN_INDEX));
            appInfo.setErrorTipEn(cursor.getString(APP_ERROR_TIP_EN_COLUMN_INDEX));

            appInfo.setAppLang(cursor.getString(APP_LANG_COLUMN_INDEX));
            appInfo.setAppIconUrl(cursor.getString(APP_ICONURL_COLUMN_INDEX));
            appInfo.setAppStatus(cursor.getString(APP_APPSTATUS_COLUMN_INDEX));
            appInfo.setDownloadUrl(cursor.getString(APP_DOWNLOADURL_INDEX));

            appInfo.setAppType(cursor.getString(APP_TYPE_COLUMN_INDEX));
            appInfo.setPluginType(cursor.getString(APP_PLUGIN_TYPE_COLUMN_INDEX));
            appInfo.setPackageName(cursor.getString(APP_PACKAGENAME_COLUMN_INDEX));
            appInfo.setInstallStatus(cursor.getString(APP_INSTALLSTATUS_COLUMN_INDEX));

            appInfo.setAccessUrl(cursor.getString(APP_ACCESS_URL_COLUMN_INDEX));
            appInfo.setShow(cursor.getString(APP_ISSHOW_COLUMN_INDEX));
            appInfo.setDownloadUrl(cursor.getString(APP_DOWNLOADURL_INDEX));
            appInfo.setVersionCodeSerVer(cursor.getString(APP_VERSIONCODE_SERVER_INDEX));
            appInfo.setVersionCodeLocal(cursor.getString(APP_VERSIONCODE_LOCAL_INDEX));

            // Bundle activities are stored as text. They are parsed as a JSON object first, and if
            // that fails they go through AppUtility.transformBundleParasToJson. When the text is
            // empty neither step runs and the JSON field is left unset.
            appInfo.setBundleActivities(cursor.getString(APP_BUNDLE_ACTIVITIES_INDEX));
            String mBundleActivitys = appInfo.getBundleActivities();
            if (!TextUtils.isEmpty(mBundleActivitys)) {
                try {
                    JSONObject bundleActivitiesJson = new JSONObject(mBundleActivitys);
                    appInfo.setBundleActivitiesJson(bundleActivitiesJson);
                } catch (JSONException e2) {
                    appInfo.setBundleActivitiesJson(AppUtility.transformBundleParasToJson(mBundleActivitys));
                }
            }
            // Views and fragments skip the direct JSON parse and always go through
            // transformBundleParasToJson, even when the stored text is empty.
            appInfo.setBundleViews(cursor.getString(APP_BUNDLE_VIEWS_INDEX));
            appInfo.setBundleViewsJson(AppUtility.transformBundleParasToJson(appInfo.getBundleViews()));

            appInfo.setBundleFragments(cursor.getString(APP_BUNDLE_FRAGMENTS_INDEX));
            appInfo.setBundleFragmentsJson(AppUtility.transformBundleParasToJson(appInfo.getBundleFragments()));

            // The position columns are integer typed, so they are read with getInt.
            appInfo.setPositionEn(cursor.getInt(APP_POSITION_EN_INDEX));
            appInfo.setPositionCn(cursor.getInt(APP_POSITION_CN_INDEX));

            appInfo.setBundleBusinessCode(cursor.getString(APP_BUNDLE_BUSINESSCODE_INDEX));
            appInfo.setErrorTipTitleCn(cursor.getString(APP_ERROR_TIP_TITLE_CN_COLUMN_INDEX));
            appInfo.setErrorTipTitleEn(cursor.getString(APP_ERROR_TIP_TITLE_EN_COLUMN_INDEX));
        }
        return appInfo;
    }

    /**
     * Keys each kept row by package name. When two rows share a package name, the one read later
     * replaces the earlier, so the cursor order decides which row survives.
     */
    private HashMap<String, AppInfo> getAppInfoMap(Cursor cursor, String lang) {
        HashMap<String, AppInfo> results = new HashMap();
        while (cursor.moveToNext()) {
            AppInfo temp = parseAppInfo(cursor, lang);
            if (temp != null) {
                results.put(temp.getPackageName(), temp);
            }
        }
        return results;
    }

    /**
     * Inserts one app unless a row with its package name is already found, in which case it
     * returns false and writes nothing. It returns true only when the insert ran without an
     * exception.
     */
    public synchronized boolean addAppInfo(Context context, AppInfo appInfo) {
        AppInfo mOldAppInfo = selectAppInfoIncludeUnShow(context, appInfo.getPackageName());
        if (mOldAppInfo != null) {
            return false;
        }

        boolean result = true;
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            // The leading null lets SQLite assign the next _id. The 24 placeholders take the
            // getters in table column order, so a new column needs a placeholder and a value in
            // the same position.
            db.execSQL("insert into " + APP_ADDED_TABLE + " values(null , ?, ?, ?, ?, ?, ?, ?, ?, " +
                            "?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?)",
                    new Object[] { appInfo.getAppCnName(), appInfo.getAppEnName(), appInfo.getErrorTipCn(),
                            appInfo.getErrorTipEn(), appInfo.getAppType(), appInfo.getPluginType(),
                            appInfo.getAppIconUrl(), appInfo.getAppLang(), appInfo.getDownloadUrl(),
                            appInfo.getPackageName(), appInfo.getInstallStatus(), appInfo.getAppStatus(),
                            appInfo.getAccessUrl(), appInfo.getIsShow(),appInfo.getVersionCodeSerVer(),appInfo.getVersionCodeLocal(),
                            appInfo.getBundleActivities(),appInfo.getBundleViews(), appInfo.getBundleFragments(),
                            appInfo.getPositionEn(), appInfo.getPositionCn(),
                            appInfo.getBundleBusinessCode(), appInfo.getErrorTipTitleCn(),
                            appInfo.getErrorTipTitleEn()});
            // The cache is only touched after the insert statement succeeds; an exception jumps
            // past this line.
            AppCacheManager.getInstance().addNew(appInfo.getPackageName(), appInfo);
        } catch (Exception e) {
            LogTool.e(e);
            result = false;
        } finally {
            // Closing here runs on both the success path and the failure path.
            closeDatabase(db);
        }
        return result;
    }

    /**
     * Inserts several apps in one transaction. It first removes from the caller's own list every
     * entry whose package name is already stored, so the list the caller passed in is changed.
     * Returns false, with no cache change, when any insert fails.
     */
    public synchronized boolean addMutiAppInfo(Context context, List<AppInfo> appInfos) {
        int length = appInfos.size();

        AppInfo mTempAppInfo;
        AppInfo mOldAppInfo;
        for (int i = 0; i < length; i++) {
            mTempAppInfo = appInfos.get(i);
            mOldAppInfo = selectAppInfoIncludeUnShow(context, mTempAppInfo.getPackageName());
            if (mOldAppInfo != null) {
                // After a removal the next element moves into slot i, so i and length are both
                // stepped back. For example, with [A, B, C] and B stored: B is removed at i=1, i
                // drops to 0, the loop raises it to 1, and C is checked next, with length now 2.
                appInfos.remove(i);
                i--;
                length--;
            }
        }

        boolean result = true;
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        AppInfo appInfo;
        try {
            db = databaseHelper.getWritableDatabase();// 获取写入数据库的权利
            // All inserts are committed together or not at all. endTransaction in finally commits
            // only if setTransactionSuccessful was reached, otherwise it rolls back.
            db.beginTransaction();
            for (int i = 0; i < appInfos.size(); i++) {
                appInfo = appInfos.get(i);

                // 执行insert语句
                db.execSQL("insert into " + APP_ADDED_TABLE + " values(null , ?, ?, ?, ?, ?, ?, ?, ?, " +
                                "?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?)",
                        new Object[] { appInfo.getAppCnName(), appInfo.getAppEnName(), appInfo.getErrorTipCn(),
                                appInfo.getErrorTipEn(), appInfo.getAppType(), appInfo.getPluginType(),
                                appInfo.getAppIconUrl(), appInfo.getAppLang(), appInfo.getDownloadUrl(),
                                appInfo.getPackageName(), appInfo.getInstallStatus(), appInfo.getAppStatus(),
                                appInfo.getAccessUrl(), appInfo.getIsShow(),appInfo.getVersionCodeSerVer(),appInfo.getVersionCodeLocal(),
                                appInfo.getBundleActivities(),appInfo.getBundleViews(), appInfo.getBundleFragments(),
                                appInfo.getPositionEn(), appInfo.getPositionCn(),
                                appInfo.getBundleBusinessCode(), appInfo.getErrorTipTitleCn(),
                                appInfo.getErrorTipTitleEn()});
            }

            // 设置事务标志为成功，当结束事务时就会提交事务
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogTool.e(AppInfo.class.getSimpleName(), e);
            // The early return still runs the finally block, which rolls back and closes, and it
            // skips the cache loop below.
            return false;
        } finally {
            db.endTransaction();
            closeDatabase(db);
        }

        // The cache is filled only after the transaction has committed, so it never holds rows
        // that were rolled back.
        for (int i = 0; i < appInfos.size(); i++) {
            appInfo = appInfos.get(i);
            AppCacheManager.getInstance().addNew(appInfo.getPackageName(), appInfo);
        }
        return result;
    }

    /**
     * Deletes every row with the package name and then drops it from the cache. It returns true
     * even when no row matched; false only when an exception is caught.
     */
    public synchronized boolean deleteAppInfoByPackageName(Context context, String packageName) {
        boolean result = true;
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            db.execSQL("delete from " + APP_ADDED_TABLE + "  where " + APP_PACKAGENAME_COLUMN_NAME + "=?",
                    new Object[] { packageName });
            AppCacheManager.getInstance().delete(packageName);
        } catch (Exception e) {
            LogTool.e(e);
            result = false;
        } finally {
            closeDatabase(db);
        }
        return result;
    }

    /**
     * Writes a position for one package into the column for the login language: positionEn when it
     * is exactly "en", positionCn otherwise. The database is opened with the host context. Only
     * the table changes; AppCacheManager is not called here.
     */
    public synchronized boolean updatePostion(String packageName, int position) {
        boolean result = true;
        Context context = AppUtility.getHostContext();
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        String postionColumnName = APP_POSITION_CN_NAME;
        if ("en".equals(LoginUtil.getLanguage())) {
            postionColumnName = APP_POSITION_EN_NAME;
        }
        try {
            db = databaseHelper.getWritableDatabase();
            db.execSQL("update " + APP_ADDED_TABLE + " set " + postionColumnName + "=? where "
                    + APP_PACKAGENAME_COLUMN_NAME + "=?", new Object[] { position, packageName });
        } catch (Exception e) {
            LogTool.e(e);
            result = false;
        } finally {
            closeDatabase(db);
        }
        return result;
    }

    /**
     * 执行此方法，如果之前缓存过这条数据那么则做缓存更新
     */
    public synchronized boolean updateAppInfoByPackageName(Context context, ContentValues values, String packageName) {
        // Applies the ContentValues, whose keys must be table column names, to rows with the
        // package name, then reloads the row into the cache using the same open database before
        // finally closes it.
        boolean result = true;
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            db.update(APP_ADDED_TABLE, values, APP_PACKAGENAME_COLUMN_NAME + " = ?", new String[] { packageName });
            updateAppCacheInfo(db, packageName);
        } catch (Exception e) {
            LogTool.e(e);
            result = false;
        } finally {
            closeDatabase(db);
        }
        return result;
    }

    /**
     * update one field,change the old value of the given filed from the current
     * record to value
     */
    public synchronized boolean updateAppInfo(Context context, String key, Object value, String packageName) {
        // The key is placed in the SQL as a column name and the value is bound as its string form.
        // A null value throws on toString, which the catch turns into a false result.
        boolean result = true;
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            // After the update the row is read back and pushed into the cache, so cache and table
            // hold the same values.
            db.execSQL("update " + APP_ADDED_TABLE + " set " + key + "=? where " + APP_PACKAGENAME_COLUMN_NAME + "=?",
                    new Object[] { value.toString(), packageName });
            // 执行此方法，如果之前缓存过这条数据那么则做缓存更新
            updateAppCacheInfo(db, packageName);
        } catch (Exception e) {
            LogTool.e(e);
            result = false;
        } finally {
            closeDatabase(db);
        }
        return result;
    }

    /**
     * update one field,change the old value of the given filed from the current
     * record to value
     */
    public synchronized boolean updateAppInfo(Context context, String key, Object value, String idName, String id) {
        // Same update as above, but matches rows on any column given by idName. The cache is not
        // refreshed, so callers that need it must reload it themselves.
        boolean result = true;
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            db.execSQL("update " + APP_ADDED_TABLE + " set " + key + "=? where " + idName + " =?",
                    new Object[] { value.toString(), id });
        } catch (Exception e) {
            LogTool.e(e);
            result = false;
        } finally {
            closeDatabase(db);
        }
        return result;
    }

    /**
     * select * from appinfo where this.columnName expression value of given the
     * Mapcase
     */
    public synchronized HashMap<String, AppInfo> selectAppInfoMap(Context context, String columnName, String expression,
                                                                  Object value) {
        // The where clause is used only when columnName, expression and value are all non-null;
        // otherwise every row is read. For example "appType", "=" and 1 give "where appType = ?"
        // bound to "1". It returns null, not an empty map, when an exception is caught.
        HashMap<String, AppInfo> appinfoMap = null;
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = databaseHelper.getWritableDatabase();

            if (columnName != null && expression != null && value != null) {
                cursor = db.rawQuery("select * from " + APP_ADDED_TABLE + " where " + columnName
                        + " " + expression + " ?", new String[] { value.toString() });
            } else {
                cursor = db.rawQuery("select * from " + APP_ADDED_TABLE, null);
            }

            appinfoMap = getAppInfoMap(cursor, getStoreLanguage());
        } catch (Exception e) {
            LogTool.e(e);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }

        return appinfoMap;
    }

    /**
     * select * from appinfo where this.columnName expression value and
     * appinfo.isShow = 1 of given the Mapcase
     */
    // 这里因为_id是根据添加的时间来排的，所以可以根据_id
    public synchronized HashMap<String, AppInfo> selectAllShowAppInfoMap(Context context, String columnName,
                                                                         String expression, Object value) {
        // Like selectAppInfoMap, but always adds isShow = "1". Only the unfiltered branch orders
        // by _id; in both branches the result goes into a HashMap keyed by package name.
        HashMap<String, AppInfo> appinfoMap = null;
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = databaseHelper.getWritableDatabase();

            if (columnName != null && expression != null && value != null) {
                cursor = db.rawQuery("select * from " + APP_ADDED_TABLE + " where " + columnName
                        + " " + expression + " ? and " + APP_ISSHOW_COLUMN_NAME + "=?", new String[] {
                        value.toString(), "1" });
            } else {
                cursor = db.rawQuery("select * from " + APP_ADDED_TABLE + " where " + APP_ISSHOW_COLUMN_NAME
                        + "=? order by _id ASC", new String[] { "1" });
            }
            appinfoMap = getAppInfoMap(cursor, getStoreLanguage());
        } catch (Exception e) {
            LogTool.e(e);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return appinfoMap;
    }

    /**
     * select * from appinfo where appinfo.isShow = 1, ordered by the position
     * column of the current language
     */
    public synchronized ArrayList<AppInfo> selectAppInfosOrderByPosition(Context context) {
        // Returns shown rows sorted by the position column for the login language: positionEn for
        // "en", positionCn otherwise. It gives an empty list when an exception is caught.
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            String postionColumnName = APP_POSITION_CN_NAME;
            if ("en".equals(LoginUtil.getLanguage())) {
                postionColumnName = APP_POSITION_EN_NAME;
            }

            db = databaseHelper.getWritableDatabase();
            cursor = db.rawQuery("select * from " + APP_ADDED_TABLE + " where " + APP_ISSHOW_COLUMN_NAME
                    + "=? order by " + postionColumnName + " ASC", new String[] { "1" });

            // Returning inside try still runs finally, and the list is complete before the cursor
            // is closed there.
            return getAppInfoList(cursor, getStoreLanguage());
        } catch (Exception e) {
            LogTool.e(e);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }

        return new ArrayList<AppInfo>();
    }

    /**
     * select * from appinfo where this.columnName expression value and
     * appinfo.isShow = 1
     */
    public synchronized ArrayList<AppInfo> selectAllShowAppInfos(Context context, String columnName, String expression,
                                                                 Object value) {
        // Shown rows, optionally filtered by column, expression and value as in selectAppInfoMap,
        // returned as a list; empty on error.
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = databaseHelper.getWritableDatabase();
            if (columnName != null && expression != null && value != null) {
                cursor = db.rawQuery("select * from " + APP_ADDED_TABLE + " where " + columnName
                        + " " + expression + " ? and " + APP_ISSHOW_COLUMN_NAME + "=?", new String[] {
                        value.toString(), "1" });
            } else {
                cursor = db.rawQuery("select * from " + APP_ADDED_TABLE + " where " + APP_ISSHOW_COLUMN_NAME + "=?",
                        new String[] { "1" });
            }

            return getAppInfoList(cursor, getStoreLanguage());
        } catch (Exception e) {
            LogTool.e(e);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }

        return new ArrayList<AppInfo>();
    }

    /**
     * select * from appinfo where this.columnName expression value
     */
    public synchronized ArrayList<AppInfo> selectAllAppInfos(Context context, String columnName, String expression,
                                                             Object value) {
        // Same as selectAllShowAppInfos but without the isShow condition, so hidden rows are
        // included.
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = databaseHelper.getWritableDatabase();
            if (columnName != null && expression != null && value != null) {
                cursor = db.rawQuery("select * from " + APP_ADDED_TABLE + " where " + columnName
                        + " " + expression + " ?", new String[] { value.toString() });
            } else {
                cursor = db.rawQuery("select * from " + APP_ADDED_TABLE, null);

            }
            return getAppInfoList(cursor, getStoreLanguage());
        } catch (Exception e) {
            LogTool.e(e);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }

        return new ArrayList<AppInfo>();
    }

    /**
     * select the shown app with the given package name
     */
    public synchronized AppInfo selectAppInfo(Context context, String packageName) {
        // Returns the first shown row for the package after the language filter, ordered by the
        // login-language position column, or null when none is left or an exception is caught.
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            String postionColumnName = APP_POSITION_CN_NAME;
            if ("en".equals(LoginUtil.getLanguage())) {
                postionColumnName = APP_POSITION_EN_NAME;
            }

            db = databaseHelper.getWritableDatabase();
            cursor = db.rawQuery("select * from " + APP_ADDED_TABLE + " where " + APP_PACKAGENAME_COLUMN_NAME + "=? and "
                    + APP_ISSHOW_COLUMN_NAME + "=? order by " + postionColumnName + " Asc", new String[] {
                    packageName, "1" });
            ArrayList<AppInfo> results = getAppInfoList(cursor, getStoreLanguage());
            if (results.size() <= 0) {
                return null;
            }
            return results.get(0);
        } catch (Exception e) {
            LogTool.e(e);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }

        return null;
    }

    /**
     * select the first shown app where this.columnName = value
     */
    public synchronized AppInfo selectAppInfo(Context context, String columnName, String value) {
        // Matches columnName by equality among shown rows and returns the first row that passes
        // the language filter, or null.
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = databaseHelper.getWritableDatabase();

            cursor = db.rawQuery("select * from " + APP_ADDED_TABLE + " where " + columnName + "=? and "
                    + APP_ISSHOW_COLUMN_NAME + "=?", new String[] { value, "1" });

            ArrayList<AppInfo> results = getAppInfoList(cursor, getStoreLanguage());
            if (results.size() <= 0) {
                return null;
            }
            return results.get(0);
        } catch (Exception e) {
            LogTool.e(e);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }

        return null;
    }

    /**
     * select all apps whose appType is 1, in any language
     */
    public synchronized List<AppInfo> selectAllThirdPatyApp(Context context) {
        // Passing "0" as the language keeps every row of app type "1" whatever its own language.
        // It returns null, not an empty list, when an exception is caught.
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = databaseHelper.getWritableDatabase();
            cursor = db.rawQuery("select * from " + APP_ADDED_TABLE + " where " + APP_TYPE_COLUMN_NAME
                    + "=?", new String[] { "1" });
            return getAppInfoList(cursor, "0");
        } catch (Exception e) {
            LogTool.e(e);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return null;
    }

    /**
     * select the app with the given package name
     */
    public synchronized AppInfo selectAppInfoByPackageName(Context context, String packageName) {
        // Finds rows by package name, shown or not, and returns the first one that passes the
        // language filter, or null.
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = databaseHelper.getWritableDatabase();
            cursor = db.rawQuery("select * from " + APP_ADDED_TABLE + " where " + APP_PACKAGENAME_COLUMN_NAME
                    + "=?", new String[] { packageName });
            ArrayList<AppInfo> results = getAppInfoList(cursor, getStoreLanguage());
            if (results.size() <= 0) {
                return null;
            }
            return results.get(0);
        } catch (Exception e) {
            LogTool.e(e);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }

        return null;
    }

    /**
     * select the app with the given package name, shown or not
     */
    public synchronized AppInfo selectAppInfoIncludeUnShow(Context context, String packageName) {
        // Does not check isShow, so a hidden row with this package name is still returned.
        // addAppInfo and addMutiAppInfo rely on this to detect existing rows.
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = databaseHelper.getWritableDatabase();
            cursor = db.rawQuery("select * from " + APP_ADDED_TABLE + " where " + APP_PACKAGENAME_COLUMN_NAME
                    + "=?", new String[] { packageName });
            ArrayList<AppInfo> results = getAppInfoList(cursor, getStoreLanguage());
            if (results.size() <= 0) {
                return null;
            }
            return results.get(0);
        } catch (Exception e) {
            LogTool.e(e);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }

        return null;
    }

    /**
     * count all rows in the app table
     */
    public synchronized int getAllAppsNum() {
        // Counts every table row through the cursor's row count. There is no language or isShow
        // filter, so the count can be higher than what the list queries return.
        Context context = SystemUtil.getApplicationContext();
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = databaseHelper.getWritableDatabase();
            cursor = db.rawQuery("select * from " + APP_ADDED_TABLE, null);
            return cursor.getCount();
        } catch (Exception e) {
            LogTool.e(e);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }

        return 0;
    }

    /**
     * Builds a fixed entry that is never written to the table. Language "0" lets it pass any
     * language filter, and position 500 places it among rows sorted by position.
     */
    public static AppInfo getStoreAppInfo() {
        AppInfo storeApp = new AppInfo();
        storeApp.setAppEnName("W3 store");
        storeApp.setAppCnName("应用商店");
        storeApp.setPackageName("TO_ADD_APP_ID");
        storeApp.setAppLang("0");
        storeApp.setInstallStatus("1");
        storeApp.setPositionCn(500);
        storeApp.setPositionEn(500);
        return storeApp;
    }

    /**
     * Another fixed entry that is not stored. Its position of 2000 sorts after the store entry's
     * 500 in ascending order.
     */
    public static AppInfo getAppIconManagerInfo() {
        AppInfo appIconManagerInfo = new AppInfo();
        appIconManagerInfo.setAppEnName("Icon Manager");
        appIconManagerInfo.setAppCnName("图标管理");
        appIconManagerInfo.setPackageName("APP_ICON_MANAGER_ID");
        appIconManagerInfo.setAppLang("0");
        appIconManagerInfo.setInstallStatus("1");
        appIconManagerInfo.setPositionCn(2000);
        appIconManagerInfo.setPositionEn(2000);
        return appIconManagerInfo;
    }

    /**
     * Accepts null, because callers reach finally even when getWritableDatabase threw, and logs
     * instead of rethrowing close errors.
     */
    private void closeDatabase(SQLiteDatabase db) {
        if (db != null) {
            try {
                db.close();
            } catch (Exception e) {
                LogTool.e("closeDatabase", e);
            }
        }
    }

    /**
     * Null check matters because a query may fail before the cursor is assigned.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                LogTool.e("closeCursor", e);
            }
        }
    }

    /**
     * Re-reads the package's row on an already open database and puts it into the cache. Passing
     * "0" skips the language filter, so the row is cached whatever its language. When no row
     * matches, the cache is left unchanged. The cursor is closed even if parsing throws.
     */
    private void updateAppCacheInfo(SQLiteDatabase db, String packageName) {
        Cursor cursor = db.rawQuery("select * from " + APP_ADDED_TABLE + " where " + APP_PACKAGENAME_COLUMN_NAME + "=?",
                new String[] { packageName });
        ArrayList<AppInfo> arrayList;
        try {
            arrayList = getAppInfoList(cursor, "0");
        } finally {
            closeCursor(cursor);
        }
        if (arrayList.size() > 0) {
            AppInfo appInfo = arrayList.get(0);
            AppCacheManager.getInstance().update(packageName, appInfo);
        }
    }

    /**
     * Inner helper that creates the table on first open and upgrades older databases.
     */
    class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        /**
         * Runs only when the database file has no tables yet; it creates the full current schema,
         * so it needs no upgrade step.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_APP_STORE_VERSION);
        }

        /**
         * Only a step from version 1 exists. Going from 1 to 2 appends the two error tip title
         * columns.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion == 1) {
                upgradeToV2(db);
            }

        }

        /**
         * Added columns go to the end of the table, which keeps the fixed read indexes of older
         * columns unchanged.
         */
        private void upgradeToV2(SQLiteDatabase db) {
            db.execSQL("alter table " + APP_ADDED_TABLE + " add " + APP_ERROR_TIP_TITLE_CN_COLUMN_NAME);
            db.execSQL("alter table " + APP_ADDED_TABLE + " add " + APP_ERROR_TIP_TITLE_EN_COLUMN_NAME);

        }

        /**
         * Columns other than _id and the two positions have no declared type, which SQLite
         * accepts. Their order here defines the index constants and the insert value order.
         */
        final String CREATE_APP_STORE_VERSION = "create table " + APP_ADDED_TABLE + "(_id integer primary key autoincrement ," + APP_CNNAME_COLUMN_NAME + ", " +
                APP_ENNAME_COLUMN_NAME + ", " + APP_ERROR_TIP_CN_COLUMN_NAME + ", " + APP_ERROR_TIP_EN_COLUMN_NAME + ", " + APP_TYPE_COLUMN_NAME + ", " +
                APP_PLUGIN_TYPE_COLUMN_NAME + "," + APP_ICONURL_COLUMN_NAME + ", " + APP_LANG_COLUMN_NAME + ", " +
                APP_DOWNLOADURL_NAME + ", " + APP_PACKAGENAME_COLUMN_NAME + ", " + APP_INSTALLSTATUS_COLUMN_NAME + ", " +
                APP_APPSTATUS_COLUMN_NAME + ", " + APP_ACCESS_URL_COLUMN_NAME + ", " + APP_ISSHOW_COLUMN_NAME + ", " +
                APP_VERSIONCODE_SERVER_NAME + ", " + APP_VERSIONCODE_LOCAL_NAME + ", " + APP_BUNDLE_ACTIVITIES_NAME + ", " +
                APP_BUNDLE_VIEWS_NAME + ", " + APP_BUNDLE_FRAGMENTS_NAME + ", " + APP_POSITION_EN_NAME + " integer, " + APP_POSITION_CN_NAME + " integer, " +
                APP_BUNDLE_BUSINESSCODE_NAME + ", " + APP_ERROR_TIP_TITLE_CN_COLUMN_NAME + ", " + APP_ERROR_TIP_TITLE_EN_COLUMN_NAME + ")";

    }
}
