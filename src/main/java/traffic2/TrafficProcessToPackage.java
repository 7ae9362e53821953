/*
 * Builds and reads a content-provider table that maps a process-name fragment to its full process
 * name, package name and UID. initTableStatus reads a preference flag and, only while it is -1,
 * stores the context, creates a handler and hands a TrafficRunnable to the executor. The runnable
 * calls initTable, which creates the table when getRecordCount reports -1, then gathers the
 * process names of installed packages whose UID is the system or phone UID and upserts one record
 * per process through saveRecords. Once rows exist the flag becomes 1; until then the runnable
 * reposts itself with the delays in RETRY_DELAYS. queryRecordsByFragment looks rows up by fragment
 * and UID, falling back to a record built from the queried name once the flag is 1.
 */
package traffic2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Process;
import android.text.TextUtils;
import android.util.ArraySet;

import androidx.annotation.NonNull;

import com.hihonor.systemmanager.netassistant.db.traffic.TrafficDBProvider;

import java.util.ArrayList;
import java.util.List;

import app.cache.DispatchRunnable;
import app.concurrent.HsmExecutor;
import app.context2.SystemUtils;
import app.dispatch.LazyMessage;
import app.helper2.AppDataHelper;
import app.log.HwLog2;
import app.res.PackageHelper;
import app.ui3.GenericHandler;
import prefs.PowerPrefs;
import traffic.TrafficContract;
import traffic.TrafficDatabaseHelper;

public final class TrafficProcessToPackage {

    /**
     * Delays in milliseconds between retries of TrafficRunnable, indexed by mRunCount; four
     * entries allow four retries after the first run, and they add up to 1800000 ms, so the last
     * retry comes about 30 minutes after the first run.
     */
    public static final int[] RETRY_DELAYS = {30000, 15000, 15000, 1740000};

    private static final String TAG = "TrafficProcessToPackage";

    /**
     * Set by initTableStatus and read by TrafficRunnable, so initTableStatus must run before the
     * runnable.
     */
    public Context mContext;
    /**
     * Created only when the preference flag is -1; while it is null the runnable never reschedules
     * itself.
     */
    public GenericHandler worker;
    /**
     * Number of retries already posted, used as the index into RETRY_DELAYS.
     */
    public int mRunCount = 0;
    public TrafficTableSchema tableSchema = new TrafficTableSchema();

    /**
     * Returns an empty set when either argument is null or when the package lookup throws, because
     * the component arrays then stay null. Process names shared by several components appear once,
     * since ArraySet drops duplicates.
     */
    public static ArraySet<String> getProcessNamesForPackage(Context context, String packageName) {
        if (context == null || packageName == null) {
            HwLog2.errorLog(TAG, "build hash set with context or package is null.");
            return new ArraySet<>();
        }
        PackageManager packageManager = context.getPackageManager();

        ActivityInfo[] activities = null;
        ServiceInfo[] services = null;
        ProviderInfo[] providers = null;
        // Without these flags the PackageInfo component arrays are not filled in and the set would
        // come back empty.
        int flags = PackageManager.GET_PROVIDERS | PackageManager.GET_SERVICES
                | PackageManager.GET_ACTIVITIES;
        try {
            PackageInfo pkgInfo = packageManager.getPackageInfo(packageName, flags);
            if (pkgInfo != null) {
                activities = pkgInfo.activities;
                providers = pkgInfo.providers;
                services = pkgInfo.services;
            }
        } catch (PackageManager.NameNotFoundException e) {
            HwLog2.errorLog(TAG, "buildHashSetByPackageName NameNotFoundException happened");
        } catch (Exception e) {
            HwLog2.errorLog(TAG, "buildHashSetByPackageName Exception happened");
        }

        ArraySet<String> set = new ArraySet<>();
        addProcessNames(activities, set);
        addProcessNames(providers, set);
        addProcessNames(services, set);
        return set;
    }

