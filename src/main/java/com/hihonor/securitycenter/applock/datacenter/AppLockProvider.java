/*
 * Exposes the app-lock database as a content provider. query, insert, bulkInsert, update and
 * delete each map a URI to an integer code through the shared uriMatcher, then read or write a
 * table or view through the AppLockDbHelper singleton. call handles named one-shot commands. A
 * trailing numeric path segment is treated as a user id: parseUserId reads it and stripUserId
 * removes it before matching, so one pattern serves every user, and each of the five data methods
 * returns null or 0 at once for a non-system user. Backup restore relies on a call order:
 * backup_query hands out the three backup URIs, backup_recover_start empties
 * applockstatus_backupdata and zeroes successCount and failCount, inserts on the backup URI raise
 * those counters, and backup_recover_complete reports them.
 */
package com.hihonor.securitycenter.applock.datacenter;

import app.context2.SystemUtils;
import app.helper2.AppDataHelper;
import app.applock2.AppLockDbHelper;
import app.helper.FragmentUtils;
import security.lock.LockType;
import app.applock.LockPatternHelper;
import app.crypto.AppLockPwdUtils;
import app.brain.util.BrainUtils;
import app.db.tables.AppLockBindBiometricTable;
import app.db.tables.AppLockStatusTable;
import app.db.tables.AppUnlockedTable;
import tables.AuthSuccessTables;
import tables.LockStatusTables;
import tables.LockStatusViews;
import app.user2.UserHandleUtils;
import applock.util.AppLockLogger;
import applock.util.BiometricBindUtils;
import applock.util.UserProfileUtils;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.android.os.Build;

import java.util.ArrayList;
import java.util.Optional;
import java.util.regex.Pattern;

/**
 * AppLockProvider related to content provider
 */
public class AppLockProvider extends ContentProvider {
    private static final String TAG = "AppLockProvider";
    private static final String AUTHORITY = "com.hihonor.systemmanager.applockprovider";
    /**
     * Sentinel returned by parseUserId when the last path segment is absent or not a plain digit
     * string; stripUserId returns the URI unchanged when given it.
     */
    private static final int INVALID_USER_ID = -10000;
    /**
     * Sentinel from UserProfileUtils.getUserIdForType meaning the type has no matching user; the
     * backup paths in query and restoreBackupLockedApps compare against it.
     */
    private static final int INVALID_USER_TYPE = -1000;
    public static final Uri baseUri = Uri.parse("content://com.hihonor.systemmanager.applockprovider");
    /**
     * Filled once by the static block below and matched by each data method only after stripUserId
     * has removed the user id from the URI.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    // app lock status uri
    static final int APP_LOCK_STATUS_INDICATOR = 0;
    // locked status backup uri
    static final int BACKUP_LOCK_STATUS_INDICATOR = 11;
    /**
     * Restore counters kept on this provider instance between calls: backup_recover_start sets
     * both to 0, insert and bulkInsert on the backup URI raise them, and backup_recover_complete
     * reads them.
     */
    public int successCount = 0;
    public int failCount = 0;
    /**
     * Accepts only unsigned digit runs, so a segment such as "-1" or "locked" is not taken as a
     * user id. It also matches the empty string, which is why parseUserId checks isEmpty first.
     */
    public static Pattern numericPattern = Pattern.compile("[0-9]*");
    private static final String METHOD_GET_LOCKED_APP_LIST = "get_lockedapp_list";

    /**
     * Reads the user id from the last path segment. For path applockstatus/10 the segment "10"
     * passes the digit pattern and goes to FragmentUtils.parseInt with INVALID_USER_ID as its
     * first argument; for applockstatus/locked the segment fails the pattern and INVALID_USER_ID
     * comes back. The backup URIs ending in /0, /1 and /2 are read the same way and give 0, 1 or
     * 2.
     */
    public static int parseUserId(Uri uri) {
        if (uri == null) {
            return INVALID_USER_ID;
        }
        String userIdString = uri.getLastPathSegment();
        if (!TextUtils.isEmpty(userIdString) && numericPattern.matcher(userIdString).matches()) {
            return FragmentUtils.parseInt(INVALID_USER_ID, userIdString);
        }
        return INVALID_USER_ID;
    }

    /**
     * Rebuilds the URI on baseUri without the user id so uriMatcher can match it. The leading
     * slash is removed and every "/<userId>" substring is deleted: /applockstatus/locked/10 with
     * id 10 becomes applockstatus/locked, and /lockedstatus_backup/2 with id 2 becomes
     * lockedstatus_backup. A URI with another authority or no path comes back as given.
     */
    public static Uri stripUserId(Uri uri, int userId) {
        if (userId == INVALID_USER_ID) {
            return uri;
        }
        if (AUTHORITY.equals(uri.getAuthority()) && uri.getPath() != null) {
            return Uri.withAppendedPath(baseUri, uri.getPath().replaceFirst("/", "")
                    .replace("/" + userId, ""));
        }
        return uri;
    }

