/*
 * Exposes the antivirus store to other processes in two ways: insert, query, update, delete and
 * bulkInsert on the single virus table, and named call() methods that read the MaliInfoModel
 * singleton and return results in Bundles. Table operations run only on the SQLite helper built in
 * onCreate. They refuse to run for a non-system user and resolve the URI through the static
 * UriMatcher, which knows only the virus path. Insert, update and delete notify observers of the
 * request URI after success. Several call() methods also remove model entries for uninstalled or
 * low-level apps while they read, so a read can change the model.
 */
package com.hihonor.securitycenter.antivirus.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.context2.SystemUtils;
import app.feature2.FilterPredicate;
import app.helper.LogUtil;
import appinfo.AppInfo2;
import appinfo.AppInfoHelper;
import app.risk.MaliAppInfo;
import app.risk.MaliInfoModel;
import app.user2.UserHandleUtils;

import com.hihonor.securitycenter.antivirus.utils.HwLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 防病毒数据库提供器
 *
 */
public class AntiVirusDBProvider extends ContentProvider {
    /**
     * 防病毒表CONTENT query Uri
     */
    public static final Uri VIRUS_TABLE_URI;

    /**
     * CONTENT query uri
     */
    public static final String AUTHORITY = "com.hihonor.securitycenter.antivirusprovider";

    /**
     * AUTHORITY query uri
     */
    public static final Uri AUTHORITY_URI = Uri.parse("content://com.hihonor.securitycenter.antivirusprovider");

    /**
     * Code returned by sUriMatcher for the virus path; parseTable and bulkInsert compare the match
     * result against the literal 1, so both must change with it.
     */
    private static final int VIRUS_APPS_INDICATOR = 1; // 防病毒表id标识

    private static final String VIRUS_APPS_PATH = "virus"; // 防病毒的表名

    private static final String TAG = "AntiVirusDBProvider";

    /**
     * The method names below form the call() contract: a caller passes one of these strings and
     * gets the Bundle built by the matching private method.
     */
    private static final String METHOD_CHECK_VIRUS_APK = "CheckIsVirusApkCaller";

    private static final String KEY_PACKAGE_NAME = "packageName";

    private static final String CHECK_VIRUS_RESULT = "result_code";

    private static final String KEY_PRIVACY_STATUS = "privacyStatus";

    private static final String KEY_SCAN_PACKAGES = "scan_packages";

    private static final String KEY_SCAN_RESULT = "scan_result";

    /**
     * SQLiteDatabase.insert returns -1 when the row could not be inserted.
     */
    private static final int INVALID_ROW_ID = -1;

    private static final String METHOD_GET_VIRUS_DETAIL_INFO = "syncVirusInfos";

    private static final String KEY_MALICIOUS_INFO = "maliciousInfo";

    private static final int DEFAULT_VALUE = 0;

    /**
     * -1 is UriMatcher.NO_MATCH, so any URI not added below matches as -1. Static initializers run
     * in textual order, so this field exists before the static block that fills it.
     */
    private static UriMatcher sUriMatcher = new UriMatcher(-1);

    static {
        sUriMatcher.addURI(AUTHORITY, VIRUS_APPS_PATH, VIRUS_APPS_INDICATOR);
        VIRUS_TABLE_URI = Uri.withAppendedPath(AUTHORITY_URI, VIRUS_APPS_PATH);
    }

    private static final String METHOD_CHECK_PACKAGES = "CheckIsVirusApps";

    private static final String METHOD_GET_MALWARE_COUNT = "getMalwareCount";

    private static final String KEY_VIRUS_COUNT = "virusCount";

    private static final String KEY_RISK_COUNT = "riskCount";

    private static final String KEY_FRAUD_APPS = "fraudApps";

    private static final String KEY_BEHAVIOR_APPS = "behaviorApps";

    private static final int DEFAULT_CAPACITY = 10;

    private static final String METHOD_GET_CONTROL_INFO = "getAppControlInfo";

    private static final String METHOD_GET_MALICIOUS_APP = "getMaliciousApp";

