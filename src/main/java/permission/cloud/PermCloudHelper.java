/*
 * Keeps a permission database of three tables: it creates, drops and upgrades them, and reads and
 * writes package permission rows. One shared helper is built lazily in getInstance and keeps the
 * context of its first caller. The schema hooks (onCreate, createTables, upgrade, dropTables) work
 * on the SQLiteDatabase directly. The row methods go through the content resolver and the URIs in
 * RecommendTableUris. Every schema reset also sets the permCloudXmlDataInit flag in the
 * permCloudConfig preferences back to false. Writes to the list table are batched at 1024 rows.
 * getRecommendPermission reads a code and config pair as big integers and masks one with the
 * other.
 */
package permission.cloud;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import cloud.zenberix.db.CloudPermissionDbHelper;
import app.addview.PackageFilter;
import app.helper2.AppDataHelper;
import app.log2.Logger2;
import app.util3.KeyValue;
import app.permission.util.PermissionUtils;
import app.recommend2.RecommendTableUris;
import app.context2.SystemUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Extends the shared database helper and fills in its create, drop and upgrade hooks for the
 * permission tables.
 */
public final class PermCloudHelper extends CloudPermissionDbHelper {
    private static final String TAG = "PermCloudHelper";
    /**
     * Guards the one-time construction in getInstance.
     */
    public static final Object instanceLock = new Object();
    /**
     * volatile, so a thread that sees a non-null value outside the lock also sees a fully built
     * helper.
     */
    public static volatile PermCloudHelper instance;
    /**
     * Supplies the preferences and the content resolver; each row method returns early, or returns
     * an empty or zero result, when it is null.
     */
    public Context context;

    public PermCloudHelper(Context context) {
        super(context);
        this.context = context;
        Logger2.logInfo(TAG, "create PermCloudHelper");
    }