    static {
        // Registers each path with its match code. The data methods switch on these same literal
        // codes, so a code changed here must change in every switch. Code 4 is handled only by
        // delete, 20 only by update and 21 only by query.
        uriMatcher.addURI(AUTHORITY, AppLockStatusUris.APP_LOCK_STATUS,
                APP_LOCK_STATUS_INDICATOR);
        // Codes 1 and 2 select the per-user locked and unlocked views in query; no write method
        // handles them.
        uriMatcher.addURI(AUTHORITY,
                AppLockStatusUris.APP_LOCK_STATUS + "/"
                        + LockedStatusUris.LOCKED_STATUS,
                1);
        uriMatcher.addURI(AUTHORITY,
                AppLockStatusUris.APP_LOCK_STATUS + "/"
                        + UnlockedStatusUris.UNLOCKED_STATUS,
                2);
        uriMatcher.addURI(AUTHORITY,
                AuthSuccessPackageUris.AUTH_SUCCESS_PACKAGE,
                3);
        uriMatcher.addURI(AUTHORITY, AuthSuccessPackageUris.AUTH_SUCCESS_PACKAGE
                + "/"
                + AuthSuccessAllUris.AUTH_SUCCESS_ALL, 4);
        // Codes 5 to 7: query builds the rows for 5 and 7 in memory from binding state and reads 6
        // from applockpreference, while insert stores all three into applockpreference.
        uriMatcher.addURI(AUTHORITY,
                StatusDataUris.FINGERPRINT_STATUS, 5);
        uriMatcher.addURI(AUTHORITY,
                StatusDataUris.PREFERENCE_DATA, 6);
        uriMatcher.addURI(AUTHORITY,
                StatusDataUris.FACE_STATUS, 7);
        // related to reset app lock status.
        uriMatcher.addURI(AUTHORITY,
                "resetapplockstatus",
                20);
        // related to get password mode.
        uriMatcher.addURI(AUTHORITY, "passwordtype", 21);
        // Code 10 is the appunlocked table, whose schema call("create_appunlock_table") creates.
        uriMatcher.addURI(AUTHORITY, AppUnlockedUris.APP_UNLOCKED, 10);

        // backup and recover
        uriMatcher.addURI(AUTHORITY,
                LockedStatusBackupUris.LOCKED_STATUS_BACKUP, BACKUP_LOCK_STATUS_INDICATOR);
        // Code 12 addresses applockstatus_backupdata, the table that backupRecoverStart recreates
        // and empties before a restore.
        uriMatcher.addURI(AUTHORITY,
                LockedStatusBackupUris.LOCKED_STATUS_BACKUP_TABLE, 12);
        // open for unbind and bind biometric id table operation
        uriMatcher.addURI(AUTHORITY,
                BiometricIdTableUris.BIOMETRIC_ID_TABLE, 22);
    }

    /**
     * Uris for preference data and biometric status
     */
    public static final class StatusDataUris {
        static final String PREFERENCE_DATA = "preferencedata";
        private static final String FACE_STATUS = "facestatus";
        private static final String FINGERPRINT_STATUS = "fingerprintstatus";
        public static final Uri preferenceDataUri;
        public static final Uri faceStatusUri;
        public static final Uri fingerprintStatusUri;

        static {
            preferenceDataUri = Uri.withAppendedPath(baseUri,
                    PREFERENCE_DATA);
            faceStatusUri = Uri.withAppendedPath(baseUri,
                    FACE_STATUS);
            fingerprintStatusUri = Uri.withAppendedPath(baseUri,
                    FINGERPRINT_STATUS);
        }
    }

    /**
     * Uris for acquiring the app lock status data
     */
    public static final class AppLockStatusUris {
        public static final String APP_LOCK_STATUS = "applockstatus";
        public static final Uri appLockStatusUri =
                Uri.withAppendedPath(baseUri, APP_LOCK_STATUS);
    }

    /**
     * Uris for acquiring the locked apps
     */
    public static final class LockedStatusUris {
        static final String LOCKED_STATUS = "locked";
        /**
         * Resolves to applockstatus/locked under baseUri; appending a numeric segment picks the
         * user whose locked view query reads.
         */
        public static final Uri lockedStatusUri =
                Uri.withAppendedPath(AppLockStatusUris.appLockStatusUri, LOCKED_STATUS);
    }

    /**
     * Uris for acquiring the unlocked apps
     */
    public static final class UnlockedStatusUris {
        static final String UNLOCKED_STATUS = "unlocked";
        public static final Uri unlockedStatusUri =
                Uri.withAppendedPath(AppLockStatusUris.appLockStatusUri, UNLOCKED_STATUS);
    }

    /**
     * Uris for the auth success packages
     */
    public static final class AuthSuccessPackageUris {
        static final String AUTH_SUCCESS_PACKAGE = "authsuccesspackage";
        public static final Uri authSuccessPackageUri =
                Uri.withAppendedPath(baseUri, AUTH_SUCCESS_PACKAGE);
    }

