/*
 * Stores and migrates app-lock data in one SQLite file: per-user lock tables, shared status,
 * preference, unlock and biometric-binding tables, and the views built over them. Writers check
 * the user id, pick that user's table by id and go through the base helper's replace, insert and
 * delete methods. The static replacedPackages map is shared by restore and the upgrade steps,
 * which rename locked rows whose package is no longer installed. ENCRYPT_IV_KEYS decides which
 * preference rows get AES encryption and where each IV is stored. The nested context wrapper fixes
 * where the file lives and moves older copies there on first open. The nested handler removes
 * biometric bindings that are no longer enrolled.
 */
package app.applock2;

import applock.util.AppLockWhiteList;
import applock.util.AppLockLogger;
import applock.util.BiometricIdBindUtils;
import applock.util.ProviderWrapperUtils;
import applock.util.UserProfileUtils;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.android.os.Build;
import com.hihonor.securitycenter.applock.datacenter.LoadPackageHelper;

import app.db.TableSchema;
import app.helper2.AppDataHelper;
import app.db.tables.AppLockPreferenceTable;
import app.db.tables.AppLockUserTable;
import app.db.tables.AppLockStatusUserTable;
import app.db.tables.AppLockStatusTable;
import app.db.tables.AppLockBindBiometricTable;
import app.db.tables.AppUnlockedTable;
import app.db.tables.AppLockViewDefs;
import app.feature.store.BaseDbHelper;
import app.feature.store.FeatureView;
import app.helper.FragmentUtils;
import app.check.ProfileUtils;
import app.context.CommonUtils;
import app.crypto.AesEncryptUtils;
import app.crypto.AppLockPwdUtils;
import app.brain.util.BrainUtils;
import app.log.HwLog2;
import app.context2.SystemUtils;
import app.biometric.BiometricApiManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.SecretKey;

/**
 * Callers are meant to obtain one shared instance through getInstance. The base class calls the
 * concrete create, drop and upgrade hooks defined here.
 */
public final class AppLockDbHelper extends BaseDbHelper {
    // Maps each encrypted password key to the key that stores its IV
    public static final HashMap<String, String> ENCRYPT_IV_KEYS = new HashMap<>();
    // Old package name -> new package name
    public static final LinkedHashMap replacedPackages = new LinkedHashMap<>();
    /**
     * Holds the DatabasePathContext given to the constructor. Upgrade steps and BiometricIdCleaner
     * read it for package and biometric lookups.
     */
    public Context context;
    public BiometricIdCleaner biometricHandler;
    /**
     * Created lazily by getInstance and only read or written while holding LOCK.
     */
    public static AppLockDbHelper instance = null;
    public static final Object LOCK = new Object();
    public static final LinkedHashMap packageCache = new LinkedHashMap<>();

    static {
        // Both password keys map to the same IV key, so encrypting either one writes to the single
        // encrypt_password_iv row.
        ENCRYPT_IV_KEYS.put("encrypt_password_sha256", "encrypt_password_iv");
        ENCRYPT_IV_KEYS.put("encrypt_password_pin6_sha256", "encrypt_password_iv");
        ENCRYPT_IV_KEYS.put("encrypt_password_protection_answer_sha256", "encrypt_password_protection_answer_iv");
    }

    /**
     * The wrapper context decides the file location through its getDatabasePath override. The
     * schema version comes from getDbVersion, so the SDK level that is read there controls which
     * upgrade steps can run.
     */
    public AppLockDbHelper(@NonNull DatabasePathContext context) {
        super(context, "applock.db", null, getDbVersion());
        this.context = context;
    }

    @Override
    public final List<FeatureView> getFeatureViews() {
        // Returns null instead of a list. Views for this database are built in
        // createConcreteViews.
        return null;
    }

    /**
     * For every supported user, the locked and unlocked view names get that user's profile suffix,
     * and the shared backup view is added once at the end. With two user ids this builds five DROP
     * VIEW statements, which run together through BrainUtils.
     */
    @Override
    public final void dropConcreteViews(SQLiteDatabase db) {
        int[] userIds = UserProfileUtils.copySupportedUserIds();
        List<String> sqls = new ArrayList<>();

        for (int index = 0; index < userIds.length; ++index) {
            String profileSuffix = AppDataHelper.getSuffix(userIds[index]);
            String dropLockedView = "DROP VIEW applockstatus_locked_view" + profileSuffix;
            String dropUnlockedView = "DROP VIEW applockstatus_unlocked_view" + profileSuffix;
            sqls.add(dropLockedView);
            sqls.add(dropUnlockedView);
        }

        sqls.add("DROP VIEW applockpreference_backup_view");
        BrainUtils.execSqlStatements(db, sqls.toArray(new String[0]));
    }

    /**
     * Each supported user gets its own lock table and status table, followed by four shared
     * tables. With two user ids this gives 8 tables, and each is created with its column
     * definitions and then its index columns.
     */
    @Override
    public final void createConcreteTables(SQLiteDatabase db) {
        ArrayList<TableSchema> tables = new ArrayList<>();
        int[] userIds = UserProfileUtils.copySupportedUserIds();

        for (int index = 0; index < userIds.length; ++index) {
            tables.add(new AppLockUserTable(userIds[index]));
            tables.add(new AppLockStatusUserTable(userIds[index]));
        }

        tables.add(new AppLockStatusTable());
        tables.add(new AppLockPreferenceTable());
        tables.add(new AppUnlockedTable());
        tables.add(new AppLockBindBiometricTable());
        int size = tables.size();

        for (int index = 0; index < size; ++index) {
            TableSchema table = tables.get(index);
            BrainUtils.createTable(db, table.getTableName(), table.getColumnDefines());
            BrainUtils.createIndex(db, table.getTableName(), table.getIndexCols());
        }
    }

