/*
 * Reads permission data from two SQLite stores and passes it on. Rows of the permissionCfg table
 * in permission.db become per-package DbPermissionItem objects. Rows of the sms_send_block_auth
 * table in the monitor database are filtered by a signature check and pushed to
 * HwPermissionHelper. One adapter is shared through getInstance. Its constructor creates or reuses
 * the static instances of PermissionDbHelper and PermissionMonitorDbHelper, so every adapter works
 * on the same two helpers. The stored Context supplies the PackageManager for uid lookups and the
 * signature checker.
 */
package app.permission3;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import app.backup.store.HwPermissionHelper;
import app.helper2.AppDataHelper;
import app.log2.Logger2;
import app.log2.SignatureVerifyHelper;
import app.permission.model.PermissionGroups;
import app.permission.util.PermissionUtils;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.securitycenter.permission.ui.model.DbPermissionItem;

import java.math.BigInteger;
import java.util.ArrayList;

public final class PermissionDbAdapter {
    public static final BigInteger MINUS_ONE = BigInteger.valueOf(-1L);
    public static final Object LOCK = new Object();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built adapter to
     * other threads.
     */
    public static volatile PermissionDbAdapter instance = null;
    public final PermissionDbHelper dbHelper;
    public final PermissionMonitorDbHelper monitorDb;
    public final HwPermissionHelper syncer;
    public final Context context;

    public PermissionDbAdapter(Context context) {
        Logger2.logInfo("PermissionDbAdapter", "create PermissionDbAdapter");
        // Double-checked creation of the shared PermissionDbHelper, guarded by that helper's own
        // LOCK.
        if (PermissionDbHelper.instance == null) {
            synchronized (PermissionDbHelper.LOCK) {
                if (PermissionDbHelper.instance == null) {
                    PermissionDbHelper.instance = new PermissionDbHelper(context);
                }
            }
        }
        this.dbHelper = PermissionDbHelper.instance;
        PermissionMonitorDbHelper tmpMonitorDb;
        Class<PermissionMonitorDbHelper> clazz = PermissionMonitorDbHelper.class;
        // The monitor helper is guarded by locking its Class object instead, with a single check
        // inside the lock. It opens through DatabaseContext, so its file lands under DB_PATH
        // rather than the app's default database folder.
        synchronized (clazz) {
            if (PermissionMonitorDbHelper.instance == null) {
                PermissionMonitorDbHelper.instance = new PermissionMonitorDbHelper(
                        new PermissionMonitorDbHelper.DatabaseContext(context.getApplicationContext()));
            }
            tmpMonitorDb = PermissionMonitorDbHelper.instance;
        }
        this.monitorDb = tmpMonitorDb;
        this.syncer = new HwPermissionHelper();
        this.context = context;
    }

    /**
     * Returns the process-wide adapter; the context from the first call is the one kept, and later
     * contexts are ignored.
     */
    public static PermissionDbAdapter getInstance(@NonNull Context context) {
        if (PermissionDbAdapter.instance == null) {
            synchronized (LOCK) {
                if (PermissionDbAdapter.instance == null) {
                    PermissionDbAdapter.instance = new PermissionDbAdapter(context);
                }
            }
        }
        return PermissionDbAdapter.instance;
    }

    /**
     * True only when the emendation flag is set and nothing is stored under key "1" in
     * initialVersions. For example, flag true and key missing gives true, while flag true with any
     * non-empty version gives false.
     */
    public static boolean isAndroidQUpgrade(@NonNull Context context) {
        boolean isUpgrade = context.getSharedPreferences(
                "com.hihonor.permission.emendation", 0)
                .getBoolean("ModifyDefaultPermissionCfgFlag", false);

        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences("initialVersions", Context.MODE_PRIVATE);
        String version = "";
        if (preferences != null) {
            version = preferences.getString(String.valueOf(1), "");
        }

        Logger2.logInfo("PermissionDbAdapter",
                "isUpgradeOfAndroidQ, isUpgrade = " + isUpgrade + ", version: " + version);
        return isUpgrade && TextUtils.isEmpty(version);
    }