    /**
     * Uris for all auth success packages
     */
    public static final class AuthSuccessAllUris {
        static final String AUTH_SUCCESS_ALL = "all";
        public static final Uri authSuccessAllUri =
                Uri.withAppendedPath(AuthSuccessPackageUris.authSuccessPackageUri, AUTH_SUCCESS_ALL);
    }

    /**
     * Uris for the unlocked app table
     */
    public static final class AppUnlockedUris {
        static final String APP_UNLOCKED = "appunlocked";
        public static final Uri appUnlockedUri = Uri.withAppendedPath(baseUri, APP_UNLOCKED);
    }

    /**
     * Uris for operating BiometricId table
     */
    public static final class BiometricIdTableUris {
        static final String BIOMETRIC_ID_TABLE = "AppLockBindBiometricIdTable";
        public static final Uri biometricIdTableUri =
                Uri.withAppendedPath(baseUri, BIOMETRIC_ID_TABLE);
    }

    /**
     * Uris for locked status backup
     */
    public static final class LockedStatusBackupUris {
        private static final String LOCKED_STATUS_BACKUP = "lockedstatus_backup";
        private static final String LOCKED_STATUS_BACKUP_TABLE = "lockedstatus_backup_table";
        public static final Uri lockedStatusBackupTableUri;
        /**
         * Each of these ends in a numeric segment that parseUserId reads as a user id, so all
         * three match code 11 after stripping and differ only in the id passed on: 0, 1 or 2.
         */
        public static final Uri lockedStatusBackupUri0;
        public static final Uri lockedStatusBackupUri1;
        public static final Uri lockedStatusBackupUri2;

        static {
            lockedStatusBackupTableUri = Uri.withAppendedPath(baseUri,
                    LOCKED_STATUS_BACKUP_TABLE);
            lockedStatusBackupUri0 = Uri.withAppendedPath(baseUri,
                    LOCKED_STATUS_BACKUP + "/0");
            lockedStatusBackupUri1 = Uri.withAppendedPath(baseUri,
                    LOCKED_STATUS_BACKUP + "/1");
            lockedStatusBackupUri2 = Uri.withAppendedPath(baseUri,
                    LOCKED_STATUS_BACKUP + "/2");
        }
    }

    /**
     * Schedules deletion of face or fingerprint ids on the main looper through the helper's
     * BiometricIdCleaner, creating that handler on first use. Pending messages with the same what
     * are removed before posting, so repeated requests collapse: two calls 3 s apart leave one
     * message due 5 s after the second. Any other delayType posts nothing, and an empty Bundle is
     * returned either way.
     */
    public static Bundle sendDelayedMessage(int delayType) {
        AppLockDbHelper helper = AppLockDbHelper
                .getInstance(SystemUtils.appContext);
        // only face (1) and fingerprint (2) id deletions are scheduled
        if (delayType == 2 || delayType == 1) {
            if (helper.biometricHandler == null) {
                helper.biometricHandler = helper.new BiometricIdCleaner(Looper.getMainLooper());
            }
            helper.biometricHandler.removeMessages(delayType);
            Message message = Message.obtain();
            message.what = delayType;
            helper.biometricHandler.sendMessageDelayed(message, 5000L);
        }
        return new Bundle();
    }

    /**
     * Maps the backup's user type to a real user id and hands all rows to
     * AppLockDbHelper.restoreAppLockStatus in one call, returning its result. It returns -1 when
     * the type has no user or values is null; bulkInsert treats any other result as the success
     * count. The XSpace flag is true only when MAGIC_SDK_INT is 21 or higher.
     */
    public static int restoreBackupLockedApps(ContentValues[] values, int userType) {
        int userTypeReal = UserProfileUtils.getUserIdForType(userType,
                SystemUtils.getAppContext());
        if (userTypeReal == INVALID_USER_TYPE || values == null) {
            AppLockLogger.logError(TAG, "restoreBackupLockedApps invalid userType="
                    + userType);
            return -1;
        }
        AppLockLogger.logInfo(TAG, "restoreBackupLockedApps lockedApp nums =",
                values.length);
        boolean supportXSpace = Build.VERSION.MAGIC_SDK_INT >= 21;
        return AppLockDbHelper.getInstance(SystemUtils.getAppContext())
                .restoreAppLockStatus(values, supportXSpace, userTypeReal);
    }