    /**
     * Adds each non-null process name to the caller's set; a null array adds nothing, and a null
     * component or process name is logged and skipped.
     */
    public static void addProcessNames(ComponentInfo[] components, @NonNull ArraySet<String> set) {
        if (components == null) {
            return;
        }
        for (ComponentInfo component : components) {
            if (component != null && component.processName != null) {
                set.add(component.processName);
            } else {
                HwLog2.warnLog(TAG, "The component info or process name is null");
            }
        }
    }

    /**
     * Keeps the last 15 characters of a longer name, e.g. "com.android.phone" (17 characters)
     * gives substring(2, 17) = "m.android.phone"; names of 15 or fewer characters come back
     * unchanged, and null or empty input gives null.
     */
    public static String truncateFragmentName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        int length = name.length();
        if (length <= 15) {
            return name;
        }
        return name.substring(length - 15, length);
    }

    /**
     * query uid table for fragment name.
     *
     * @param uid                 The Uid
     * @param querriedProcessName fragment process name to look up
     * @return the matching records; empty if none were found
     */
    public final ArrayList<TrafficUidRecord> queryRecordsByFragment(int uid, @NonNull String querriedProcessName) {
        // Flag value 1 means the table has been built; -1 is the default when the preference was
        // never written.
        int curStatus = PowerPrefs.getIntValue(SystemUtils.appContext,
                "init_traffic_uid_table_sharedpref", "init_traffic_uid_table_status", -1);
        ContentResolver resolver = SystemUtils.appContext.getContentResolver();
        Cursor cursor = null;
        String[] projection = new String[]{
                "FragmentProcName",
                "WholeProcName",
                "PkgName",
                "UID",
        };
        String fragmentProcName = null;
        if (TextUtils.isEmpty(querriedProcessName)) {
            HwLog2.warnLog(TAG, "Warning, input parameter fragmentProcessName is empty or null");
        } else {
            // Double quotes are replaced by spaces before the name is used as a selection
            // argument.
            fragmentProcName = querriedProcessName.replace('"', ' ');
        }
        String where = "FragmentProcName = ? and UID = ?";
        String[] selectionArgs = new String[]{fragmentProcName, String.valueOf(uid)};
        // save all the records to return
        ArrayList<TrafficUidRecord> uidRecords = new ArrayList<>(10);
        try {
            cursor = resolver.query(tableSchema.getContentUri(),
                    projection, where, selectionArgs, null);
        } catch (SQLiteException e) {
            HwLog2.errorLog(TAG, "resolver query occur SQLite exception!");
        } catch (IllegalArgumentException e) {
            HwLog2.errorLog(TAG, "resolver query occur illegal argument exception!");
        } catch (Exception e) {
            HwLog2.errorLog(TAG, "resolver query occur exception!");
        }

        // With no rows, a record is made up from the queried name only after the table was marked
        // built; before that the list comes back empty.
        if (AppDataHelper.isCursorEmpty(cursor)) {
            // table already built: fall back to the queried name itself
            if (curStatus == 1) {
                // The queried name fills the fragment, whole-process and package fields alike,
                // with the caller's uid.
                uidRecords.add(new TrafficUidRecord(fragmentProcName, fragmentProcName, fragmentProcName, uid));
            }
            return uidRecords;
        }
        // Column indices are looked up once, after the first row is confirmed, and reused for
        // every row.
        if (cursor.moveToNext()) {
            int idxWholeProcName = cursor.getColumnIndex("WholeProcName");
            int idxPkgName = cursor.getColumnIndex("PkgName");
            int idxFragmentProc = cursor.getColumnIndex("FragmentProcName");
            int idxUid = cursor.getColumnIndex("UID");
            do {
                String fragmentProc = cursor.getString(idxFragmentProc);
                String wholeProcName = cursor.getString(idxWholeProcName);
                String pkgName = cursor.getString(idxPkgName);
                int savedUid = cursor.getInt(idxUid);
                TrafficUidRecord recrod = new TrafficUidRecord(fragmentProc, wholeProcName, pkgName, savedUid);
                uidRecords.add(recrod);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return uidRecords;
    }

    /**
     * Returns the number of rows in the table, or -1 when the query throws or AppDataHelper
     * reports the cursor empty, so an empty table and a failed query both give -1.
     */
    public final int getRecordCount() {
        ContentResolver resolver = SystemUtils.appContext.getContentResolver();
        Cursor cursor = null;
        String[] projection = new String[]{
                "FragmentProcName",
                "WholeProcName",
                "PkgName",
                "UID",
        };
        int result = -1;
        try {
            cursor = resolver.query(tableSchema.getContentUri(), projection, null, null, null);
            if (AppDataHelper.isCursorEmpty(cursor)) {
                HwLog2.errorLog(TAG, "Cannot get record count");
            } else {
                result = cursor.getCount();
                HwLog2.infoMessages(TAG, "cursor: count:", result);
            }
        } catch (SQLiteException e) {
            HwLog2.errorLog(TAG, "resolver query occur SQLite exception!");
        } catch (IllegalArgumentException e) {
            HwLog2.errorLog(TAG, "resolver query occur illegal argument exception!");
        } catch (Exception e) {
            HwLog2.errorLog(TAG, "resolver query occur exception!");
        } finally {
            // The finally block closes the cursor on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public final void initTableStatus(@NonNull Context context) {
        mContext = context;
        int curStatus = PowerPrefs.getIntValue(SystemUtils.appContext,
                "init_traffic_uid_table_sharedpref", "init_traffic_uid_table_status", -1);
        HwLog2.infoMessages(TAG, "initTableStatus:", curStatus);
        // Only the unset state starts the build; once the flag is 1 no runnable is started.
        if (curStatus == -1) {
            worker = new GenericHandler();
            TrafficRunnable runable = new TrafficRunnable();
            HsmExecutor.executeTask(runable, "TrafficRunnable");
        }
    }

    /**
     * Inner class, so it shares mContext, worker and mRunCount with the enclosing object.
     */
    public final class TrafficRunnable implements Runnable {

        @Override
        public final void run() {
            HwLog2.infoMessages(TAG, "TrafficRunnable mRunCount:", mRunCount);
            initTable(mContext);
            // The table counts as initialized as soon as any row exists after initTable, and no
            // further retry is posted.
            if (getRecordCount() > 0) {
                HwLog2.infoLog(TAG, " reached maximum count, just set the TABLE_INITIALIZED flag and return");
                PowerPrefs.setIntValue(SystemUtils.appContext,
                        "init_traffic_uid_table_sharedpref",
                        "init_traffic_uid_table_status",
                        1);
                return;
            }
            // After four retries mRunCount is 4 and the runnable stops, leaving the flag at -1.
            if (mRunCount < 0 || mRunCount >= RETRY_DELAYS.length) {
                HwLog2.errorLog(TAG, "TrafficUID table initial error");
                return;
            }
            int delayedTime = RETRY_DELAYS[mRunCount];
            HwLog2.infoMessages(TAG, "TrafficRunnable delayedTime:", delayedTime);
            if (worker != null) {
                // The runnable reposts itself, wrapped in a DispatchRunnable, and the counter
                // moves on only when a post was actually made.
                worker.postDelayed(new DispatchRunnable(12, this), delayedTime);
                mRunCount++;
            }
        }
    }

    /**
     * Runs on the executor thread or the handler; each run rescans all packages, which saveRecords
     * can repeat because it updates existing rows.
     */
    private void initTable(@NonNull Context context) {
        long startTime = System.currentTimeMillis();
        int count = getRecordCount();
        // A count of -1 can also mean an existing but empty table; the create statement uses "if
        // not exists", so it is harmless then.
        if (count == -1) {
            HwLog2.infoLog(TAG, "record count is 0, recreate table now.");
            String crateCmd = tableSchema.getCreateSql();
            final TrafficDatabaseHelper databaseHelper = new TrafficDBProvider().createTableSpecProvider();
            SQLiteDatabase database = null;
            try {
                database = databaseHelper.getDatabase();
            } catch (Exception e) {
                HwLog2.errorLog(TAG, "initTable, open database failed");
            }
            // When the database cannot be opened, the method returns before scanning packages, so
            // no records are saved on this run.
            if (database == null) {
                HwLog2.errorLog(TAG, "initTable, database is null!");
                return;
            }
            database.execSQL(crateCmd);
        } else {
            HwLog2.infoLog(TAG, "TrafficUID has already existed, no need to recreate table, only build table in database");
        }
        PackageManager packageManager = context.getPackageManager();
        // MATCH_UNINSTALLED_PACKAGES also takes in packages that were uninstalled but still have
        // data kept.
        final List<PackageInfo> packages = PackageHelper.getInstalledPackages(packageManager, PackageManager.MATCH_UNINSTALLED_PACKAGES);
        int pkgSize = packages.size();
        HwLog2.infoMessages(TAG, "buildDatabase packages size is:", pkgSize);
        ArrayList<TrafficUidRecord> recordList = new ArrayList<>(pkgSize);
        for (PackageInfo pkgInfo : packages) {
            if (pkgInfo == null || pkgInfo.applicationInfo == null) {
                continue;
            }
            int uid = pkgInfo.applicationInfo.uid;
            // Only packages running under the system UID or the phone UID get rows; all other UIDs
            // are skipped.
            if (uid != Process.SYSTEM_UID && uid != Process.PHONE_UID) {
                continue;
            }
            ArraySet<String> procNames = getProcessNamesForPackage(context, pkgInfo.packageName);
            // One record per distinct process name, keyed by its 15-character tail as the
            // fragment.
            for (String procName : procNames) {
                String fragName = truncateFragmentName(procName);
                TrafficUidRecord record = new TrafficUidRecord(fragName, procName, pkgInfo.packageName, uid);
                recordList.add(record);
            }
        }
        saveRecords(recordList);
        HwLog2.infoLazy(TAG, new LazyMessage(15, this));
        long endTime = System.currentTimeMillis();
        HwLog2.infoMessages(TAG, "initTable() endTime: ", endTime, ", beginTime: ", startTime,
                ", cost: ", endTime - startTime);
    }

    /**
     * Describes the TrafficUID table for the provider; getContentUri, used by the queries and
     * writes above, comes from TrafficContract.
     */
    public static final class TrafficTableSchema extends TrafficContract {
        @Override
        public final String getTableName() {
            return "TrafficUID";
        }

        @Override
        public final String getCreateSql() {
            // The id column autoincrements; the other four columns match the keys written by
            // saveRecords and read by the queries.
            String createCmd = "create table if not exists TrafficUID ( id integer primary key autoincrement, "
                    + "FragmentProcName text, WholeProcName text, PkgName text, UID int);";
            HwLog2.infoMessages(TAG, "getTableCreateCmd is:", createCmd);
            return createCmd;
        }

        @Override
        public final String getDowngradeSql() {
            // Drops the table by the name from getTableName.
            return "DROP TABLE IF EXISTS " + getTableName();
        }

        @Override
        public final void prepare() {

        }

        @Override
        public final void release() {

        }
    }

    /**
     * Upserts each record: an update matching WholeProcName runs first, and an insert happens only
     * when no row changed, so repeated runs do not add duplicate rows for the same full process
     * name.
     */
    public final void saveRecords(List<TrafficUidRecord> recordList) {
        if (recordList == null) {
            HwLog2.errorLog(TAG, "record list is null.");
            return;
        }
        ContentResolver cr = SystemUtils.appContext.getContentResolver();
        // One ContentValues is reused, which works because every pass puts the same four keys and
        // so overwrites the previous record's values.
        ContentValues values = new ContentValues();
        HwLog2.infoMessages(TAG, "recordList.size:", recordList.size());
        for (TrafficUidRecord record : recordList) {
            values.put("FragmentProcName", record.fragmentProcName);
            values.put("WholeProcName", record.wholeProcName);
            values.put("PkgName", record.pkgName);
            values.put("UID", record.uid);
            String where = "WholeProcName = ?";
            String[] selectionArgs = new String[]{record.wholeProcName};
            try {
                int affectedCount = cr.update(tableSchema.getContentUri(),
                        values, where, selectionArgs);
                if (affectedCount <= 0) {
                    cr.insert(tableSchema.getContentUri(), values);
                }
            } catch (SecurityException e) {
                HwLog2.errorLog(TAG, "Update record error");
            }
        }
    }
}