    /**
     * Builds a map from package name to item for each permissionCfg row that has a non-empty
     * package name, a non-zero permission code and a package found for the given PackageManager
     * flags. The map is keyed by name, so a later row for the same package replaces an earlier
     * one. SQLite or argument errors are logged and end the scan, and whatever was collected so
     * far is returned, possibly empty.
     */
    @NonNull
    public final ArrayMap<String, DbPermissionItem> getAllPermissionItems(int flags) {
        ArrayMap<String, DbPermissionItem> items = new ArrayMap<>(10);
        String errorMsg;
        // try-with-resources closes the cursor on every path and skips the close when query
        // returns null.
        try (Cursor cursor = dbHelper.query("permissionCfg", null)) {
            // not empty
            if (AppDataHelper.hasCursorRows(cursor)) {
                int packageNameColumnIndex = cursor.getColumnIndex("packageName");
                int permissionCodeColumnIndex = cursor.getColumnIndex("permissionCode");
                int permissionConfigColumnIndex = cursor.getColumnIndex("permissionCfg");
                while (cursor.moveToNext()) {
                    // get package name own permission code and config
                    String packageName = cursor.getString(packageNameColumnIndex);
                    String ownPermissionCodeString = cursor.getString(permissionCodeColumnIndex);
                    String ownPermissionConfigString = cursor.getString(permissionConfigColumnIndex);
                    // parse own permission code and config
                    BigInteger ownPermissionCode = BigInteger.valueOf(0);
                    BigInteger ownPermissionConfig= BigInteger.valueOf(0);
                    if (!ownPermissionCodeString.isEmpty()) {
                        ownPermissionCode = PermissionUtils.parseBigInteger(ownPermissionCodeString);
                    }
                    if (!ownPermissionConfigString.isEmpty()) {
                        ownPermissionConfig = PermissionUtils.parseBigInteger(ownPermissionConfigString);
                    }
                    DbPermissionItem permissionItem;
                    if (!TextUtils.isEmpty(packageName)) {
                        if (PermissionGroups.compareToZero(ownPermissionCode) == 0L) {
                            errorMsg = "Upgrade permissionCode is zero: " + packageName;
                            Logger2.logInfo("PermissionDbAdapter", errorMsg);
                            continue;
                        }
                        // -1 means the uid is unknown. It stays -1 when there is no context, no
                        // PackageManager or the package is not found, and such rows are dropped.
                        int packageUid = -1;
                        if (this.context != null) {
                            PackageManager packageManager = this.context.getPackageManager();
                            if (packageManager != null) {
                                try {
                                    packageUid= packageManager.getPackageUid(packageName, flags);
                                } catch (PackageManager.NameNotFoundException e) {
                                    Logger2.logError("PermissionDbAdapter", "NameNotFoundException: " + e.getMessage());
                                }
                            }
                        }
                        if (packageUid == -1) {
                            continue;
                        }
                        permissionItem = new DbPermissionItem(packageName,
                                ownPermissionCode, ownPermissionConfig, packageUid);
                        items.put(packageName, permissionItem);
                        errorMsg = "Upgrade DbPermissionItem:" + permissionItem;
                    } else {
                        continue;
                    }
                    // log info
                    Logger2.logInfo("PermissionDbAdapter", errorMsg);
                }
            }
        } catch (SQLiteException | IllegalArgumentException e) {
            // catch exception
            errorMsg = "getAllValue error" + e.getMessage();
            Logger2.logError("PermissionDbAdapter", errorMsg);
        }
        return items;
    }



    /**
     * Collects the SMS-block authorization results of packages that pass the signature check and
     * hands them, with the calling user id, to HwPermissionHelper. Each ContentValues holds a
     * single entry mapping a package name to its integer result; for example, row ("a.b", 1) gives
     * {a.b=1}. The update runs even when the query failed or found no rows, and then gets an empty
     * list.
     */
    public final void refreshSmsAuthResults() {
        int accountUserId = UserHandleEx.myUserId();
        ArrayList<ContentValues> syncedAuthCfgList = new ArrayList<>(10);
        Cursor cursor = null;
        try {
            Logger2.logInfo("MonitorDBHelper", "querySmsBlockAuthResult()");
            // queryInner returns null on failure, which leaves the list empty.
            cursor = this.monitorDb.queryInner("sms_send_block_auth", null, null);
            if (cursor != null && cursor.getCount() > 0) {
                int packageNameIndex = cursor.getColumnIndex("packageName");
                int resultIndex = cursor.getColumnIndex("result");
                while (cursor.moveToNext()) {
                    ContentValues authCfgValues = new ContentValues();
                    String packageName = cursor.getString(packageNameIndex);
                    int result = cursor.getInt(resultIndex);
                    // verifySignatureLegal gets a null first argument and the row's package name;
                    // rows that fail are left out of the list.
                    if (SignatureVerifyHelper.utils.getInstance(this.context).verifySignatureLegal(null, packageName)) {
                        authCfgValues.put(packageName, result);
                        syncedAuthCfgList.add(authCfgValues);
                    }
                }
            }
        } catch (SQLException e) {
            Logger2.logError("PermissionDbAdapter", "getSmsUserAuthResultForUpdate error");
        } finally {
            // Closing in finally releases the cursor before the sync, also after an SQLException.
            AppDataHelper.closeCursor(cursor);
        }
        syncer.updateSmsBlockData(accountUserId, syncedAuthCfgList);
    }
}