    private static final String METHOD_GET_TYPE_PKG = "getMalwareTypePkgNamesMap";

    private static final String KEY_DANGER_TYPE = "dangerType";

    private static final String KEY_NETWORK_STATUS = "networkStatus";

    private static final String KEY_BEHAVIOR_STATUS = "behaviorStatus";

    private static final String KEY_VIRUS_APPS = "virusApps";

    private static final String KEY_RISK_TYPE = "riskType";

    /**
     * Null until onCreate; every table operation dereferences it.
     */
    private AntiVirusDatabaseHelper mAntiVirusHelper = null;

    /**
     * Only fills the shared application context when none is set, so a context set earlier
     * elsewhere is kept.
     */
    private void checkApplicationContext(Context context) {
        if (SystemUtils.appContext == null) {
            SystemUtils.appContext = context;
        }
    }

    /**
     * "result_code" is set only for a non-empty package name. A missing bundle or name gives an
     * empty Bundle, so callers must read it with a default. When the model is disabled the result
     * is always 3 and the store is not read.
     */
    private Bundle checkIsVirusApkCaller(Bundle bundle) {
        String packageName = "";
        if (bundle != null) {
            packageName = bundle.getString(KEY_PACKAGE_NAME, "");
        }
        Bundle riskTypeBundle = new Bundle();
        if (TextUtils.isEmpty(packageName)) {
            HwLog.error(TAG, "packageName is empty");
            return riskTypeBundle;
        }
        MaliInfoModel maliInfoModel = MaliInfoModel.getInstance();
        int riskType;
        if (maliInfoModel.disabled) {
            riskType = 3;
        } else {
            // The model's dbHelper is used as the lock, so this read does not interleave with
            // other code that synchronizes on the same helper.
            synchronized (maliInfoModel.dbHelper) {
                riskType = maliInfoModel.dbHelper.getDangerLevelByPkg(packageName);
            }
        }
        HwLog.info(TAG, "checkIsVirusApkCaller packageName:" + packageName + ", risk level:" + riskType);
        riskTypeBundle.putInt(CHECK_VIRUS_RESULT, riskType);
        return riskTypeBundle;
    }

    /**
     * Maps every requested package to its riskLevel, or to 301 when the model has no entry; e.g.
     * [a, b] with only a stored at 303 gives {a=303, b=301} under scan_result. A null bundle,
     * missing list or empty list gives an empty Bundle.
     */
    private Bundle checkIsVirusApps(Bundle bundle) {
        List<String> list = null;
        if (bundle != null) {
            list = bundle.getStringArrayList(KEY_SCAN_PACKAGES);
        }
        Bundle result = new Bundle();
        if (list != null) {
            if (!list.isEmpty()) {
                // Sized to the request so the map does not resize while filling; duplicate package
                // names collapse to one key.
                HashMap<String, Integer> map = new HashMap<>(list.size());
                MaliInfoModel maliInfoModel = MaliInfoModel.getInstance();
                Map<String, MaliAppInfo> maliMap;
                synchronized (maliInfoModel.dbHelper) {
                    // One snapshot of all malicious entries is taken under the helper lock, then
                    // each package is looked up in memory.
                    maliMap = maliInfoModel.dbHelper.getAllMaliciousMap();
                }
                HwLog.info(TAG, LogUtil.newBuilder("checkIsVirusApps pkgList: ").append(list.size())
                        .append(", maliMap: ").append(maliMap.size()).toString());
                for (String appId : list) {
                    MaliAppInfo appInfo = maliMap.get(appId);
                    map.put(appId, appInfo != null ? appInfo.riskLevel : 301);
                }
                result.putSerializable(KEY_SCAN_RESULT, map);
                return result;
            }
        }
        HwLog.error(TAG, "scan packages failed, no package list.");
        return result;
    }