    /**
     * Only the per-user status tables and the shared unlocked and status tables are dropped.
     * Per-user lock tables, preferences and biometric bindings are left in place, so they survive
     * whenever the base class calls this hook.
     */
    @Override
    public final void dropConcreteTables(SQLiteDatabase db) {
        ArrayList<TableSchema> tables = new ArrayList<>();
        int[] userIds = UserProfileUtils.copySupportedUserIds();

        for (int index = 0; index < userIds.length; ++index) {
            tables.add(new AppLockStatusUserTable(userIds[index]));
        }

        tables.add(new AppUnlockedTable());
        tables.add(new AppLockStatusTable());
        int size = tables.size();

        for (int index = 0; index < size; ++index) {
            BrainUtils.dropTable(db, tables.get(index).getTableName());
        }

    }

    @Override
    public final void createConcreteViews(SQLiteDatabase db) {
        // All view SQL comes from AppLockViewDefs and is passed to BrainUtils in one call.
        BrainUtils.execSqlStatements(db, AppLockViewDefs.getViewSqls());
    }

    /**
     * Reads the current value stored under prefKey and writes it back as CommonUtils.hashPassword
     * of that value. If no row matches, or the query throws SQLiteException, prefValue stays null
     * and nothing is written.
     */
    public static void encryptPrefValue(SQLiteDatabase db, String prefKey) {
        String prefValue = null;

        try {
            Cursor cursor = db.query("applockpreference", new String[]{"prefkey", "prefvalue"}, "prefkey=?", new String[]{prefKey}, null, null, null);

            try {
                if (cursor != null && cursor.moveToNext()) {
                    prefValue = cursor.getString(1);
                }
            } catch (Throwable throwable) {
                // If reading throws, the cursor is closed before rethrowing, and any error from
                // close is attached as suppressed. This keeps the original exception as the one
                // that propagates.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable closeThrowable) {
                        throwable.addSuppressed(closeThrowable);
                    }
                }
                throw throwable;
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLiteException sqLiteException) {
            AppLockLogger.logError("AppLockDbHelper", "get password null");
        }