    /**
     * Dispatches named commands. An empty method name yields null, and an unknown name falls
     * through to ContentProvider.call, which returns null. Several branches return a Bundle
     * holding a constant value set after their work runs.
     */
    @Override
    public final Bundle call(@NonNull String method, String arg,
            Bundle extras) {
        if (TextUtils.isEmpty(method)) {
            AppLockLogger.logError(TAG, "call invalid method");
            return null;
        }
        AppLockLogger.logInfo(TAG, "call=", method);
        Context context = SystemUtils.appContext;
        switch (method) {
            case "backup_recover_start":
                // backupRecoverStart yields an empty Optional when extras is null or cannot be
                // read, and the caller then gets null.
                return backupRecoverStart(extras).orElse(null);
            case "backup_recover_complete":
                // When at least one row was restored and app lock is not enabled, has_clone_data
                // and applist_need_reload are each stored as "true" in applockpreference with
                // prefbackup 0. The counts below are returned in either case.
                if (successCount > 0 && !AppLockDbHelper.getInstance(context)
                        .isAppLockEnabled(context)) {
                    AppLockDbHelper helper = AppLockDbHelper.getInstance(context);
                    ContentValues cloneDataValues = new ContentValues();
                    cloneDataValues.put("prefkey", "has_clone_data");
                    cloneDataValues.put("prefvalue", Boolean.TRUE.toString());
                    cloneDataValues.put("prefbackup", 0);
                    helper.replaceInner("applockpreference", cloneDataValues);
                    ContentValues reloadValues = new ContentValues();
                    reloadValues.put("prefkey", "applist_need_reload");
                    reloadValues.put("prefvalue", Boolean.TRUE.toString());
                    reloadValues.put("prefbackup", 0);
                    helper.replaceInner("applockpreference", reloadValues);
                }
                // report the restore result counts
                Bundle backupRecoverExtras = new Bundle();
                backupRecoverExtras.putInt("success_count", successCount);
                backupRecoverExtras.putInt("fail_count", failCount);
                AppLockLogger.logInfo(TAG, "backup_recover_complete: Success = ",
                        successCount, " Failure = ", failCount);
                return backupRecoverExtras;
            case "backup_query":
                Bundle backupQueryExtras = new Bundle();
                ArrayList<String> uriStrings = new ArrayList<>(3);
                // Returns the current database version together with the three backup URIs, placed
                // in both the query list and the count list.
                backupQueryExtras.putInt("version", AppLockDbHelper.getDbVersion());
                uriStrings.add(LockedStatusBackupUris.lockedStatusBackupUri0.toString());
                uriStrings.add(LockedStatusBackupUris.lockedStatusBackupUri1.toString());
                uriStrings.add(LockedStatusBackupUris.lockedStatusBackupUri2.toString());
                //for query uri
                backupQueryExtras.putStringArrayList("uri_list", uriStrings);
                //for count
                backupQueryExtras.putStringArrayList("uri_list_need_count", uriStrings);
                return backupQueryExtras;
            case "create_appunlock_table":
                // Creates the appunlocked table and its index on the writable database, passing
                // copies of the static column and index arrays.
                SQLiteDatabase db = AppLockDbHelper.getInstance(context)
                        .getWritableDatabase();
                BrainUtils.createTable(db,
                        "appunlocked",
                        AppUnlockedTable.columnDefines.clone());
                BrainUtils.createIndex(db,
                        "appunlocked",
                        AppUnlockedTable.indexCols.clone());
                return new Bundle();
            case "support_clone_verify":
                AppLockLogger.logInfo(TAG, "supportCloneVerify = ", Boolean.TRUE);
                Bundle verifyExtras = new Bundle();
                verifyExtras.putBoolean("isSupport", true);
                return verifyExtras;
            case "support_clone_verify_lock_screen":
                Bundle verifyExtraslockscreen = new Bundle();
                verifyExtraslockscreen.putBoolean("isSupport", true);
                return verifyExtraslockscreen;
            case "reset_applock":
                // resetResult is 0 here whatever resetAppLock did, since its outcome is not read.
                AppLockPwdUtils.resetAppLock(context, false);
                Bundle resetApplockExtras = new Bundle();
                resetApplockExtras.putInt("resetResult", 0);
                return resetApplockExtras;
            // The bind branches report 1 under bindResult and the unbind branches report 0 under
            // the bind-type keys, after calling the matching BiometricBindUtils setter.
            case "bindfingerprint":
                BiometricBindUtils.setFingerprintBind(context, true);
                Bundle bindFpExtras = new Bundle();
                bindFpExtras.putInt("bindResult", 1);
                return bindFpExtras;
            case "unbind_fingerprint":
                BiometricBindUtils.setFingerprintBind(context, false);
                Bundle unbindFpExtras = new Bundle();
                unbindFpExtras.putInt("fingerprintBindType", 0);
                return unbindFpExtras;
            case "bindface":
                BiometricBindUtils.setFaceBind(context, true);
                Bundle bindFaceExtras = new Bundle();
                bindFaceExtras.putInt("bindResult", 1);
                return bindFaceExtras;
            case "unbind_face":
                BiometricBindUtils.setFaceBind(context, false);
                Bundle unbindFaceExtras = new Bundle();
                unbindFaceExtras.putInt("faceBindType", 0);
                return unbindFaceExtras;
            // arg carries the user id as decimal text; see getLockedAppList.
            case METHOD_GET_LOCKED_APP_LIST:
                return getLockedAppList(context, arg);
            // Fingerprint uses message code 2 and face code 1; sendDelayedMessage defers both by 5
            // seconds.
            case "delete_applock_fingerprint_id":
                return sendDelayedMessage(2);
            case "delete_applock_face_id":
                return sendDelayedMessage(1);
            default:
                AppLockLogger.logWarn(TAG, "Invalid call method ");
                return super.call(method, arg, extras);
        }
    }