    /**
     * Returns an empty Bundle for a missing name or an unknown package; otherwise the full field
     * set built by getMaliciousInfo.
     */
    private Bundle getAppControlInfo(Bundle bundle) {
        String packageName = "";
        if (bundle != null) {
            packageName = bundle.getString(KEY_PACKAGE_NAME, "");
        }
        if (TextUtils.isEmpty(packageName)) {
            HwLog.error(TAG, "getAppControlInfo:name is empty");
            return new Bundle();
        }
        Optional<MaliAppInfo> maliAppInfo = MaliInfoModel.getInstance().findAppInfo(packageName);
        if (!maliAppInfo.isPresent()) {
            return new Bundle();
        }
        return this.getMaliciousInfo(maliAppInfo.get());
    }

    /**
     * Null input yields an empty package name and zero for every field. riskType is derived from
     * riskLevel: 303 or 305 gives 1, 314 gives 3, 323 gives 2, anything else stays 0; e.g.
     * riskLevel 314 puts riskType 3.
     */
    private Bundle getMaliciousInfo(MaliAppInfo maliAppInfo) {
        Bundle bundle = new Bundle();
        int riskType = 0;
        int riskLevel = maliAppInfo != null ? maliAppInfo.riskLevel : 0;
        String pkg = maliAppInfo != null ? maliAppInfo.appId : "";
        int danger = maliAppInfo != null ? maliAppInfo.dangerLevel : 0;
        int network = maliAppInfo != null ? maliAppInfo.networkStatus : 0;
        int privacy = maliAppInfo != null ? maliAppInfo.privacyStatus : 0;
        int behavior = maliAppInfo != null ? maliAppInfo.rogueStatus : 0;
        bundle.putString(KEY_PACKAGE_NAME, pkg);
        if (riskLevel == 303 || riskLevel == 305) {
            riskType = 1;
        } else if (riskLevel == 314) {
            riskType = 3;
        } else if (riskLevel == 323) {
            riskType = 2;
        }
        bundle.putInt(KEY_RISK_TYPE, riskType);
        bundle.putInt(KEY_DANGER_TYPE, danger);
        bundle.putInt(KEY_NETWORK_STATUS, network);
        bundle.putInt(KEY_PRIVACY_STATUS, privacy);
        bundle.putInt(KEY_BEHAVIOR_STATUS, behavior);
        return bundle;
    }

    /**
     * Counts status-1 entries by dangerLevel: 2 adds to riskCount, 3 adds to virusCount, others
     * are only logged; e.g. levels [2, 3, 3, 0] give riskCount 1 and virusCount 2.
     */
    private Bundle getMalwareCount() {
        MaliInfoModel maliInfoModel = MaliInfoModel.getInstance();
        ArrayList<MaliAppInfo> maliAppInfos = maliInfoModel.queryByStatus(1);
        int virusCount = DEFAULT_VALUE;
        int riskCount = DEFAULT_VALUE;
        for (MaliAppInfo maliAppInfo : maliAppInfos) {
            if (maliAppInfo == null) {
                HwLog.error(TAG, "MaliciousInfoBean is null");
            } else {
                // Uninstalled apps and dangerLevel 0 entries are removed from the model, but this
                // pass still counts the entry from the list already fetched.
                if (this.isUninstalledApk(maliAppInfo.appId) || maliAppInfo.dangerLevel == 0) {
                    maliInfoModel.removeAppInfo(maliAppInfo.appId);
                }
                int dangerLevel = maliAppInfo.dangerLevel;
                if (dangerLevel == 2) {
                    riskCount = riskCount + 1;
                } else if (dangerLevel == 3) {
                    virusCount = virusCount + 1;
                } else {
                    HwLog.error(TAG, "unknown dangerLevel:"
                            + dangerLevel + ", bean.appId:" + maliAppInfo.appId);
                }
            }
        }
        Bundle malwareCountBundle = new Bundle();
        malwareCountBundle.putInt(KEY_VIRUS_COUNT, virusCount);
        malwareCountBundle.putInt(KEY_RISK_COUNT, riskCount);
        return malwareCountBundle;
    }