        if (prefValue != null) {
            try {
                String hashedValue = CommonUtils.hashPassword(prefValue);
                ContentValues values = new ContentValues();
                values.put("prefvalue", hashedValue);
                String whereClause = "prefkey=?";
                String[] whereArgs = new String[]{prefKey};
                db.update("applockpreference", values, whereClause, whereArgs);
            } catch (SQLiteException sqLiteException) {
                AppLockLogger.logError("AppLockDbHelper", "set password error");
            }
        }

    }

    /**
     * For an invalid user the call only logs and writes nothing. Otherwise it replaces the row for
     * packageName in that user's lock table with the given lockStatus.
     */
    public final void replaceLockStatus(int lockStatus, int userId, String packageName) {
        if (UserProfileUtils.isInvalidUser(userId, SystemUtils.appContext)) {
            AppLockLogger.logError("AppLockDbHelper", "replaceLockStatus:isOwnerOrProfileUser = false");
        } else {
            ContentValues values = ProfileUtils.buildContentValues("packageName", packageName);
            values.put("lockStatus", lockStatus);
            this.replaceInner(AppLockUserTable.getTableName(userId), values);
        }
    }

    /**
     * Every package gets lockStatus 0. If replaceInsert is true, rows that already exist keep
     * their current status. If it is false, bulkReplaceInner overwrites them. A null or empty set,
     * or an invalid user, only logs.
     */
    public final void batchReplaceLockStatus(Set<String> packageNames, int userId, boolean replaceInsert) {
        if (UserProfileUtils.isInvalidUser(userId, SystemUtils.appContext)) {
            AppLockLogger.logError("AppLockDbHelper", "batchReplaceLockStatus: isOwnerOrProfileUser = false");
        } else if (packageNames != null && packageNames.size() != 0) {
            List<ContentValues> valuesList = new ArrayList<>(packageNames.size());
            Iterator iterator = packageNames.iterator();
            while (iterator.hasNext()) {
                String packageName = (String) iterator.next();
                ContentValues values = ProfileUtils.buildContentValues("packageName", packageName);
                values.put("lockStatus", 0);
                valuesList.add(values);
            }

            String tableName = AppLockUserTable.getTableName(userId);
            ContentValues[] valuesArray = valuesList.toArray(new ContentValues[0]);
            if (replaceInsert) {
                SQLiteDatabase db = this.getWritableDatabase();
                try {
                    // All inserts share one transaction. An exception skips
                    // setTransactionSuccessful, so endTransaction rolls back every insert in the
                    // batch rather than only some of them.
                    db.beginTransaction();
                    for (int i = 0; i < valuesArray.length; i++) {
                        // Insert or ignore, so rows that already exist keep their lock status
                        db.insertWithOnConflict(tableName, null, valuesArray[i], SQLiteDatabase.CONFLICT_IGNORE);
                    }
                    db.setTransactionSuccessful();
                } catch (SQLiteException sqLiteException) {
                    AppLockLogger.logError("AppLockDbHelper", "bulkInsertInner catch database exception");
                } catch (Exception exception) {
                    AppLockLogger.logError("AppLockDbHelper", "bulkInsertInner catch exception");
                } finally {
                    db.endTransaction();
                }
            } else {
                this.bulkReplaceInner(tableName, valuesArray);
            }


        } else {
            AppLockLogger.logError("AppLockDbHelper", "batchReplaceLockStatus: empty set");
        }
    }

    /**
     * Deletes the package's row only while its lockStatus is 0, so a locked row (status 1) stays.
     * Returns the count from deleteInner, or -1 for an invalid user.
     */
    public final int deleteLockData(int userId, String packageName) {
        if (UserProfileUtils.isInvalidUser(userId, SystemUtils.appContext)) {
            AppLockLogger.logError("AppLockDbHelper", "deleteLockData:isOwnerOrProfileUser = false");
            return -1;
        } else {
            return this.deleteInner(AppLockUserTable.getTableName(userId), "packageName = ? and lockStatus = 0", new String[]{packageName});
        }
    }

    /**
     * Returns -1 for an invalid user, null values, or a missing lockStatus. When a lock (status 1)
     * is requested for a whitelisted or launcher package, it returns 1 and writes nothing. For
     * example, {packageName=launcher, lockStatus=1} leaves the table unchanged. Any other case
     * returns the result of replaceInner.
     */
    public final long replaceLockStatusForDatabase(ContentValues values, int userId) {
        if (UserProfileUtils.isInvalidUser(userId, SystemUtils.appContext)) {
            AppLockLogger.logError("AppLockDbHelper", "replaceLockStatusForDatabase:isOwnerOrProfileUser = false");
            return -1L;
        } else if (values == null) {
            AppLockLogger.logError("AppLockDbHelper", "replaceLockStatusForDatabase: null values");
            return -1L;
        } else {
            String packageName = values.getAsString("packageName");
            Integer lockStatus = values.getAsInteger("lockStatus");
            if (lockStatus == null) {
                AppLockLogger.logError("AppLockDbHelper", "replaceLockStatusForDatabase: null lockStatus");
                return -1L;
            } else {
                if (lockStatus == 1) {
                    boolean whiteListed = AppLockWhiteList.isWhiteListedOrLauncher(SystemUtils.appContext, packageName);
                    if (whiteListed) {
                        return 1L;
                    }
                }

                String tableName = AppLockUserTable.getTableName(userId);
                return this.replaceInner(tableName, values);
            }
        }
    }

    /**
     * Each incoming row may be renamed through replacedPackages, but only when its package is not
     * installed for userId and replacePackages is true. If app lock is on, the row is written as
     * locked (status 1), regardless of its incoming status, and only for installed packages, and
     * the settings provider lists are updated to match. If app lock is off, the row is stored
     * unchanged in applockstatus_backupdata. The return value counts rows actually written, and it
     * is 0 when the context or the array is null.
     */
    public final int restoreAppLockStatus(ContentValues[] valuesArray, boolean replacePackages, int userId) {
        Context appContext = SystemUtils.appContext;
        int restoredCount = 0;
        if (appContext != null && valuesArray != null) {
            boolean appLockEnabled = this.isAppLockEnabled(appContext);
            AppLockLogger.logInfo("AppLockDbHelper", "restoreAppLockStatus isAppLockEnable" + appLockEnabled);
            PackageManager packageManager = appContext.getPackageManager();
            String tableName = AppLockUserTable.getTableName(userId);
            int length = valuesArray.length;

            for (int index = 0; index < length; ++index) {
                ContentValues values = valuesArray[index];
                String packageName = values.getAsString("packageName");
                String newPackageName = "";
                // This check uses the name as it arrived, so a replacement is looked up only for
                // packages that are missing.
                boolean installed = UserProfileUtils.isApkInstalled(userId, appContext.getPackageManager(), packageName);
                if (!installed) {
                    newPackageName = (String) replacedPackages.getOrDefault(packageName, "");
                }

                if (replacePackages && !TextUtils.isEmpty(newPackageName)) {
                    values.put("packageName", newPackageName);
                    packageName = newPackageName;
                }
                long rowId;
                if (appLockEnabled) {
                    // The check is repeated because packageName may now be the replacement name,
                    // which has to be installed for the row to be restored.
                    installed = UserProfileUtils.isApkInstalled(userId, packageManager, packageName);
                    if (installed) {
                        ContentValues lockedValues = ProfileUtils.buildContentValues("packageName", packageName);
                        lockedValues.put("lockStatus", 1);
                        rowId = this.replaceInner(tableName, lockedValues);
                        // A negative row id means the replace failed. The provider is then not
                        // updated and the row is not counted.
                        if (rowId < 0L) {
                            continue;
                        }
                        ProviderWrapperUtils.setAppLocked(userId, SystemUtils.appContext, packageName, true);
                        ProviderWrapperUtils.addToSettingsList(SystemUtils.appContext, "app_lock_list_non_app", userId, packageName);
                    } else {
                        AppLockLogger.logInfo("AppLockDbHelper", "restoreAppLockStatus:applock is enabled. App not installed, user:", userId);
                        continue;
                    }
                } else {
                    rowId = this.replaceInner("applockstatus_backupdata", values);
                    if (rowId < 0L) {
                        continue;
                    }
                }
                ++restoredCount;
            }
        }
        return restoredCount;
    }

    public static int getDbVersion() {
        // Returns 52 when Build.VERSION.MAGIC_SDK_INT is at least 23, and 7 otherwise. On lower
        // levels, steps gated on reaching version 8 or above therefore never run.
        return Build.VERSION.MAGIC_SDK_INT >= 23 ? 52 : 7;
    }

    /**
     * The whole check-and-create runs under LOCK, so concurrent first calls still build only one
     * helper. Wrapping the application context keeps the singleton from holding a shorter-lived
     * context.
     */
    public static AppLockDbHelper getInstance(@NonNull Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new AppLockDbHelper(new DatabasePathContext(context.getApplicationContext()));
            }

            return instance;
        }
    }

    /**
     * Each step is gated by its own old/new version range, and the steps run top to bottom. A
     * single jump therefore applies every crossed step in order. For example, going from 4 to 52
     * on SDK level 23 or higher runs the version 4 step, the version 5 step, the AES and package
     * step, the biometric migration, and the 50→51 and 51→52 steps. It skips the steps that apply
     * only when oldVersion is exactly 9 or 21.
     */
    @Override
    public final void concreteOnUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Adds the preference table and its index, then the views from AppLockViewDefs.
        if (oldVersion <= 1 && newVersion > 1) {
            BrainUtils.createTable(db, "applockpreference", AppLockPreferenceTable.columnDefines.clone());
            BrainUtils.createIndex(db, "applockpreference", AppLockPreferenceTable.indexCols.clone());
            String[] viewSqls = AppLockViewDefs.getViewSqls();
            if (db != null && viewSqls != null && viewSqls.length != 0) {
                // A single statement goes through execSingleSql. Several statements share one
                // transaction, so a failure rolls back every view statement together.
                if (viewSqls.length == 1) {
                    BrainUtils.execSingleSql(db, viewSqls[0]);
                } else {
                    try {
                        db.beginTransaction();
                        for (int index = 0; index < viewSqls.length; index++) {
                            db.execSQL(viewSqls[index]);
                        }
                        db.setTransactionSuccessful();
                    } catch (SQLException sqlException) {
                        HwLog2.errorLog("a", "runSqlSentences catch db exception");
                    } catch (Exception exception) {
                        HwLog2.errorLog("a", "runSqlSentences catch Exception");
                    } finally {
                        db.endTransaction();
                    }
                }
            } else {
                HwLog2.warnLog("a", "invalid parameter");
            }
        }

        // Replaces the stored password and the protection-answer values with their hashes.
        if (oldVersion <= 2 && newVersion > 2) {
            encryptPrefValue(db, "encrypt_password_sha256");
            encryptPrefValue(db, "encrypt_password_protection_answer_sha256");
        }

        // Creates the per-user tables and views first, because the query below reads view 0 and
        // replaceLockedPackages writes into the per-user tables.
        if (oldVersion <= 3 && newVersion > 3) {
            HashSet lockedPackages = new HashSet();
            this.createConcreteTables(db);
            this.createConcreteViews(db);

            try {
                Cursor cursor = db.query(AppLockViewDefs.ViewNames.getName(0), new String[]{"packageName"}, null, null, null, null, null);

                try {
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String packageName = cursor.getString(cursor.getColumnIndex("packageName"));
                            lockedPackages.add(packageName);
                        }
                    }

                    // Copies every package name read from the view into the tables of other users
                    // that have the same package installed.
                    replaceLockedPackages(db, lockedPackages);
                } catch (Throwable throwable) {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable closeThrowable) {
                            throwable.addSuppressed(closeThrowable);
                        }
                    }

                    throw throwable;
                }

                if (cursor != null) {
                    cursor.close();
                }
            } catch (SQLiteException sqLiteException) {
                AppLockLogger.logError("AppLockDbHelper", "upgradeToSupportTwinAppFeature catch database exception");
            } catch (Exception exception) {
                AppLockLogger.logError("AppLockDbHelper", "upgradeToSupportTwinAppFeature catch exception");
            }
        }

        // Removes both pin6 rows. password_type is then set to 1 when a non-empty
        // encrypt_password_sha256 value exists, and removed otherwise, so the type only exists
        // alongside a stored password.
        if (oldVersion <= 4 && newVersion > 4) {
            db.delete("applockpreference", "prefkey = ?", new String[]{"encrypt_password_pin6_sha256"});
            db.delete("applockpreference", "prefkey = ?", new String[]{"encrypt_password_pin6_sha256_salt"});

            try {
                String[] columns = new String[]{"prefvalue"};
                String[] selectionArgs = new String[]{"encrypt_password_sha256"};

                Cursor cursor = db.query("applockpreference", columns, "prefkey = ?", selectionArgs, null, null, null);

                try {
                    if (cursor != null && cursor.moveToNext()
                            && !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("prefvalue")))) {
                        ContentValues values = new ContentValues();
                        values.put("prefkey", "password_type");
                        values.put("prefvalue", 1);
                        values.put("prefbackup", 0);
                        db.replace("applockpreference", null, values);
                    } else {
                        db.delete("applockpreference", "prefkey = ?", new String[]{"password_type"});
                    }
                } catch (Throwable throwable) {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable closeThrowable) {
                            throwable.addSuppressed(closeThrowable);
                        }
                    }
                    throw throwable;
                }

                if (cursor != null) {
                    cursor.close();
                }
            } catch (SQLiteException exception) {
                AppLockLogger.logError("AppLockDbHelper", "upgradeToSupportLockScreenFeature catch database exception");
            } catch (Exception exception) {
                AppLockLogger.logError("AppLockDbHelper", "upgradeToSupportLockScreenFeature catch exception");
            }
        }

        AppLockLogger.logInfo("AppLockDbHelper", " V5ToV7 oldVersion:", oldVersion, " newVersion:", newVersion);
        // Besides the version range, this step also requires Build.VERSION.MAGIC_SDK_INT to be at
        // least 21.
        if (oldVersion <= 5 && newVersion > 5 && Build.VERSION.MAGIC_SDK_INT >= 21) {
            AppLockLogger.logInfo("AppLockDbHelper", " start upgradeToReplacePackages");
            this.upgradeToReplacePackages(db);
        }

        AppLockLogger.logInfo("AppLockDbHelper", "V7ToV8 oldVersion: ", oldVersion, " newVersion: ", newVersion);
        // Encrypts the password rows with a generated AES key, then renames locked rows of
        // replaced packages.
        if (oldVersion <= 7 && newVersion >= 8 && Build.VERSION.MAGIC_SDK_INT >= 23) {
            AppLockLogger.logInfo("AppLockDbHelper", "update to use KeyStore with AES_GCM");
            encryptPasswordsWithAesGcm(db);
            upgradeToReplacePackages(db);
        }

        AppLockLogger.logInfo("AppLockDbHelper", "V8ToV9 oldVersion: ", oldVersion, " newVersion: ", newVersion);
        // This runs on every upgrade, whatever the versions, before the migration below reads or
        // writes the biometric table.
        BrainUtils.createTable(db, "AppLockBindBiometricIdTable", AppLockBindBiometricTable.columnDefines.clone());
        // Migrates type 2 and then type 1. BiometricIdCleaner treats type 2 as face and any other
        // type as fingerprint.
        if (oldVersion < 9 && newVersion >= 9) {
            BiometricIdBindUtils.migrateBiometricIds(db, this.context, 2);
            BiometricIdBindUtils.migrateBiometricIds(db, this.context, 1);
        }

        AppLockLogger.logInfo("AppLockDbHelper", "V9ToV50 oldVersion: ", oldVersion, " newVersion: ", newVersion);
        // Applies only when oldVersion is exactly 9. It encrypts only when the password type is 1,
        // a hash is present and there is no IV row yet. Databases that already hold an IV are left
        // alone, so their values are not encrypted a second time.
        if (Build.VERSION.MAGIC_SDK_INT >= 23 && oldVersion == 9) {
            AppLockLogger.logInfo("AppLockDbHelper", "update to use KeyStore with AES_GCM for db version 21 downgrade to 9");
            HashMap prefs = new HashMap();

            try {
                Cursor cursor = db.query("applockpreference", new String[]{"prefkey", "prefvalue"}, null, null, null, null, null);

                try {
                    while (cursor != null && cursor.moveToNext()) {
                        String prefKey = cursor.getString(cursor.getColumnIndex("prefkey"));
                        String prefValue = cursor.getString(cursor.getColumnIndex("prefvalue"));
                        prefs.put(prefKey, prefValue);
                    }
                } catch (Throwable throwable) {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable closeThrowable) {
                            throwable.addSuppressed(closeThrowable);
                        }
                    }
                    throw throwable;
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (SQLiteException sqLiteException) {
                AppLockLogger.logError("AppLockDbHelper", "upgradeToAesGcm, query exception 2");
            }

            String passwordType = (String) prefs.get("password_type");
            if (!TextUtils.isEmpty(passwordType) && FragmentUtils.parseIntSafe(passwordType) == 1) {
                String passwordHash = (String) prefs.get("encrypt_password_sha256");
                String pin6Hash = (String) prefs.get("encrypt_password_pin6_sha256");
                String passwordIv = (String) prefs.get("encrypt_password_iv");
                if (TextUtils.isEmpty(passwordIv) && (!TextUtils.isEmpty(pin6Hash) || !TextUtils.isEmpty(passwordHash))) {
                    encryptPasswordsWithAesGcm(db);
                }
            }
        }
        // Applies only when oldVersion is exactly 21. Because 21 is also at most 50, the 50→51
        // step below runs upgradeToReplacePackages as well.
        if (Build.VERSION.MAGIC_SDK_INT >= 23 && oldVersion == 21) {
            upgradeToReplacePackages(db);
            BiometricIdBindUtils.migrateBiometricIds(db, context, 2);
            BiometricIdBindUtils.migrateBiometricIds(db, context, 1);
        }
        if (oldVersion <= 50 && newVersion >= 51) {
            AppLockLogger.logInfo("AppLockDbHelper", "upgradeDatabaseFromV50ToV51");
            this.upgradeToReplacePackages(db);
        }
        // Writes should_migrate_password = "true" only when password_type parses to 1. A missing
        // row leaves the type at 0, and a non-numeric value is logged with no flag written. The
        // finally block closes the cursor on every path.
        if (oldVersion <= 51 && newVersion >= 52) {
            AppLockLogger.logInfo("AppLockDbHelper", "upgradeDatabaseFromV51ToV52");
            Cursor cursor = null;
            try {
                cursor = db.query("applockpreference",
                        new String[]{"prefkey", "prefvalue"},
                        "prefkey=?", new String[]{"password_type"},
                        null, null, null);
                int passwordType = 0;
                if (cursor != null && cursor.moveToNext()) {
                    passwordType = Integer.parseInt(cursor.getString(cursor.getColumnIndex("prefvalue")));
                }
                if (passwordType == 1) {
                    AppLockLogger.logInfo("AppLockDbHelper", "setMigrateFlag: need migrate password");
                    ContentValues values = new ContentValues();
                    values.put("prefkey", "should_migrate_password");
                    values.put("prefvalue", String.valueOf(true));
                    values.put("prefbackup", Boolean.FALSE);
                    db.replace("applockpreference", null, values);
                } else {
                    AppLockLogger.logInfo("AppLockDbHelper", "setMigrateFlag: passwordType isn't custom, don't migrate password");
                }
            } catch (SQLiteException sqLiteException) {
                AppLockLogger.logError("AppLockDbHelper", "setMigrateFlag: SQLiteException");
            } catch (NumberFormatException numberFormatException) {
                AppLockLogger.logError("AppLockDbHelper", "setMigrateFlag NumberFormatException");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Collects every non-empty value whose key is in ENCRYPT_IV_KEYS. Each value is then encrypted
     * with a newly created key, and the IV (index 0) and ciphertext (index 1) are stored
     * separately: the IV row is replaced with prefbackup 0, and the original row is updated in
     * place with the ciphertext. If the query fails, the map is empty and no rows change.
     */
    public static void encryptPasswordsWithAesGcm(SQLiteDatabase db) {
        HashMap passwords = new HashMap();

        try {
            Cursor cursor = db.query("applockpreference", new String[]{"prefkey", "prefvalue"}, null, null, null, null, null);

            try {
                while (cursor != null && cursor.moveToNext()) {
                    String prefKey = cursor.getString(cursor.getColumnIndex("prefkey"));
                    String prefValue = cursor.getString(cursor.getColumnIndex("prefvalue"));
                    if (ENCRYPT_IV_KEYS.containsKey(prefKey) && !TextUtils.isEmpty(prefValue)) {
                        passwords.put(prefKey, prefValue);
                    }
                }
            } catch (Throwable throwable) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable closeThrowable) {
                        throwable.addSuppressed(closeThrowable);
                    }
                }

                throw throwable;
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLiteException sqLiteException) {
            AppLockLogger.logError("AppLockDbHelper", "upgradeToAesGcm, query exception");
        }

        try {
            Iterator iterator = passwords.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String prefKey = (String) entry.getKey();
                String plainValue = (String) passwords.get(prefKey);
                SecretKey secretKey = AesEncryptUtils.createKey().orElse(null);
                String[] ivAndCipher = AesEncryptUtils.encryptText(plainValue, secretKey);
                // An empty IV or ciphertext ends the method at once. Entries already handled keep
                // their encrypted values, and the entries not yet reached keep their old values.
                if (TextUtils.isEmpty(ivAndCipher[0]) || TextUtils.isEmpty(ivAndCipher[1])) {
                    AppLockLogger.logError("AppLockDbHelper", "upgradeToAesGcm empty iv or ciphertext, do not modify");
                    return;
                }

                ContentValues ivValues = new ContentValues();
                ivValues.put("prefkey", ENCRYPT_IV_KEYS.get(prefKey));
                ivValues.put("prefvalue", ivAndCipher[0]);
                ivValues.put("prefbackup", 0);
                db.replace("applockpreference", null, ivValues);
                ContentValues cipherValues = new ContentValues();
                cipherValues.put("prefvalue", ivAndCipher[1]);
                db.update("applockpreference", cipherValues, "prefkey=?", new String[]{prefKey});
            }

            AppLockLogger.logInfo("AppLockDbHelper", "upgradeToAesGcm success");
        } catch (SQLiteException sqLiteException) {
            AppLockLogger.logError("AppLockDbHelper", "upgradeToAesGcm, insert data exception");
        }
    }

    /**
     * Loads every preference row into a map, where a later duplicate key overwrites an earlier
     * one, and lets AppLockPwdUtils decide from that map. A query failure returns false. A null
     * cursor is allowed, because try-with-resources skips closing a null resource.
     */
    public final boolean isAppLockEnabled(@NonNull Context context) {
        try (Cursor cursor = this.queryInner("applockpreference", new String[]{"prefkey", "prefvalue"}, null, null)) {
            HashMap<String, String> prefs = new HashMap<>();
            while (cursor != null && cursor.moveToNext()) {
                String prefKey = cursor.getString(cursor.getColumnIndex("prefkey"));
                String prefValue = cursor.getString(cursor.getColumnIndex("prefvalue"));
                prefs.put(prefKey, prefValue);
            }
            return AppLockPwdUtils.isAppLockEnabledInMap(prefs, context);
        } catch (SQLiteException sqLiteException) {
            AppLockLogger.logError("AppLockDbHelper", "getAppLockFuncStatus fail");
            return false;
        }
    }

    /**
     * For each supported user except user 0, the locked set is intersected with that user's
     * installed packages as loaded by LoadPackageHelper. For example, locked {a,b,c} and user 10
     * having {b,c,d} gives b and c, which are written as locked rows in user 10's table. Each
     * user's writes share one transaction. The settings-list updates happen outside SQLite, so a
     * rollback does not undo them.
     */
    public static void replaceLockedPackages(SQLiteDatabase db, HashSet lockedPackages) {
        if (lockedPackages.size() <= 0) {
            AppLockLogger.logError("AppLockDbHelper", "locked owner apps is empty");
        } else {
            Context appContext = SystemUtils.appContext;
            LoadPackageHelper loadPackageHelper = new LoadPackageHelper(appContext);
            HashSet userIds = UserProfileUtils.getSupportedUserIdSet(appContext);
            Iterator userIdIterator = userIds.iterator();

            while (userIdIterator.hasNext()) {
                int userId = (Integer) userIdIterator.next();
                if (userId != 0) {
                    HashMap userPackages = new HashMap();
                    loadPackageHelper.loadDataFromPm(userPackages, new HashSet<>(), userId);
                    Set userPackageNames = userPackages.keySet();
                    Set commonPackages;
                    if (userPackageNames == null) {
                        commonPackages = Collections.emptySet();
                    } else {
                        commonPackages = new HashSet<>(lockedPackages);
                        commonPackages.retainAll(userPackageNames);
                    }

                    String tableName;
                    if (commonPackages.size() > 0) {
                        try {
                            db.beginTransaction();
                            tableName = AppLockUserTable.getTableName(userId);
                            Iterator packageIterator = commonPackages.iterator();

                            while (packageIterator.hasNext()) {
                                String packageName = (String) packageIterator.next();
                                ContentValues values = new ContentValues();
                                values.put("packageName", packageName);
                                values.put("lockStatus", 1);
                                db.replace(tableName, null, values);
                                // Each package written as locked is added to the app_lock_list
                                // setting and removed from applock_unlocked_list for that user.
                                ProviderWrapperUtils.addToSettingsList(SystemUtils.appContext, "app_lock_list", userId, packageName);
                                ProviderWrapperUtils.deleteSettingsData(SystemUtils.appContext, "applock_unlocked_list", userId, packageName);
                            }

                            db.setTransactionSuccessful();
                        } catch (SQLiteException sqLiteException) {
                            AppLockLogger.logError("AppLockDbHelper", "bulkReplaceInner catch database exception");
                        } catch (Exception exception) {
                            AppLockLogger.logError("AppLockDbHelper", "bulkReplaceInner catch exception");
                        } finally {
                            db.endTransaction();
                        }
                    }
                }
            }
        }
    }

    /**
     * For every supported user, scans the legacy table. A locked row whose package is not
     * installed and has an entry in replacedPackages is rewritten under the new name. For example,
     * ("old.pkg",1) with old.pkg mapped to new.pkg becomes ("new.pkg",1). The locked names are
     * collected per user id and then pushed to the settings provider for every supported profile.
     */
    public final void upgradeToReplacePackages(SQLiteDatabase db) {
        Map lockedPackagesByUser = new HashMap();

        for (int userId : UserProfileUtils.copySupportedUserIds()) {
            String legacyTableName = AppLockUserTable.getLegacyTableName(userId);
            // Installation is checked against the id returned by getUserIdForType, not the raw
            // loop id.
            int userIdForType = UserProfileUtils.getUserIdForType(userId, context);
            HashSet set = new HashSet();
            try {
                Cursor cursor = db.query(legacyTableName, null, null, null, null, null, null);
                try {
                    while (cursor != null && cursor.moveToNext()) {
                        String packageName = cursor.getString(cursor.getColumnIndex("packageName"));
                        int lockStatus = cursor.getInt(cursor.getColumnIndex("lockStatus"));
                        boolean isApkInstalled = UserProfileUtils.isApkInstalled(userIdForType, context.getPackageManager(), packageName);
                        String newPackageName = "";
                        if (!isApkInstalled) {
                            newPackageName = (String) replacedPackages.getOrDefault(packageName, newPackageName);
                        }
                        if (!TextUtils.isEmpty(newPackageName) && lockStatus == 1) {
                            AppLockLogger.logInfo("AppLockDbHelper", "replace old pkg=", packageName);

                            // The old row is deleted before the renamed row is written, so the
                            // table never keeps both names for one lock.
                            db.delete(legacyTableName, "packageName = ?", new String[]{packageName});
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("packageName", newPackageName);
                            contentValues.put("lockStatus", 1);
                            db.replace(legacyTableName, null, contentValues);
                            packageName = newPackageName;
                        }
                        if (lockStatus == 1) {
                            set.add(packageName);
                        }
                    }
                    // A user whose query throws gets no entry in the map, because this put is
                    // skipped.
                    lockedPackagesByUser.put(userId, set);
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Throwable error) {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                    }
                    throw error;
                }
            } catch (SQLiteException e) {
                AppLockLogger.logError("AppLockDbHelper", "upgradeToReplacePackages catch database exception:" + userId);
            } catch (Exception e) {
                AppLockLogger.logError("AppLockDbHelper", "upgradeToReplacePackages catch Exception:" + userId);
            }
        }
        for (Integer userIdInProfile : (HashSet<Integer>) UserProfileUtils.getSupportedUserIdSet(SystemUtils.appContext)) {
            AppLockLogger.logInfo("AppLockDbHelper", "replaceUpgradePackagesForSettings userId :", userIdInProfile);
            // The map is keyed by the ids from copySupportedUserIds, so the lookup uses
            // getUserType of each profile id to find its set. syncNonAppLockList then runs for
            // that profile.
            ProviderWrapperUtils.addAppsToLockList(SystemUtils.appContext, (Set) lockedPackagesByUser.get(UserProfileUtils.getUserType(userIdInProfile, SystemUtils.appContext)), userIdInProfile);
            ProviderWrapperUtils.syncNonAppLockList(userIdInProfile, SystemUtils.appContext);
        }
    }

    /**
     * Points the database at MISC_DB_DIR. The first time a file is missing there, it copies an
     * older file from the wrapped context's default location or from SYSTEM_DB_DIR.
     */
    public static final class DatabasePathContext extends ContextWrapper {
        public static final String SYSTEM_DB_DIR = Environment.getDataDirectory() + "/system/hsmmanager/databases/";
        public static final String MISC_DB_DIR = Environment.getDataDirectory() + "/misc/hsm/databases/";

        public DatabasePathContext(Context context) {
            super(context);
        }

        /**
         * Copies the old file into the new path in 1024-byte chunks and returns true once the copy
         * completes. A missing source, or any exception, is logged and returns false. The source
         * file is not deleted here.
         */
        public static boolean moveDbFile(String oldDbPath, String newDbPath) {
            String message;
            File oldFile = new File(oldDbPath);
            if (!oldFile.exists()) {
                message = "moveDbFiles: old DB file not exists ,skip oldDbPath=" + oldDbPath;
            } else {
                File newFile = new File(newDbPath);
                try (InputStream input = new FileInputStream(oldFile);
                     OutputStream output = new FileOutputStream(newFile)) {
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = input.read(buffer);
                        // read returns -1 at end of stream, and this ends the copy.
                        if (read <= 0) {
                            break;
                        }
                        output.write(buffer, 0, read);
                    }
                    output.flush();
                    AppLockLogger.logInfo("AppLockDbHelper", "moveDbFiles: Finish moving successfully");
                    return true;
                } catch (IOException ioException) {
                    message = "moveDbFiles: IOException";
                } catch (Exception exception) {
                    message = "moveDbFiles: Exception";
                }
            }
            AppLockLogger.logError("AppLockDbHelper", message);
            return false;
        }

        /**
         * Returns null if the directory cannot be created. An existing file is returned as is. A
         * missing file is filled from the default location, then from SYSTEM_DB_DIR, and if
         * neither works an empty file is created. A failure in that sequence returns null.
         */
        @Override
        public final File getDatabasePath(String name) {
            String dbDir = MISC_DB_DIR;
            File dir = new File(dbDir);
            if (!dir.exists() && !dir.mkdirs()) {
                AppLockLogger.logError("AppLockDbHelper", "getDatabasePath: Fail to make dirs, name = " + dbDir + name);
                return null;
            }
            File dbFile = new File(dbDir + name);
            boolean available = true;
            if (!dbFile.exists()) {
                try {
                    // super.getDatabasePath gives the wrapped context's default location. Only a
                    // copy from there is followed by deleting the old files.
                    if (moveDbFile(super.getDatabasePath(name).getPath(), dbDir + name)) {
                        AppLockLogger.logInfo("AppLockDbHelper", "getDatabasePath: DB is moved from old path, name = ", name);
                        removeOldDbFiles(name);
                    } else if (moveDbFile(SYSTEM_DB_DIR + name, dbDir + name)) {
                        AppLockLogger.logInfo("AppLockDbHelper", "getDatabasePath: DB is moved from old path 4.1, name = ", name);
                    } else {
                        // If createNewFile returns false, available becomes false and the method
                        // returns null.
                        available = dbFile.createNewFile();
                        AppLockLogger.logInfo("AppLockDbHelper", "getDatabasePath: DB is newly created, name = ", name);
                    }
                } catch (IOException e) {
                    AppLockLogger.logError("AppLockDbHelper", "getDatabasePath: File operation exception");
                    available = false;
                } catch (SecurityException e) {
                    AppLockLogger.logError("AppLockDbHelper", "getDatabasePath: Security Exception");
                    available = false;
                } catch (Exception e) {
                    AppLockLogger.logError("AppLockDbHelper", "getDatabasePath: Other exception");
                    available = false;
                }
            }
            if (available) {
                return dbFile;
            }
            return null;
        }

        /**
         * Ignores mode, factory and error handler, and opens whatever path getDatabasePath
         * returns.
         */
        @Override
        public final SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory cursorFactory, DatabaseErrorHandler databaseErrorHandler) {
            return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
        }

        /**
         * Deletes each file in the default database directory whose name starts with the database
         * name. For "applock.db" this covers files such as "applock.db-journal" as well as the
         * main file. A failed delete is logged and the loop goes on.
         */
        public final void removeOldDbFiles(String name) {
            File parentFile = super.getDatabasePath(name).getParentFile();
            if (parentFile == null) {
                AppLockLogger.logError("AppLockDbHelper", "removeOldDbFiles null file");
                return;
            }
            File[] listFiles = parentFile.listFiles(new PrefixFilenameFilter(name));
            if (listFiles != null && listFiles.length > 0) {
                for (File file : listFiles) {
                    if (!file.delete()) {
                        AppLockLogger.logWarn("AppLockDbHelper", "removeOldDbFiles: Fail to remove file");
                    }
                }
                return;
            }
            AppLockLogger.logError("AppLockDbHelper", "removeOldDbFiles: No file needs to be removed");
        }

        public static final class PrefixFilenameFilter implements FilenameFilter {
            public String prefix;

            public PrefixFilenameFilter(String prefix) {
                this.prefix = prefix;
            }

            @Override
            public final boolean accept(File file, String name) {
                // Matches by plain prefix, so any name that begins with the database name is
                // accepted.
                return name.startsWith(this.prefix);
            }
        }
    }

    /**
     * msg.what is the biometric type. The handler reads the bound ids stored for that type, asks
     * BiometricApiManager for the ids currently enrolled (face for type 2, fingerprint otherwise),
     * and deletes each binding whose id is no longer enrolled. For example, type 1 rows 3 and 5
     * with enrolled ids [5] remove only row 3.
     */
    public final class BiometricIdCleaner extends Handler {
        public BiometricIdCleaner(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Context context = AppLockDbHelper.this.context;
            int type = msg.what;
            List biometricIds = new ArrayList();

            try {
                Cursor cursor = AppLockDbHelper.this.queryInner("AppLockBindBiometricIdTable", null, "type=?", new String[]{String.valueOf(type)});

                try {
                    while (cursor != null && cursor.moveToNext()) {
                        String biometricIdText = cursor.getString(cursor.getColumnIndex("biometricId"));
                        // A non-numeric id throws. The cursor is closed, the read stops, and ids
                        // already collected are still checked below.
                        int biometricId = Integer.parseInt(biometricIdText);
                        biometricIds.add(biometricId);
                    }
                } catch (Throwable throwable) {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable closeThrowable) {
                            throwable.addSuppressed(closeThrowable);
                        }
                    }

                    throw throwable;
                }

                if (cursor != null) {
                    cursor.close();
                }
            } catch (SQLiteException | NumberFormatException exception) {
                AppLockLogger.logError("AppLockDbHelper", "getBiometricIdInDb exception");
            }

            int size = biometricIds.size();
            // With no bound ids, BiometricApiManager is not queried at all.
            if (size != 0) {
                List existingIds;
                if (type == 2) {
                    existingIds = BiometricApiManager.getFaceBiometricIds(context);
                } else {
                    existingIds = BiometricApiManager.getFingerBiometricIds(context);
                }

                // The enrolled ids go into a set so each stored id is checked with a single
                // lookup.
                HashSet existingIdSet = new HashSet(existingIds);

                for (int index = 0; index < size; ++index) {
                    int biometricId = (Integer) biometricIds.get(index);
                    if (!existingIdSet.contains(biometricId)) {
                        AppLockDbHelper.this.deleteComm("AppLockBindBiometricIdTable", "type=? AND biometricId=?", new String[]{String.valueOf(type), String.valueOf(biometricId)});
                        AppLockLogger.logInfo("AppLockDbHelper", "deleteIdIfNotExists delete one row");
                    }
                }
            }

        }
    }
}