    /**
     * Returns the package names whose lockStatus is 1 in the given user's lock-status table, under
     * the key locked_list. A non-numeric spaceType or an invalid user gives an empty list. A
     * SQLiteException during the read keeps the names already read. The key is set on every path.
     */
    private Bundle getLockedAppList(Context context, String spaceType) {
        Bundle bundle = new Bundle();
        ArrayList<String> lockedList = new ArrayList<>(10);
        int userId;
        Cursor cursror = null;
        try {
            userId = Integer.parseInt(spaceType);
        } catch (NumberFormatException e) {
            AppLockLogger.logError(TAG, "getLockedAppList invalid user id");
            bundle.putStringArrayList("locked_list", lockedList);
            return bundle;
        }
        if (UserProfileUtils.isInvalidUser(userId, context)) {
            AppLockLogger.logError(TAG, "getLockedAppList invalid user id");
            bundle.putStringArrayList("locked_list", lockedList);
            return bundle;
        }
        String tableName = LockStatusTables.tableName(userId);
        try {
            cursror = AppLockDbHelper.getInstance(context).queryInner(tableName,
                    new String[]{"packageName"},
                    "lockStatus = ?",
                    new String[]{String.valueOf(1)});
            // A null cursor from queryInner is treated as no rows, and the finally block closes
            // any cursor that was opened.
            while (cursror != null && cursror.moveToNext()) {
                lockedList.add(cursror.getString(cursror
                        .getColumnIndex("packageName")));
            }
        } catch (SQLiteException e) {
            AppLockLogger.logError(TAG, "getLockedAppList read database failed");
        } finally {
            if (cursror != null) {
                cursror.close();
            }
        }
        bundle.putStringArrayList("locked_list", lockedList);
        return bundle;
    }

    @Override
    public final boolean onCreate() {
        if (SystemUtils.appContext == null) {
            SystemUtils.appContext = getContext();
        }
        AppLockLogger.logInfo(TAG, "onCreate after set context");
        return true;
    }

