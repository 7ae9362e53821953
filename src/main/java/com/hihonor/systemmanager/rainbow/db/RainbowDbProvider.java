/*
 * Exposes a set of SQLite tables and views as a content provider. Each operation matches the URI
 * against a static UriMatcher to get an integer code. Most codes are turned into a table name by
 * EnvironmentUtil.getCloudTableName, where an empty name means the code is unknown. The four
 * prefix codes (100–103) instead take the table name from the URI's last segment. All work goes
 * through one CloudDbHelper that onCreate stores in dbHelper, and every mutating method notifies
 * observers only when its result count or id is positive.
 */
package com.hihonor.systemmanager.rainbow.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;

import cloud.db.CloudDbHelper;

import nj.CloudSqliteHelperKt;

import app.privavio.DeleteByPackageAction;
import app.privavio.PermissionDbHelper;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import app.log.HwLog2;
import app.callback.EnvironmentUtil;

public final class RainbowDbProvider extends ContentProvider {

    private static final int MAINTAIN_APPLIST_URI_CODE = 100;

    private static final int MAINTAIN_COMMON_GFEATURE_CODE = 101;

    private static final int MAINTAIN_COMMON_VIEW_CODE = 102;

    private static final int CONFIG_VIEW_CODE = 103;

    /**
     * Built once in the static block and only read afterwards. A URI that matches no pattern
     * yields -1, which reaches each method's default branch.
     */
    public static final UriMatcher uriMatcher;
    /**
     * Shared process-wide helper set by onCreate. It stays null when onCreate has no context, and
     * every operation checks it for null before use.
     */
    public CloudDbHelper dbHelper;

    @Override
    public final boolean onCreate() {
        // Without a context no helper is created, so dbHelper stays null and the method returns
        // false below.
        Context context = this.getContext();
        if (context != null) {
            // Lazily create the shared helper instance, guarded by its companion object
            CloudDbHelper.Lock2 lock = CloudDbHelper.lock;
            CloudDbHelper instance;
            // The first synchronized read sees any instance already published. Only when it is
            // null is a new CloudDbHelper built and stored in the static field, so later providers
            // in the process reuse the same helper.
            synchronized (lock) {
                instance = CloudDbHelper.instance;
                if (instance == null) {
                    synchronized (lock) {
                        instance = CloudDbHelper.instance;
                        if (instance == null) {
                            instance = new CloudDbHelper(context);
                            CloudDbHelper.instance = instance;
                        }
                    }
                }
            }
            this.dbHelper = instance;
        }
        // Calling getWritableDatabase here opens or creates the database up front. A
        // SQLiteException makes onCreate return false instead of throwing.
        try {
            return this.dbHelper != null && this.dbHelper.getWritableDatabase() != null;
        } catch (SQLiteException e) {
            HwLog2.errorLog("RainbowDbProvider", "Fail to get database: SQLiteException");
            return false;
        }
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selection_args, String sort_order) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        // Codes 100, 102 and 103 share one path below. Code 101 has its own path, and every other
        // code, including -1 for no match, uses the table lookup in the default branch.
        int code = uriMatcher.match(uri);