    /**
     * Sorts status-1 entries accepted by FilterPredicate(6) into three package lists via
     * addMalwareToLists; with no matches all three lists are returned empty.
     */
    private Bundle getMalwareTypePkgNamesMap() {
        ArrayList<String> fraudApps = new ArrayList<>(DEFAULT_CAPACITY);
        ArrayList<String> virusApps = new ArrayList<>(DEFAULT_CAPACITY);
        ArrayList<String> behaviorApps = new ArrayList<>(DEFAULT_CAPACITY);
        MaliInfoModel.getInstance().queryByStatus(1).stream()
                .filter(new FilterPredicate(6)).forEach(maliAppInfo ->
                addMalwareToLists(fraudApps, virusApps, behaviorApps, (MaliAppInfo) maliAppInfo)
        );
        Bundle pkgNamesMapBundle = new Bundle();
        pkgNamesMapBundle.putStringArrayList(KEY_VIRUS_APPS, virusApps);
        pkgNamesMapBundle.putStringArrayList(KEY_BEHAVIOR_APPS, behaviorApps);
        pkgNamesMapBundle.putStringArrayList(KEY_FRAUD_APPS, fraudApps);
        return pkgNamesMapBundle;
    }

    /**
     * Maps package to a control value for installed apps of dangerLevel 2 or 3, chosen by
     * category: 303, 305 or 313 give 2, 314 gives 3, 323 gives 1, other categories are left out;
     * e.g. an installed app with dangerLevel 3 and category 314 maps to 3. Uninstalled entries are
     * skipped here, not removed.
     */
    private Bundle getRiskControlApp() {
        MaliInfoModel maliInfoModel = MaliInfoModel.getInstance();
        ArrayList<MaliAppInfo> maliAppInfos = maliInfoModel.queryByStatus(1);
        HashMap<String, Integer> maliciousMap = new HashMap<>();
        for (MaliAppInfo maliAppInfo : maliAppInfos) {
            // Uninstalled entries take this branch too, so this log message also covers them.
            if (maliAppInfo == null || this.isUninstalledApk(maliAppInfo.appId)) {
                HwLog.error(TAG, "MaliciousInfoBean is null");
            } else {
                int dangerLevel = maliAppInfo.dangerLevel;
                if (dangerLevel == 3 || dangerLevel == 2) {
                    int category = maliAppInfo.category;
                    if (category == 303 || category == 305) {
                        maliciousMap.put(maliAppInfo.appId, 2);
                    } else if (category != 313) {
                        if (category == 314) {
                            maliciousMap.put(maliAppInfo.appId, 3);
                        } else if (category == 323) {
                            maliciousMap.put(maliAppInfo.appId, 1);
                        }
                    } else {
                        maliciousMap.put(maliAppInfo.appId, 2);
                    }
                }
            }
        }
        HwLog.info(TAG, LogUtil.newBuilder("getMaliciousApp:")
                .append(maliciousMap.size()).toString());
        Bundle appControlBundle = new Bundle();
        appControlBundle.putSerializable(KEY_MALICIOUS_INFO, maliciousMap);
        return appControlBundle;
    }