    /**
     * Matches the stripped URI, then either reads a table or view for the parsed user through
     * AppLockDbHelper or builds a one-row MatrixCursor from binding and password state. Codes with
     * no branch here, such as 4 and 20, return null.
     */
    @Override
    public final Cursor query(@NonNull Uri uri, String[] projection,
            String selection, String[] selectionArgs,
            String sortOrder) {
        if (UserHandleUtils.isNotSystemUser()) {
            return null;
        }
        int userId = parseUserId(uri);
        uri = stripUserId(uri, userId);
        AppLockDbHelper dbHelper = AppLockDbHelper
                .getInstance(SystemUtils.appContext);
        switch (uriMatcher.match(uri)) {
            case 1:
                return dbHelper.queryInner(
                        LockStatusViews.LockedStatusTables.tableName(userId),
                        projection, selection, selectionArgs);
            case 2:
                // The unlocked view name is the fixed prefix plus a suffix chosen by the user's
                // type, not by the user id itself.
                return dbHelper.queryInner(
                        "applockstatus_unlocked_view"
                                + AppDataHelper.getSuffix(
                                UserProfileUtils.getUserType(userId,
                                SystemUtils.appContext)),
                        projection, selection, selectionArgs);
            case 3:
                return dbHelper.queryInner(
                        AuthSuccessTables.packageTableName(userId),
                        projection, selection, selectionArgs);
            case APP_LOCK_STATUS_INDICATOR:
                return dbHelper.queryInner(
                        LockStatusTables.tableName(userId),
                        projection, selection, selectionArgs);
            // fingerprintBindType: with a password bound to the lock screen, 1 means fingerprint
            // bound and 2 not bound; when isPin6PasswordSet is true instead, 1 means bound and 0
            // not bound; with neither, -1. For example, that password set with no fingerprint
            // bound gives 0.
            case 5: {
                String[] fingerprintColumns =
                        new String[]{"fingerprintBindType"};
                MatrixCursor fingerprintCursor =
                        new MatrixCursor(fingerprintColumns);
                int fingerprintMode;
                if (AppLockPwdUtils.isBindLockScreenPassword(SystemUtils.appContext)) {
                    fingerprintMode = BiometricBindUtils.isFingerprintBound(
                            SystemUtils.appContext, false)
                            ? 1
                            : 2;
                } else if (AppLockPwdUtils.isPin6PasswordSet(SystemUtils.appContext)) {
                    fingerprintMode = BiometricBindUtils.isFingerprintBound(
                            SystemUtils.appContext, false)
                            ? 1
                            : 0;
                } else {
                    fingerprintMode = -1;
                }
                fingerprintCursor.addRow(new Object[]{fingerprintMode});
                return fingerprintCursor;
            }
            case 6:
                return dbHelper.queryInner(
                        "applockpreference",
                        projection, selection, selectionArgs);
            // Same three-way mapping as code 5, using face binding for faceBindType.
            case 7: {
                String[] faceColumns =
                        new String[]{"faceBindType"};
                MatrixCursor faceCursor =
                        new MatrixCursor(faceColumns);
                int faceMode;
                if (AppLockPwdUtils.isBindLockScreenPassword(SystemUtils.appContext)) {
                    faceMode = BiometricBindUtils.isFaceBound(SystemUtils.appContext, false)
                            ? 1
                            : 2;
                } else if (AppLockPwdUtils.isPin6PasswordSet(SystemUtils.appContext)) {
                    faceMode = BiometricBindUtils.isFaceBound(SystemUtils.appContext, false)
                            ? 1
                            : 0;
                } else {
                    faceMode = -1;
                }
                faceCursor.addRow(new Object[]{faceMode});
                return faceCursor;
            }
            case 10:
                return dbHelper.queryInner(
                        "appunlocked",
                        projection, selection, selectionArgs);
            // Builds the backup rows for one user. Only packages with lockStatus 1 that are still
            // installed for the mapped user are listed, each with lockStatus 1 and the parsed id
            // in the userType column. An unknown type returns the empty cursor, and a read error
            // returns the rows gathered so far.
            case 11: {
                MatrixCursor mcursor = new MatrixCursor(
                        new String[]{"packageName",
                                "lockStatus",
                                "userType"});
                Context context = SystemUtils.appContext;
                int userType = UserProfileUtils.getUserIdForType(userId, context);
                if (userType == INVALID_USER_TYPE) {
                    AppLockLogger.logError(TAG, "getLockedAppsForBackup" +
                            " userType=" + userId + " invalid");
                    return mcursor;
                }
                // try-with-resources closes the cursor; a null result is allowed and yields no
                // rows.
                try (Cursor cursor = AppLockDbHelper.getInstance(context).queryInner(
                        LockStatusTables.userTableName(userId),
                        new String[]{"packageName",
                                "lockStatus"},
                        "lockStatus = 1", null)) {
                    while (cursor != null && cursor.moveToNext()) {
                        String packageName = cursor.getString(cursor
                                .getColumnIndex("packageName"));
                        if (!UserProfileUtils.isApkInstalled(userType,
                                context.getPackageManager(), packageName)) {
                            continue;
                        }
                        // getOrDefault falls back to the stored package name when packageCache has
                        // no entry for it.
                        mcursor.addRow(new Object[]{AppLockDbHelper.getInstance(getContext())
                                .packageCache.getOrDefault(packageName, packageName),
                                1, userId});
                    }
                    AppLockLogger.logInfo(TAG,
                            "getLockedAppsForBackup query complete count=",
                            mcursor.getCount());
                } catch (SQLiteException e) {
                    AppLockLogger.logError(TAG, "getLockedAppsForBackup" +
                            " read database failed");
                }
                return mcursor;
            }
            case 12: {
                return dbHelper.queryInner("applockstatus_backupdata",
                        projection, selection, selectionArgs);
            }
            // lockScreenPasswordType is read from LockPatternHelper only when passwordType is 2;
            // otherwise the ordinal of LockType.NONE is reported.
            case 21: {
                String[] fingerprintColumns = new String[]{
                        "passwordType",
                        "lockScreenPasswordType"};
                MatrixCursor mcursor = new MatrixCursor(fingerprintColumns);
                int passwordMode = AppLockPwdUtils
                        .getPasswordType(SystemUtils.appContext);
                int lockScreentMode = LockType.NONE.ordinal();
                if (passwordMode == 2) {
                    lockScreentMode = LockPatternHelper.getInstance(SystemUtils.appContext)
                            .getPasswordType().ordinal();
                }
                mcursor.addRow(new Object[]{passwordMode, lockScreentMode});
                return mcursor;
            }
            case 22:
                // open for unbind and bind biometric id table operation
                return dbHelper.queryComm(BiometricIdTableUris.BIOMETRIC_ID_TABLE,
                        projection, selection, selectionArgs);
            default:
        }
        return null;
    }