        switch (code) {
            case MAINTAIN_APPLIST_URI_CODE:
            case MAINTAIN_COMMON_VIEW_CODE:
            case CONFIG_VIEW_CODE: {
                CloudDbHelper dbHelper = this.dbHelper;
                if (dbHelper != null) {
                    String lastPathSegment = uri.getLastPathSegment();
                    // The last path segment is used verbatim as the table or view name. For
                    // example, ".../applistmaintain/appList" queries "appList"; a null segment
                    // becomes "".
                    return dbHelper.queryInner(lastPathSegment == null ? "" : lastPathSegment, projection, selection, selection_args);
                }
                HwLog2.errorLog("CommonTableViewAssist", "the query dbHelper is null");
                break;
            }
            case MAINTAIN_COMMON_GFEATURE_CODE: {
                CloudDbHelper dbHelper = this.dbHelper;
                if (dbHelper != null) {
                    HwLog2.debugLog("RealFeatureTableAssist", "query uri: " + uri);
                    String lastPathSegment = uri.getLastPathSegment();
                    if (lastPathSegment != null) {
                        // Unlike the other prefix codes, the segment is turned into a feature
                        // table name first. A null segment falls through to the final null return
                        // instead of querying.
                        return dbHelper.queryInner(PermissionDbHelper.Companion.featureTableName(lastPathSegment), projection, selection, selection_args);
                    }
                    break;
                }
                HwLog2.errorLog("RealFeatureTableAssist", "the query db Helper is null");
                break;
            }
            default: {
                CloudDbHelper dbHelper = this.dbHelper;
                if (dbHelper == null) {
                    HwLog2.errorLog("DefaultLogicDbAssist", "the defaultQuery is null");
                    break;
                }
                // An empty name means the code has no table. This is also how an unmatched URI
                // (code -1) ends with a null cursor, as long as the lookup returns empty for it.
                String table = EnvironmentUtil.INSTANCE.getCloudTableName(code);
                if (table.length() == 0) {
                    HwLog2.infoLog("DefaultLogicDbAssist", "query failed!,table is empty");
                    break;
                }
                try {
                    HwLog2.infoLog("DefaultLogicDbAssist", "successfull queryCommon " + table);
                    return dbHelper.queryInner(table, projection, selection, selection_args);
                } catch (SQLException e) {
                    HwLog2.errorLog("DefaultLogicDbAssist", "defaultQuery function SQLException.");
                } catch (Exception e) {
                    HwLog2.errorLog("DefaultLogicDbAssist", "defaultQuery function exception.");
                }
                break;
            }
        }
        // Null is the single failure result for a missing helper, an unknown table or a caught
        // exception.
        return null;
    }

    @Override
    public final Bundle call(String method, String arg, Bundle extras) {
        Intrinsics.checkNotNullParameter(method, "method");
        // The superclass result is ignored; this method returns null on every path, success
        // included.
        super.call(method, arg, extras);
        if ("call_method_delete_gfeature".equals(method)) {
            CloudDbHelper cloudDbHelper = this.dbHelper;
            String logTag = "RealFeatureTableAssist";
            if (cloudDbHelper == null) {
                HwLog2.errorLog(logTag, "the callDelete is null");
                return null;
            }
            // arg names the feature whose table is cleaned, and extras must carry the package
            // list. Without either, nothing is deleted.
            if (arg == null || extras == null) {
                HwLog2.errorLog(logTag, "callDelete with error parameters!");
                return null;
            }
            ArrayList<String> packageNames;
            try {
                // Reading the list may unparcel the bundle, so index errors and any other
                // exception are caught. Each one leaves packageNames null, which ends the call
                // below.
                packageNames = extras.getStringArrayList("extra_pkg_name_list_key");
            } catch (ArrayIndexOutOfBoundsException e) {
                HwLog2.errorLog(logTag, "call delete but occurs array index out bounds exception!");
                packageNames = null;
            } catch (IndexOutOfBoundsException e) {
                HwLog2.errorLog(logTag, "call delete but occurs index out bounds exception");
                packageNames = null;
            } catch (Exception e) {
                HwLog2.errorLog(logTag, "call delete but occurs unknown exception!");
                packageNames = null;
            }
            if (packageNames == null || packageNames.isEmpty()) {
                return null;
            }
            try {
                SQLiteDatabase writableDatabase = cloudDbHelper.getWritableDatabase();
                // The same featureTableName mapping as query's code-101 path, so both reach the
                // same table for a given feature name.
                String table = PermissionDbHelper.Companion.featureTableName(arg);
                Ref.IntRef deleteCount = new Ref.IntRef();
                if (!packageNames.isEmpty()) {
                    // DeleteByPackageAction receives the package list, the target table and a
                    // shared IntRef. It runs inside the helper's transaction wrapper, and any SQL
                    // or other exception is only logged.
                    CloudSqliteHelperKt.transaction(writableDatabase, new DeleteByPackageAction(packageNames, deleteCount, table));
                }
            } catch (SQLException e) {
                HwLog2.errorLog("GPrivaVioOpenHelper", "use db safely to exe but occurs sql exception with extra msg: ");
            } catch (Exception e) {
                HwLog2.errorLog("GPrivaVioOpenHelper", "use db safely to exe but occurs unknown exception with extra msg: ");
            }
        }
        return null;
    }

    @Override
    public final String getType(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        // Only codes 100 and 102 use the URI's last segment. Codes 101 and 103 fall into the
        // default branch and rely on getCloudTableName, like every other code.
        int code = uriMatcher.match(uri);

        Uri return_uri = null;
        // -1 stands for "nothing inserted" and stays so when the helper is missing, values is
        // null, the table is unknown or an exception is caught.
        long insert_rst_id = -1;

        switch (code) {

            case MAINTAIN_APPLIST_URI_CODE:
            case MAINTAIN_COMMON_VIEW_CODE:
                // 处理MAINTAIN视图插入
                CloudDbHelper maintainHelper = this.dbHelper;
                if (maintainHelper != null) {
                    String lastPathSegment = uri.getLastPathSegment();
                    insert_rst_id = maintainHelper.insertInner(lastPathSegment == null ? "" : lastPathSegment, values);
                } else {
                    HwLog2.errorLog("CommonTableViewAssist", "the insert dbHelper is null");
                }
                break;


            default:

                // A null values object is rejected here only in the default branch. The maintain
                // branch passes it straight to insertInner.
                if ((values == null) || (this.dbHelper == null)) {
                    HwLog2.errorLog("DefaultLogicDbAssist", "insert : values");

                } else {
                    CloudDbHelper tableHelper = this.dbHelper;
                    String table = EnvironmentUtil.INSTANCE.getCloudTableName(code);
                    if (table.length() == 0) {
                        HwLog2.warnLog("DefaultLogicDbAssist", "calling insert on an unknown/invalid code: " + code);
                    } else {
                        try {
                            insert_rst_id = tableHelper.insertInner(table, values);
                        } catch (SQLException e) {
                            HwLog2.errorLog("DefaultLogicDbAssist", "defaultInsert function SQLException.");
                        } catch (Exception e) {
                            HwLog2.errorLog("DefaultLogicDbAssist", "defaultInsert function exception.");
                        }
                    }

                }
        }

        // Only a positive row id builds a result URI. For example, id 7 on
        // ".../notificationTipTable" returns ".../notificationTipTable/7", and observers are
        // notified of that URI. Any other id returns null without notifying.
        if (insert_rst_id > 0L) {
            return_uri = Uri.withAppendedPath(uri, String.valueOf(insert_rst_id));
            Context context = this.getContext();
            if (context != null) {
                ContentResolver content_resolver = context.getContentResolver();
                if (content_resolver != null) {
                    content_resolver.notifyChange(return_uri, null);
                }
            }
        }
        return return_uri;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selection_args) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        int code = uriMatcher.match(uri);

        // -1 marks "no delete attempted or it failed", which is kept apart from 0, a delete that
        // matched no rows.
        int return_code = -1;

        switch (code) {
            case MAINTAIN_APPLIST_URI_CODE:
            case MAINTAIN_COMMON_VIEW_CODE: {
                CloudDbHelper dbHelper = this.dbHelper;
                if (dbHelper != null) {
                    String lastPathSegment = uri.getLastPathSegment();
                    // As in query, the last segment names the table directly, and a null segment
                    // becomes "".
                    String table = lastPathSegment == null ? "" : lastPathSegment;
                    try {
                        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                        // The delete runs directly on the writable database rather than through a
                        // helper method. Its exceptions are logged and leave return_code at -1.
                        return_code = writableDatabase.delete(table, selection, selection_args);
                    } catch (SQLException e) {
                        HwLog2.errorLog("GPrivaVioOpenHelper", "use db safely to exe but occurs sql exception with extra msg: deleteInner");
                    } catch (Exception e) {
                        HwLog2.errorLog("GPrivaVioOpenHelper", "use db safely to exe but occurs unknown exception with extra msg: deleteInner");
                    }
                } else {
                    HwLog2.errorLog("CommonTableViewAssist", "the delete dbHelper is null");
                }
                break;
            }

            default: {
                CloudDbHelper dbHelper = this.dbHelper;
                // The table is looked up before the helper is checked, so an unknown code logs a
                // warning even when dbHelper is null. Code 101 also lands here and is resolved
                // through getCloudTableName, not featureTableName.
                String table = EnvironmentUtil.INSTANCE.getCloudTableName(code);
                if (table.length() == 0) {
                    HwLog2.warnLog("DefaultLogicDbAssist", "deleting unknown/invalid code: " + code);
                } else if (dbHelper != null) {
                    try {
                        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                        if (writableDatabase != null) {
                            return_code = writableDatabase.delete(table, selection, selection_args);
                        }
                    } catch (SQLException e) {
                        HwLog2.errorLog("DefaultLogicDbAssist", "defaultDelete function SQLException.");
                    } catch (Exception e) {
                        HwLog2.errorLog("DefaultLogicDbAssist", "defaultDelete function exception.");
                    }
                }
            }
        }

        // Observers are notified of the request URI itself, not per-row URIs, and only when at
        // least one row was deleted.
        if (return_code > 0) {
            Context context = this.getContext();
            if (context != null) {
                ContentResolver content_resolver = context.getContentResolver();
                if (content_resolver != null) {
                    content_resolver.notifyChange(uri, null);
                }
            }
        }

        return return_code;
    }


    @Override
    public final int bulkInsert(Uri uri, ContentValues[] values) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(values, "values");
        int code = uriMatcher.match(uri);

        // Stays -1 when the helper is missing, values is empty or the table is unknown. The one
        // exception is the maintain branch below, which sets 0 for a missing helper.
        int insert_return_code = -1;

        // The codes listed in this first switch always write through bulkReplaceInner. Every other
        // code drops to the nested switch below.
        switch (code) {
            case 16:
            case 30:
            case 35:
            case 36:
            case 37:
            case 38:
            case 42:
            case 43:
            case 44: {
                CloudDbHelper dbHelper = this.dbHelper;
                // An empty array is rejected here before any table lookup, so it returns -1 rather
                // than 0.
                if (values.length != 0 && dbHelper != null) {
                    String table = EnvironmentUtil.INSTANCE.getCloudTableName(code);
                    if (table.length() != 0) {
                        insert_return_code = dbHelper.bulkReplaceInner(table, values);
                    } else {
                        HwLog2.warnLog("DefaultLogicDbAssist", "calling insert on an unknown/invalid code: " + code);
                    }
                } else {
                    HwLog2.errorLog("DefaultLogicDbAssist", "bulkInsert : Invalid DB helper or values");
                }
                break;
            }

            default:
                switch (code) {
                    case MAINTAIN_APPLIST_URI_CODE:
                    case MAINTAIN_COMMON_VIEW_CODE: {
                        CloudDbHelper dbHelper = this.dbHelper;
                        if (dbHelper != null) {
                            String lastPathSegment = uri.getLastPathSegment();
                            // A null last segment becomes "", the same table-name rule as query
                            // and insert.
                            insert_return_code = dbHelper.bulkInsertInner(lastPathSegment == null ? "" : lastPathSegment, values);
                        } else {
                            HwLog2.errorLog("CommonTableViewAssist", "the insert dbHelper is null");
                            // A missing helper reports zero inserted rows on this path
                            insert_return_code = 0;
                        }
                        break;
                    }

                    case MAINTAIN_COMMON_GFEATURE_CODE: {
                        CloudDbHelper dbHelper = this.dbHelper;
                        if (dbHelper != null) {
                            String lastPathSegment = uri.getLastPathSegment();
                            if (lastPathSegment != null) {
                                // The raw segment, not featureTableName of it, is handed to
                                // replaceFeatureValues. A null segment leaves the result at -1.
                                insert_return_code = dbHelper.replaceFeatureValues(lastPathSegment, values);
                            }
                        } else {
                            HwLog2.errorLog("RealFeatureTableAssist", "the query db Helper is null");
                        }
                        break;
                    }

                    default: {
                        CloudDbHelper dbHelper = this.dbHelper;
                        if (values.length != 0 && dbHelper != null) {
                            String table = EnvironmentUtil.INSTANCE.getCloudTableName(code);
                            if (table.length() == 0) {
                                HwLog2.warnLog("DefaultLogicDbAssist", "calling insert on an unknown/invalid code: " + code);
                            } else if ("CloudPermission".equals(table)) {
                                insert_return_code = dbHelper.bulkReplaceInner(table, values);
                            } else {
                                insert_return_code = dbHelper.bulkInsertInner(table, values);
                            }
                        } else {
                            HwLog2.errorLog("DefaultLogicDbAssist", "bulkInsert : Invalid DB helper or values");
                        }
                        break;
                    }
                }
        }

        // Any positive count notifies observers of the request URI once, however many rows were
        // written.
        if (insert_return_code > 0) {
            Context context = this.getContext();
            if (context != null) {
                ContentResolver content_resolver = context.getContentResolver();
                if (content_resolver != null) {
                    content_resolver.notifyChange(uri, null);
                }
            }

        }

        return insert_return_code;
    }


    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selection_args) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        int code = uriMatcher.match(uri);

        int rst_code = -1;
        // Unlike the other methods, update has no special prefix-code branch. Every code,
        // including 100–103, goes through getCloudTableName.
        if ((this.dbHelper == null) || (values == null)) {
            HwLog2.errorLog("DefaultLogicDbAssist", "update : Invalid  values");
        } else {
            CloudDbHelper dbHelper = this.dbHelper;
            String table = EnvironmentUtil.INSTANCE.getCloudTableName(code);
            if (table.length() == 0) {
                HwLog2.warnLog("DefaultLogicDbAssist", "updating unknown/invalid code: " + code);
            } else {
                try {
                    // updateInner's count becomes the result. A caught exception leaves it at -1,
                    // so callers can tell a failure apart from an update that matched no rows.
                    rst_code = dbHelper.updateInner(table, values, selection, selection_args);
                } catch (SQLException e) {
                    HwLog2.errorLog("DefaultLogicDbAssist", "defaultUpdate function SQLException.");
                } catch (Exception e) {
                    HwLog2.errorLog("DefaultLogicDbAssist", "defaultUpdate function exception.");
                }
            }
        }

        if (rst_code > 0) {
            Context context = this.getContext();
            if (context != null) {
                ContentResolver content_resolver = context.getContentResolver();
                if (content_resolver != null) {
                    content_resolver.notifyChange(uri, null);
                }
            }
        }

        return rst_code;
    }

    static {
        UriPathHelper helper = new UriPathHelper();

        // -1 is the result for any URI that matches none of the patterns added below.
        uriMatcher = new UriMatcher(-1);
        // Each fixed path is matched exactly, with no extra segments. For example,
        // ".../CloudPermission" gives 13, while ".../CloudPermission/5" matches none of these
        // patterns.
        uriMatcher.addURI("com.hihonor.systemmanager.rainbow.rainbowprovider", "notificationTipTable", 12);
        uriMatcher.addURI("com.hihonor.systemmanager.rainbow.rainbowprovider", "CloudPermission", 13);
        uriMatcher.addURI("com.hihonor.systemmanager.rainbow.rainbowprovider", "PermissionOuterView", 15);
        uriMatcher.addURI("com.hihonor.systemmanager.rainbow.rainbowprovider", "PermissionOuterTable", 16);
        uriMatcher.addURI("com.hihonor.systemmanager.rainbow.rainbowprovider", "addviewOuterView", 20);
        uriMatcher.addURI("com.hihonor.systemmanager.rainbow.rainbowprovider", "addviewOuterTable", 21);
        uriMatcher.addURI("com.hihonor.systemmanager.rainbow.rainbowprovider", "sendNotificationOuterView", 22);
        uriMatcher.addURI("com.hihonor.systemmanager.rainbow.rainbowprovider", "notificationOuterTable", 23);
        uriMatcher.addURI("com.hihonor.systemmanager.rainbow.rainbowprovider", "notificationSignalOuterView", 24);
        uriMatcher.addURI("com.hihonor.systemmanager.rainbow.rainbowprovider", "notificationExOuterTable", 25);
        uriMatcher.addURI("com.hihonor.systemmanager.rainbow.rainbowprovider", "getapplistOuterView", 26);
        uriMatcher.addURI("com.hihonor.systemmanager.rainbow.rainbowprovider", "getapplistOuterTable", 27);
        uriMatcher.addURI("com.hihonor.systemmanager.rainbow.rainbowprovider", "phoneNumberTable", 32);
        uriMatcher.addURI("com.hihonor.systemmanager.rainbow.rainbowprovider", "networkOuterView", 33);
        uriMatcher.addURI("com.hihonor.systemmanager.rainbow.rainbowprovider", "networkOuterTable", 34);
        uriMatcher.addURI("com.hihonor.systemmanager.rainbow.rainbowprovider", "notificationConfigTable", 35);
        uriMatcher.addURI("com.hihonor.systemmanager.rainbow.rainbowprovider", "policyFileCloudTableV2", 43);
        uriMatcher.addURI("com.hihonor.systemmanager.rainbow.rainbowprovider", "unifiedPowerAppsConfigTable", 37);


        uriMatcher.addURI("com.hihonor.systemmanager.rainbow.rainbowprovider", "smartAppsControlCloudTable", 42);
        uriMatcher.addURI("com.hihonor.systemmanager.rainbow.rainbowprovider", "trafficBaselineConfigTable", 44);

        // 短信安全云端数据表
        uriMatcher.addURI("com.hihonor.systemmanager.rainbow.rainbowprovider", "messageSafeNumberConfigTable", 39);
        uriMatcher.addURI("com.hihonor.systemmanager.rainbow.rainbowprovider", "messageSafeLinkConfigTable", 40);
        uriMatcher.addURI("com.hihonor.systemmanager.rainbow.rainbowprovider", "vMessageSafe", 41);

        // "*" matches exactly one further segment, so ".../applistmaintain/x" gives 100, but a
        // bare ".../applistmaintain" or a deeper path does not match.
        uriMatcher.addURI("com.hihonor.systemmanager.rainbow.rainbowprovider", UriPathHelper.toPrefixPattern(helper, "applistmaintain"), 100);
        uriMatcher.addURI("com.hihonor.systemmanager.rainbow.rainbowprovider", UriPathHelper.toPrefixPattern(helper, "gfeaturemaintain"), 101);
        uriMatcher.addURI("com.hihonor.systemmanager.rainbow.rainbowprovider", UriPathHelper.toPrefixPattern(helper, "viewcopymaintain"), 102);
        uriMatcher.addURI("com.hihonor.systemmanager.rainbow.rainbowprovider", UriPathHelper.toPrefixPattern(helper, "extendviewquery"), 103);

        uriMatcher.addURI("com.hihonor.systemmanager.rainbow.rainbowprovider", "CustomPermissionOuterTable", 45);
        uriMatcher.addURI("com.hihonor.systemmanager.rainbow.rainbowprovider", "addviewConfigOuterTable", 46);
        uriMatcher.addURI("com.hihonor.systemmanager.rainbow.rainbowprovider", "hwmarketWBFileCloudTable", 47);
    }

    /**
     * Holds the one pattern-building routine used when the URI matcher is built.
     */
    public static final class UriPathHelper {
        public UriPathHelper() {
        }

        public static final String toPrefixPattern(UriPathHelper uriPathHelper, String path) {
            return path + "/*";
        }
    }

}