    /**
     * True for an empty name, a package AppInfoHelper does not know, or one it reports as not
     * installed.
     */
    private boolean isUninstalledApk(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return true;
        }
        AppInfo2 appInfo = AppInfoHelper.getInstance().getAppInfo(packageName);
        if (appInfo != null && appInfo.isInstalled()) {
            return false;
        }
        HwLog.info(TAG, " isUninstalledApk: : " + packageName);
        return true;
    }

    /**
     * Removes uninstalled and dangerLevel 0 or 1 entries from the model, then still classifies the
     * entry: categories 303, 305 and 313 go to virusApps, 323 to fraudApps, 314 to behaviorApps at
     * dangerLevel 2 or to virusApps at 3; anything else adds nothing.
     */
    private void addMalwareToLists(ArrayList fraudApps, ArrayList virusApps, ArrayList behaviorApps,
                                   MaliAppInfo maliciousInfoBean) {
        if (this.isUninstalledApk(maliciousInfoBean.appId) || maliciousInfoBean.dangerLevel == 1
                || maliciousInfoBean.dangerLevel == 0) {
            MaliInfoModel.getInstance().removeAppInfo(maliciousInfoBean.appId);
        }
        int dangerLevel = maliciousInfoBean.dangerLevel;
        int category = maliciousInfoBean.category;
        // Categories 303 and 305 skip this block and reach the virusApps add at the end, as do 313
        // at any level and 314 at dangerLevel 3.
        if (!(category == 303 || category == 305)) {
            if (category == 323) {
                fraudApps.add(maliciousInfoBean.appId);
                return;
            } else if (category == 314) {
                if (dangerLevel == 2) {
                    behaviorApps.add(maliciousInfoBean.appId);
                    return;
                } else if (dangerLevel != 3) {
                    HwLog.info(TAG, "dangerLevel:"
                            + dangerLevel + ", level is not high or medium");
                    return;
                }
            } else if (category != 313) {
                HwLog.error(TAG, "unknown dangerLevel:" + dangerLevel + ", bean.appId:"
                        + maliciousInfoBean.appId + "unknown category:" + category);
                return;
            }
        }
        virusApps.add(maliciousInfoBean.appId);
    }

    /**
     * Skips silently when the provider has no context yet.
     */
    private void notifyChanged(Uri uri) {
        if (getContext() == null) {
            return;
        }
        ContentResolver contentResolver = this.getContext().getContentResolver();
        if (contentResolver != null) {
            contentResolver.notifyChange(uri, null);
        }
    }

    /**
     * Returns the table name only for the virus path; a null or unmatched URI gives null, which
     * callers turn into a failure result.
     */
    private String parseTable(Uri uri) {
        if (uri == null) {
            HwLog.error(TAG, "parseTable: invalid uri");
            return null;
        }
        String table = null;
        if (sUriMatcher.match(uri) == 1) {
            table = VIRUS_APPS_PATH;
        } else {
            HwLog.error(TAG, "parseTable: unknown URI.");
        }
        return table;
    }

    /**
     * Returns -1 for a non-system user and 0 for an unmatched URI; unlike insert, it notifies no
     * observers.
     */
    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] contentValues) {
        if (UserHandleUtils.isNotSystemUser()) {
            HwLog.error(TAG, "bulkInsert: invalid user mode");
            return -1;
        }
        int count = DEFAULT_VALUE;
        if (sUriMatcher.match(uri) == 1) {
            count = this.mAntiVirusHelper.bulkReplaceComm(VIRUS_APPS_PATH, contentValues);
        }
        HwLog.info(TAG, "bulk insert :" + count);
        return count;
    }

    /**
     * Unknown method names fall back to ContentProvider.call, whose default returns null.
     */
    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle bundle) {
        HwLog.info(TAG, "call method:" + method);
        if (METHOD_CHECK_VIRUS_APK.equals(method)) {
            return this.checkIsVirusApkCaller(bundle);
        } else if (METHOD_CHECK_PACKAGES.equals(method)) {
            return this.checkIsVirusApps(bundle);
        } else if (METHOD_GET_MALWARE_COUNT.equals(method)) {
            return this.getMalwareCount();
        } else if (METHOD_GET_TYPE_PKG.equals(method)) {
            return this.getMalwareTypePkgNamesMap();
        } else if (METHOD_GET_MALICIOUS_APP.equals(method)) {
            return this.getRiskControlApp();
        } else if (METHOD_GET_CONTROL_INFO.equals(method)) {
            return this.getAppControlInfo(bundle);
        } else {
            HwLog.error(TAG, "Unknown method parameter:" + method);
            return super.call(method, arg, bundle);
        }
    }

    /**
     * Returns the deleted row count, or -1 for a non-system user, a missing database, an unmatched
     * URI or a SQLite error; observers are notified only after a successful delete.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        String errorMessage;
        if (UserHandleUtils.isNotSystemUser()) {
            errorMessage = "delete: invalid user mode";
        } else {
            SQLiteDatabase writableDatabase = this.mAntiVirusHelper.getWritableDatabase();
            if (writableDatabase != null) {
                String tableName = this.parseTable(uri);
                int delete = -1;
                if (TextUtils.isEmpty(tableName)) {
                    // Returns before the error log below, leaving parseTable's own log as the only
                    // record.
                    return -1;
                }
                try {
                    delete = writableDatabase.delete(tableName, selection, selectionArgs);
                    this.notifyChanged(uri);
                    HwLog.info(TAG, "delete :" + delete);
                    return delete;
                } catch (SQLiteException unused) {
                    errorMessage = "delete exception";
                }
            } else {
                errorMessage = "delete: invalid database";
            }
        }
        HwLog.error(TAG, errorMessage);
        return -1;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    /**
     * Returns the URI with the new row id appended, the unchanged URI when the insert fails, or
     * null for a non-system user, a missing database or an unmatched URI; e.g. new row id 7 gives
     * the table URI followed by /7.
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        long rowId;
        String errorMessage;
        HwLog.info(TAG, "insert:");
        if (UserHandleUtils.isNotSystemUser()) {
            errorMessage = "insert: invalid user mode";
        } else {
            SQLiteDatabase writableDatabase = this.mAntiVirusHelper.getWritableDatabase();
            if (writableDatabase != null) {
                String tableName = this.parseTable(uri);
                if (TextUtils.isEmpty(tableName)) {
                    return null;
                }
                Uri resultUri = uri;
                if (!(INVALID_ROW_ID == (rowId = writableDatabase.insert(tableName, null, contentValues)))) {
                    resultUri = Uri.withAppendedPath(uri, String.valueOf(rowId));
                    // Notifies on the table URI, not on the new row URI.
                    this.notifyChanged(uri);
                }
                return resultUri;
            }
            errorMessage = "insert: invalid database";
        }
        HwLog.error(TAG, errorMessage);
        return null;
    }

    /**
     * Sets the shared application context first, because the helper is built from
     * SystemUtils.appContext rather than from getContext().
     */
    @Override
    public boolean onCreate() {
        this.checkApplicationContext(this.getContext());
        HwLog.info(TAG, "antivirus db oncreate");
        this.mAntiVirusHelper = new AntiVirusDatabaseHelper(SystemUtils.appContext);
        return true;
    }

    /**
     * The returned cursor belongs to the caller, who must close it; no grouping or having clause
     * is applied.
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri,
                        @Nullable String[] projection,
                        @Nullable String selection,
                        @Nullable String[] selectionArgs,
                        @Nullable String sortOrder) {
        if (UserHandleUtils.isNotSystemUser()) {
            HwLog.error(TAG, "query: invalid user mode");
            return null;
        }
        SQLiteDatabase readableDatabase = this.mAntiVirusHelper.getReadableDatabase();
        if (readableDatabase != null) {
            String tableName = this.parseTable(uri);
            if (TextUtils.isEmpty(tableName)) {
                return null;
            }
            try {
                SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
                queryBuilder.setTables(tableName);
                return queryBuilder.query(readableDatabase, projection, selection, selectionArgs, null, null, sortOrder);
            } catch (SQLiteException unused) {
                HwLog.error(TAG, "query exception");
                return null;
            }
        } else {
            HwLog.error(TAG, "query: invalid database");
            return null;
        }
    }

    /**
     * Same result rules as delete: the updated row count, or -1 on any failure.
     */
    @Override
    public int update(@NonNull Uri uri,
                      @Nullable ContentValues contentValues,
                      @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        String errorMessage;
        if (UserHandleUtils.isNotSystemUser()) {
            errorMessage = "update: invalid user mode";
        } else {
            SQLiteDatabase writableDatabase = this.mAntiVirusHelper.getWritableDatabase();
            if (writableDatabase != null) {
                String tableName = this.parseTable(uri);
                int update = -1;
                if (TextUtils.isEmpty(tableName)) {
                    return -1;
                }
                try {
                    update = writableDatabase.update(tableName, contentValues, selection, selectionArgs);
                    this.notifyChanged(uri);
                    HwLog.info(TAG, "update:" + update);
                    return update;
                } catch (SQLiteException unused) {
                    errorMessage = "update exception";
                }
            } else {
                errorMessage = "update: invalid database";
            }
        }
        HwLog.error(TAG, errorMessage);
        return -1;
    }
}