    /**
     * Prepares a restore. The version in extras and the current database version must both be at
     * least 5 before applockstatus_backupdata is created with its index. The table is then emptied
     * in every case and both counters are zeroed. permit is true only when the versions allow it
     * and the delete did not return -1. For example, version 4 against current 6 gives permit
     * false.
     */
    private Optional<Bundle> backupRecoverStart(Bundle extras) {
        if (extras == null) {
            return Optional.empty();
        }
        int recoverVersion;
        try {
            // getInt returns 0 for a missing key, which then fails the version check; a bundle
            // that cannot be unparcelled gives an empty result instead.
            recoverVersion = extras.getInt("version");
        } catch (BadParcelableException e) {
            return Optional.empty();
        }
        boolean canRecover = false;
        int currentVersion = AppLockDbHelper.getDbVersion();
        AppLockLogger.logInfo(TAG, "canRecoverDb : recoverVersion =", recoverVersion,
                " currentVersion =", currentVersion);
        if (recoverVersion >= 5
                && currentVersion >= 5) {
            canRecover = true;
        } else {
            AppLockLogger.logError(TAG, "can not recover!");
        }
        Context context = SystemUtils.appContext;
        if (canRecover) {
            SQLiteDatabase db = AppLockDbHelper.getInstance(context).getWritableDatabase();
            BrainUtils.createTable(db,
                    "applockstatus_backupdata",
                    AppLockStatusTable.columnDefines.clone());
            BrainUtils.createIndex(db,
                    "applockstatus_backupdata",
                    AppLockStatusTable.indexCols.clone());
        }
        boolean success = AppLockDbHelper.getInstance(context)
                .deleteInner("applockstatus_backupdata", null, null) != -1;
        failCount = 0;
        successCount = 0;
        Bundle backupRecoverExtras = new Bundle();
        backupRecoverExtras.putBoolean("permit", canRecover && success);
        return Optional.of(backupRecoverExtras);
    }

    /**
     * No MIME type is reported for any URI.
     */
    @Override
    public final String getType(@NonNull Uri uri) {
        return null;
    }