    /**
     * Double-checked locking: the unlocked check skips the lock once the helper is built, and the
     * check inside the lock stops two racing callers from each building one. Only the first
     * caller's context is kept; later arguments are ignored.
     */
    public static PermCloudHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new PermCloudHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public final void upgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Runs on every upgrade whatever the versions, clearing the init flag before any schema
        // change; commit writes it synchronously.
        SharedPreferences sharedPreferences =
            context.getApplicationContext().getSharedPreferences("permCloudConfig", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("permCloudXmlDataInit", false);
            editor.commit();
        }
        // Upgrades that stay below version 5 rebuild every table empty. From 3 to 4 this branch
        // and the next both run, so the tables are dropped and created twice, ending in the same
        // empty schema.
        if (oldVersion < newVersion && newVersion < 5) {
            PermissionTableReset.dropPermissionTables(sqLiteDatabase);
            onCreate(sqLiteDatabase);
        }
        // Any upgrade ending at version 4 drops all four tables and creates the three tables with
        // the same statements as createTables.
        if (newVersion == 4) {
            PermissionTableReset.dropPermissionTables(sqLiteDatabase);
            sqLiteDatabase.execSQL("create table if not exists PermissionOuterTable ( packageName text primary key, permissionCode text  DEFAULT (0), permissionCfg text  DEFAULT (0) );");
            sqLiteDatabase.execSQL("create table if not exists SupperListTable ( packageName text primary key, value int  DEFAULT (0) );");
            sqLiteDatabase.execSQL("create table if not exists PermissionListTable ( _id INTEGER PRIMARY KEY AUTOINCREMENT,pkgName text, permName text, accessTime text );");
        }
        // Crossing from 4 or below to 5 or above keeps the rows of PermissionOuterTable. All rows
        // are read into memory, then the table is dropped and recreated, and the rows are inserted
        // back. From 3 to 5 neither branch above runs, so only this copy happens. The other tables
        // are left as they are.
        if (oldVersion <= 4 && newVersion >= 5) {
            // Recreate PermissionOuterTable and copy its existing rows back into it.
            Cursor cursor = null;
            try {
                cursor = sqLiteDatabase.query("PermissionOuterTable", null, null, null, null, null, null);
                if (cursor == null || cursor.getCount() == 0) {
                    Logger2.logWarning(TAG, "upgradeDbPermissionOuterTable: data is empty");
                    // An empty or missing result leaves the table as it is and returns from
                    // upgrade; the finally block still closes the cursor.
                    return;
                }
                ArrayList<ContentValues> dataList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    ContentValues cv = new ContentValues();
                    String pkgName = cursor.getString(cursor.getColumnIndex("packageName"));
                    // Both columns are text and may hold codes wider than 64 bits, so they are
                    // copied as text.
                    String code = cursor.getString(cursor.getColumnIndex("permissionCode"));
                    String config = cursor.getString(cursor.getColumnIndex("permissionCfg"));
                    cv.put("packageName", pkgName);
                    cv.put("permissionCode", code);
                    cv.put("permissionCfg", config);
                    dataList.add(cv);
                }
                // The drop comes only after every row is held in dataList, so a failure while
                // reading leaves the old table in place.
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS PermissionOuterTable");
                sqLiteDatabase.execSQL("create table if not exists PermissionOuterTable ( packageName text primary key, permissionCode text  DEFAULT (0), permissionCfg text  DEFAULT (0) );");
                for (ContentValues cv : dataList) {
                    sqLiteDatabase.insert("PermissionOuterTable", null, cv);
                }
            } catch (SQLiteException e) {
                Logger2.logError(TAG, "upgradeDatabaseFromV4ToV5: SQLiteException ");
            } catch (Exception e) {
                Logger2.logError(TAG,
                    "upgradeDatabasePermissionOuterTable FromV4ToV5:  exception=" + e.getMessage());
            } finally {
                // Closes the query cursor on every path, including the early return.
                AppDataHelper.closeCursor(cursor);
            }
        }
    }

    @Override
    public final void createTables(SQLiteDatabase sqLiteDatabase) {
        Logger2.logInfo(TAG, "createPermTables");
        // packageName is the key of the outer and supper tables, so each package has at most one
        // row there. PermissionListTable uses an autoincrement id and allows several rows per
        // package. Each statement does nothing when its table already exists.
        sqLiteDatabase.execSQL("create table if not exists PermissionOuterTable ( packageName text primary key, permissionCode text  DEFAULT (0), permissionCfg text  DEFAULT (0) );");
        sqLiteDatabase.execSQL("create table if not exists SupperListTable ( packageName text primary key, value int  DEFAULT (0) );");
        sqLiteDatabase.execSQL("create table if not exists PermissionListTable ( _id INTEGER PRIMARY KEY AUTOINCREMENT,pkgName text, permName text, accessTime text );");
    }

    @Override
    public final void dropTables(SQLiteDatabase sqLiteDatabase) {
        // This also drops CustomPermissionOuterTable, which createTables does not create.
        PermissionTableReset.dropPermissionTables(sqLiteDatabase);
        // Clears the same init flag as upgrade, so a full drop and an upgrade leave the
        // preferences alike.
        SharedPreferences sharedPreferences =
            context.getApplicationContext().getSharedPreferences("permCloudConfig", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("permCloudXmlDataInit", false);
            editor.commit();
        }
    }

    /**
     * The list is used as a reusable buffer. It is cleared only when bulkInsert reports every row
     * inserted; after a shorter count or an exception, the rows stay in it.
     */
    public final void bulkInsertData(ArrayList<ContentValues> list) {
        int listSize = list.size();
        ContentValues[] values = new ContentValues[listSize];
        list.toArray(values);
        try {
            int insertRows = context.getContentResolver()
                    .bulkInsert(RecommendTableUris.permissionListUri, values);
            if (insertRows == listSize) {
                list.clear();
            }
        } catch (SQLiteException | IllegalArgumentException e) {
            Logger2.logError(TAG, "Exception occurs while executing bulkInsertData operation. ");
        }
    }

    /**
     * Insert package permissions data to the database.
     */
    public final void insertPackagePermissions(List<KeyValue> permissionsList) {
        if (context == null) {
            return;
        }
        if (permissionsList == null || permissionsList.isEmpty()) {
            return;
        }
        // Each entry maps key to pkgName, value to permName and tag to accessTime.
        ArrayList<ContentValues> bulkContentValues = new ArrayList<>(16);
        int size = permissionsList.size();
        for (int i = 0; i < size; i++) {
            ContentValues values = new ContentValues();
            values.put("pkgName", permissionsList.get(i).key);
            values.put("permName", permissionsList.get(i).value);
            values.put("accessTime", permissionsList.get(i).tag);
            bulkContentValues.add(values);
            // The buffer is flushed each time it reaches 1024 rows. With 2500 entries, and each
            // flush clearing it, flushes come at entries 1024 and 2048 and the 452 left are sent
            // after the loop.
            if (bulkContentValues.size() == 1024) {
                bulkInsertData(bulkContentValues);
            }
        }
        if (bulkContentValues.size() > 0) {
            bulkInsertData(bulkContentValues);
        }
    }

    /**
     * This method is used to update package permission.
     */
    public final void bulkUpdatePackagePermissions(ArrayList<KeyValue> pkgPermList,
        ArrayList<String> permissionList) {
        // PackageFilter in modes 1 and 2 picks the entries to insert and the entries to update;
        // each stream makes its own pass over pkgPermList.
        List<KeyValue> insertList =
                (List<KeyValue>) pkgPermList.stream().filter(new PackageFilter(1, permissionList)).collect(Collectors.toList());
        List<KeyValue> updateList =
                (List<KeyValue>) pkgPermList.stream().filter(new PackageFilter(2, permissionList)).collect(Collectors.toList());
        // Inserts run before the context check; insertPackagePermissions makes the same check
        // itself.
        insertPackagePermissions(insertList);
        if (context == null) {
            return;
        }
        if (updateList == null || updateList.isEmpty()) {
            return;
        }
        for (KeyValue keyValue : updateList) {
            ContentValues values = new ContentValues();
            values.put("pkgName", keyValue.key);
            values.put("permName", keyValue.value);
            values.put("accessTime", keyValue.tag);
            try {
                // Rows are matched on pkgName and permName together, so in effect only accessTime
                // changes. String.valueOf turns a null key or value into the text "null". An
                // exception on one row is logged and the loop moves on.
                context.getContentResolver()
                        .update(RecommendTableUris.permissionListUri, values, "pkgName = ? and permName = ? ",
                            new String[]{String.valueOf(keyValue.key), String.valueOf(keyValue.value)});
            } catch (SQLiteException | IllegalArgumentException e) {
                Logger2.logError(TAG, "Exception occurs while executing bulkUpdatePackagePermissions operation. ");
            }
        }
    }

    /**
     * Delete the specified package and permission.
     */
    public final void deletePackagePermissions(String pkgName, String permissionName) {
        if (context == null) {
            return;
        }
        // Both names are required; an empty one deletes nothing rather than widening the match.
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(permissionName)) {
            return;
        }
        try {
            context.getContentResolver()
                    .delete(RecommendTableUris.permissionListUri, "pkgName = ? and permName = ? ",
                        new String[]{pkgName, permissionName});
        } catch (SQLiteException | IllegalArgumentException e) {
            Logger2.logError(TAG, "Exception occurs while executing deletePackagePermissions operation. ");
        }
    }

    /**
     * Get the recommended permissions of a package: its permission code masked by its permission config.
     * @param pkgName package name
     */
    public final BigInteger getRecommendPermission(String pkgName) {
        // Every early exit and every error yields zero, the same value as a package with nothing
        // recommended.
        if (context == null) {
            return BigInteger.valueOf(0);
        }
        if (TextUtils.isEmpty(pkgName)) {
            Logger2.logInfo(TAG, "getRecommendDbPermissionItem, pkgName is null");
            return BigInteger.valueOf(0);
        }
        String where = "packageName = ?";
        String[] args = new String[]{pkgName};
        // try-with-resources closes the cursor on every return and on exceptions.
        try (Cursor cursor = context.getContentResolver().query(RecommendTableUris.permissionOuterUri, null, where,
                args, null)) {
            if (cursor == null || cursor.getCount() == 0) {
                Logger2.logInfo(TAG, "getRecommendDbPermissionItem, cursor is null: " + pkgName);
                return BigInteger.valueOf(0);
            }
            // Only the first row is read; packageName is the primary key, so there is at most one.
            if (cursor.moveToFirst()) {
                int codeColumnIndex = cursor.getColumnIndex("permissionCode");
                int configColumnIndex = cursor.getColumnIndex("permissionCfg");
                String code = cursor.getString(codeColumnIndex);
                String config = cursor.getString(configColumnIndex);
                BigInteger codeValue = BigInteger.valueOf(0);
                BigInteger configValue = BigInteger.valueOf(0);
                // Null or empty text counts as zero for either column.
                if (!TextUtils.isEmpty(code)) {
                    codeValue = PermissionUtils.parseBigInteger(code);
                }
                if (!TextUtils.isEmpty(config)) {
                    configValue = PermissionUtils.parseBigInteger(config);
                }
                // Keeps the code bits that are not set in config. Example: code 11 (1011) and
                // config 2 (0010) give 1011 AND ...1101, which is 9 (1001).
                BigInteger value = codeValue.and(configValue.not());
                Logger2.logInfo(TAG,
                        "getRecommendItem: " + pkgName + ", code:" + codeValue + ", cfg:" + configValue + ", result:"
                                + value);
                return value;
            }
            return BigInteger.valueOf(0);
        } catch (SQLiteException | IllegalStateException e) {
            Logger2.logInfo(TAG, "Exception occurs while execute getRecommendDbPermissionItem operation!");
        }
        return BigInteger.valueOf(0);
    }

    /**
    * Query packages permission table data with conditions package name.
    */
    public final ArrayList queryPackagePermissions(String packageName) {
        // This list is returned on every path, so the result is never null.
        ArrayList<KeyValue> pkgPerList = new ArrayList<>(16);
        if (context == null) {
            return pkgPerList;
        }
        String selection = null;
        String[] selectionArgs = null;
        // A null or empty name leaves the selection null, so every row of the table is returned.
        if (!TextUtils.isEmpty(packageName)) {
            selection = "pkgName = ? ";
            selectionArgs = new String[]{String.valueOf(packageName)};
        }
        try (Cursor cursor = context.getContentResolver()
                .query(RecommendTableUris.permissionListUri, null, selection, selectionArgs, null)) {
            if (AppDataHelper.isCursorEmpty(cursor)) {
                return pkgPerList;
            }
            if (!AppDataHelper.hasCursorRows(cursor)) {
                return pkgPerList;
            }
            // Each row becomes a KeyValue in the same key, value, tag layout that
            // insertPackagePermissions writes.
            while (cursor.moveToNext()) {
                int accessTimeIndex = cursor.getColumnIndex("accessTime");
                String accessTime = cursor.getString(accessTimeIndex);
                int pkgNameIndex = cursor.getColumnIndex("pkgName");
                String pkgName = cursor.getString(pkgNameIndex);
                int permNameIndex = cursor.getColumnIndex("permName");
                String permName = cursor.getString(permNameIndex);
                KeyValue keyValue = new KeyValue();
                keyValue.key = pkgName;
                keyValue.value = permName;
                keyValue.tag = accessTime;
                pkgPerList.add(keyValue);
            }
        } catch (SQLiteException | IllegalArgumentException e) {
            Logger2.logError(TAG, "Exception occurs while executing bulkUpdatePackagePermissions operation. ");
        }
        return pkgPerList;
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Sets the global appContext only when it is still unset, before the tables are made;
        // upgrade also reaches this method through its rebuild branch.
        if (SystemUtils.appContext == null && context != null) {
            Logger2.logWarning(TAG, "setContext");
            SystemUtils.appContext = context;
        }
        createTables(sqLiteDatabase);
    }
}