    /**
     * Writes one row for the parsed user. Unless the write reports -1, it notifies observers of
     * the original URI, user segment included, and returns that URI with the row value appended,
     * for example applockstatus/10/42 for row 42.
     */
    @Override
    public final Uri insert(@NonNull Uri uri, ContentValues values) {
        if (UserHandleUtils.isNotSystemUser()) {
            return null;
        }
        int userId = parseUserId(uri);
        Uri matchUri = stripUserId(uri, userId);
        AppLockDbHelper dbHelper = AppLockDbHelper
                .getInstance(SystemUtils.appContext);
        long row;
        switch (uriMatcher.match(matchUri)) {
            case APP_LOCK_STATUS_INDICATOR:
                row = dbHelper.replaceLockStatusForDatabase(values, userId);
                break;
            case 3:
                if (!UserProfileUtils.isInvalidUser(userId, SystemUtils.appContext)) {
                    row = dbHelper.replaceInner(AuthSuccessTables.packageTableName(userId), values);
                } else {
                    AppLockLogger.logError("AppLockDbHelper",
                            "addAuthSuccessPackage:isOwnerOrProfileUser = false");
                    row = -1;
                }
                break;
            case 5:
            case 6:
            case 7:
                // Codes 5, 6 and 7 all write applockpreference. A missing prefbackup is filled
                // with "0", and null values are passed to replaceInner unchanged.
                if (values != null && !values.containsKey("prefbackup")) {
                    values.put("prefbackup", String.valueOf(0));
                }
                row = dbHelper.replaceInner("applockpreference", values);
                break;
            case 10:
                row = dbHelper.replaceInner("appunlocked", values);
                break;
            case 11:
                // Each single-row restore adds to the totals that backup_recover_complete reports,
                // and the value returned by restoreBackupLockedApps becomes the appended id.
                row = restoreBackupLockedApps(new ContentValues[]{values}, userId);
                if (row == -1) {
                    failCount++;

                } else {
                    successCount++;
                }
                break;
            default:
                AppLockLogger.logError(TAG, "Unsupport insert uri");
                row = -1;
        }
        if (row == -1) {
            AppLockLogger.logError(TAG, "insert failed");
            return null;
        }
        Context ctx = SystemUtils.appContext;
        ctx.getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, row);
    }

    /**
     * userType here holds the id parsed from the URI. Code 0 bulk-replaces that user's lock-status
     * table and returns the affected count, or -1 for an invalid user; observers are notified only
     * when the id is 0. Code 11 and every other code return 0.
     */
    @Override
    public final int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        if (UserHandleUtils.isNotSystemUser()) {
            return 0;
        }
        int userType = parseUserId(uri);
        Uri matchUri = stripUserId(uri, userType);
        AppLockDbHelper dbHelper =
                AppLockDbHelper.getInstance(SystemUtils.appContext);
        int count;
        switch (uriMatcher.match(matchUri)) {
            case APP_LOCK_STATUS_INDICATOR:
                if (UserProfileUtils.isInvalidUser(userType, SystemUtils.appContext)) {
                    AppLockLogger.logError("AppLockDbHelper",
                            "batchReplaceLockStatus: isOwnerOrProfileUser = false");
                    count = -1;
                } else {
                    count = dbHelper.bulkReplaceInner(LockStatusTables.tableName(userType), values);
                }
                break;
            case BACKUP_LOCK_STATUS_INDICATOR: {
                // returns -1 when the user type or values are invalid
                int result = restoreBackupLockedApps(values, userType);
                // A -1 result counts as zero successes, so every value becomes a failure: 10
                // values with -1 give 0 and 10, while a result of 7 gives 7 and 3.
                successCount = result == -1 ? 0 : result;
                failCount =
                        values == null ? 0 : (values.length - successCount);
                return 0;
            }
            default:
                AppLockLogger.logWarn(TAG, "only APP_LOCK_STATUS_INDICATOR support bulk insert."
                        + " Others use default");
                return 0;
        }
        if (count == 0) {
            AppLockLogger.logError(TAG, "bulkInsert " + "none " + "row " + "effected " + "for "
                    + "APP_LOCK_STATUS_INDICATOR");
            return 0;
        }
        if (userType == 0) {
            Context context = SystemUtils.appContext;
            context.getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * Deletes from the table chosen by the code and returns 0 whatever was removed. Code 12
     * ignores the selection and clears applockstatus_backupdata entirely.
     */
    @Override
    public final int delete(@NonNull Uri uri, String selection,
            String[] selectionArgs) {
        if (UserHandleUtils.isNotSystemUser()) {
            return 0;
        }
        int userId = parseUserId(uri);
        uri = stripUserId(uri, userId);
        AppLockDbHelper dbHelper = AppLockDbHelper
                .getInstance(SystemUtils.appContext);
        switch (uriMatcher.match(uri)) {
            case 3:
                if (UserProfileUtils.isInvalidUser(userId, SystemUtils.appContext)) {
                    AppLockLogger.logError("AppLockDbHelper",
                            "deleteAuthSuccessPackage:isOwnerOrProfileUser = false");
                } else {
                    dbHelper.deleteInner(AuthSuccessTables.packageTableName(userId),
                            selection, selectionArgs);
                }
                break;
            // Clears the all-packages auth-success table for user 0, then the one for each
            // supported user id.
            case 4: {
                int[] userIds = UserProfileUtils.copySupportedUserIds();
                dbHelper.deleteInner(AuthSuccessTables.allTableName(0), null, null);
                for (int i = 0; i < userIds.length; i++) {
                    dbHelper.deleteInner(AuthSuccessTables.allTableName(userIds[i]), null, null);
                }
                break;
            }
            case 6:
                dbHelper.deleteInner("applockpreference",
                        selection, selectionArgs);
                break;
            case 10:
                dbHelper.deleteInner("appunlocked", selection, selectionArgs);
                break;
            case 12:
                dbHelper.deleteInner("applockstatus_backupdata",
                        null, null);
                break;
            case 22:
                // open for unbind and bind biometric id table operation
                dbHelper.deleteComm(BiometricIdTableUris.BIOMETRIC_ID_TABLE,
                        selection, selectionArgs);
                break;
            default:
                AppLockLogger.logError(TAG, "Do not support to delete uri");
                break;
        }
        return 0;
    }

    /**
     * Only code 0 reports a count: it returns 1 on success, after notifying observers of the
     * original URI. Codes 20 and 22 perform their writes and return 0, as does any other code.
     */
    @Override
    public final int update(@NonNull Uri uri, ContentValues values,
            String selection,
            String[] selectionArgs) {
        if (UserHandleUtils.isNotSystemUser()) {
            return 0;
        }
        int userId = parseUserId(uri);
        Uri matchUri = stripUserId(uri, userId);
        AppLockDbHelper dbHelper = AppLockDbHelper
                .getInstance(SystemUtils.appContext);
        long row;
        switch (uriMatcher.match(matchUri)) {
            case APP_LOCK_STATUS_INDICATOR:
                row = dbHelper.replaceLockStatusForDatabase(values, userId);
                if (row != -1) {
                    Context context = SystemUtils.appContext;
                    context.getContentResolver().notifyChange(uri, null);
                    return 1;
                }
                AppLockLogger.logError(TAG, "update failed!");
                return 0;
            // Unlocks every locked app for each supported user by setting lockStatus from 1 to 0;
            // the caller's values and selection are ignored.
            case 20: {
                ContentValues unlockValues = new ContentValues();
                unlockValues.put("lockStatus", 0);
                int[] userIds = UserProfileUtils.copySupportedUserIds();
                for (int i = 0; i < userIds.length; i++) {
                    dbHelper.updateInner(LockStatusTables.userTableName(userIds[i]),
                            unlockValues, "lockStatus=1", null);
                }
                return 0;
            }
            case 22:
                // open for unbind and bind biometric id table operation
                AppLockLogger.logInfo("AppLockDbHelper", "updateToBindBiometricIdTable");
                // Null values skip the write entirely, and a successful replace returns without
                // creating the table.
                if (values == null
                        || dbHelper.replaceInner(BiometricIdTableUris.BIOMETRIC_ID_TABLE, values) != -1) {
                    return 0;
                }
                // the table may be missing: create it and retry once
                BrainUtils.createTable(dbHelper.getWritableDatabase(),
                        BiometricIdTableUris.BIOMETRIC_ID_TABLE,
                        AppLockBindBiometricTable.columnDefines.clone());
                dbHelper.replaceInner(BiometricIdTableUris.BIOMETRIC_ID_TABLE, values);
                return 0;
            default:
                AppLockLogger.logError(TAG, "Only APP_LOCK_STATUS_INDICATOR is support for insert"
                        + " operation!");
                return 0;
        }
    }
}
