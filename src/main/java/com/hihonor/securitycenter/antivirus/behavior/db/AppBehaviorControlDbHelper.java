/*
 * Stores per-app behavior control records in one SQLite table and reads them back as
 * AppBehaviorBean objects. Creating, dropping and upgrading tables all go through the
 * AppBehaviorControlTable schema and BrainUtils, and no views are defined. Reads use queryComm
 * from the base helper, and getBehaviorBean converts each row. When a row can't be read,
 * getBehaviorBean drops and recreates the table, so stored data is discarded rather than repaired.
 * queryAllControlledData narrows the full list to installed apps whose control status has been
 * set.
 */
package com.hihonor.securitycenter.antivirus.behavior.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.hihonor.securitycenter.antivirus.AppBehaviorBean;
import com.hihonor.securitycenter.antivirus.utils.AntiVirusTools;
import com.hihonor.securitycenter.antivirus.utils.HwLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import app.antivirus.ui.ResultCollector;
import app.brain.util.BrainUtils;
import app.db.TableSchema;
import app.feature.store.BaseDbHelper;
import app.feature.store.FeatureView;
import app.helper2.AppDataHelper;

public class AppBehaviorControlDbHelper extends BaseDbHelper {
    private static final String DATABASE_NAME = "app_behavior.db";
    private static final int DB_VERSION = 1;
    private static final int TABLE_NUM = 1;
    private static final String TAG = "AppBehaviorControlDbHelper";

    public AppBehaviorControlDbHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    /**
     * Reads the row at the cursor's current position, so the caller must first move the cursor
     * onto a row. Each behavior column's value goes into the map under its position in
     * BEHAVIOR_ID_ARRAY, so bid_3 is stored under key 3. A blank package name gives empty, and any
     * exception resets the table through dataExceptionHandling.
     */
    private Optional<AppBehaviorBean> getBehaviorBean(Cursor cursor) {
        String message;
        try {
            // getCount checks the whole result, not whether the current position is a valid row.
            if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
                String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                int controlStatus = cursor.getInt(cursor.getColumnIndex(AppBehaviorControlTable.Columns.CONTROL_STATUS));
                HashMap map = new HashMap();
                String[] behaviorColumns = AppBehaviorControlTable.Columns.BEHAVIOR_ID_ARRAY;
                for (int index = 0; index < behaviorColumns.length; index++) {
                    map.put(Integer.valueOf(index), Integer.valueOf(cursor.getInt(cursor.getColumnIndex(behaviorColumns[index]))));
                }
                if (TextUtils.isEmpty(packageName)) {
                    HwLog.error(TAG, "error: query pkgName is null or empty");
                    return Optional.empty();
                }
                return Optional.of(new AppBehaviorBean(packageName, map, controlStatus, cursor.getInt(cursor.getColumnIndex(AppBehaviorControlTable.Columns.MATCH_TYPE))));
            }
            HwLog.error(TAG, "getBehaviorBean cursor is null");
            return Optional.empty();
        } catch (IllegalStateException e) {
            message = "IllegalStateException";
            HwLog.error(TAG, message);
            dataExceptionHandling();
            return Optional.empty();
        } catch (Exception e) {
            message = "Exception";
            HwLog.error(TAG, message);
            dataExceptionHandling();
            return Optional.empty();
        }
    }

    @Override
    public void concreteOnUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        HwLog.info(TAG, "database is upgrade:" + oldVersion + " to " + newVersion);
        // The upgrade only calls createTable for the schema. It creates no index and does not copy
        // or alter existing rows.
        if (oldVersion < newVersion) {
            ArrayList tables = new ArrayList(1);
            tables.add(new AppBehaviorControlTable());
            Iterator it = tables.iterator();
            while (it.hasNext()) {
                TableSchema tableSchema = (TableSchema) it.next();
                BrainUtils.createTable(db, tableSchema.getTableName(), tableSchema.getColumnDefines());
            }
        }
    }

    /**
     * Creates the table and its package_name index; dataExceptionHandling also calls it to rebuild
     * after a drop.
     */
    @Override
    public void createConcreteTables(SQLiteDatabase db) {
        ArrayList tables = new ArrayList(1);
        tables.add(new AppBehaviorControlTable());
        Iterator it = tables.iterator();
        while (it.hasNext()) {
            TableSchema tableSchema = (TableSchema) it.next();
            BrainUtils.createTable(db, tableSchema.getTableName(), tableSchema.getColumnDefines());
            BrainUtils.createIndex(db, tableSchema.getTableName(), tableSchema.getIndexCols());
        }
    }

    @Override
    public void createConcreteViews(SQLiteDatabase db) {
    }

    @Override
    public void dropConcreteTables(SQLiteDatabase db) {
        ArrayList tables = new ArrayList(1);
        tables.add(new AppBehaviorControlTable());
        Iterator it = tables.iterator();
        while (it.hasNext()) {
            BrainUtils.dropTable(db, ((TableSchema) it.next()).getTableName());
        }
    }

    @Override
    public void dropConcreteViews(SQLiteDatabase db) {
    }

    @Override
    public List<FeatureView> getFeatureViews() {
        // No feature views are defined, so an empty list is returned.
        return new ArrayList(0);
    }

    /**
     * Returns every row that converts to a bean and skips rows with a blank package name or a read
     * error. A null or empty cursor gives an empty list.
     */
    public List<AppBehaviorBean> queryAllBehaviorData() {
        ArrayList beans = new ArrayList(16);
        Cursor cursorQueryComm = queryComm(AppBehaviorControlTable.TABLE_NAME, null, null, null);
        if (cursorQueryComm != null && cursorQueryComm.getCount() > 0) {
            try {
                while (cursorQueryComm.moveToNext()) {
                    getBehaviorBean(cursorQueryComm).ifPresent(new ResultCollector(2, beans));
                }
            } finally {
                cursorQueryComm.close();
            }
        } else {
            // The cursor may be non-null but empty, so it still has to be closed here.
            AppDataHelper.closeCursor(cursorQueryComm);
            HwLog.error(TAG, "queryAllAppRiskLevel cursor is null");
        }
        return beans;
    }

    /**
     * Removes beans whose package AntiVirusTools reports as an uninstalled APK, and beans whose
     * control_status is -1, the column default. Beans with an empty name stay, but getBehaviorBean
     * never produces them.
     */
    public List<AppBehaviorBean> queryAllControlledData() {
        List<AppBehaviorBean> listQueryAllBehaviorData = queryAllBehaviorData();
        Iterator<AppBehaviorBean> it = listQueryAllBehaviorData.iterator();
        while (it.hasNext()) {
            AppBehaviorBean bean = it.next();
            String packageName = bean.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                int controlStatus = bean.getControlStatus();
                if (AntiVirusTools.isUninstalledApk(packageName) || controlStatus == -1) {
                    it.remove();
                }
            }
        }
        return listQueryAllBehaviorData;
    }

    /**
     * Looks up one package by the primary key, so at most one row matches. The cursor is closed on
     * every path. A throwable from the cursor is rethrown after closing, with any close failure
     * attached as suppressed.
     */
    public Optional<AppBehaviorBean> queryAppByPackageName(String packageName) {
        String message;
        if (TextUtils.isEmpty(packageName)) {
            message = "error: package name is empty";
        } else {
            Cursor cursorQueryComm = queryComm(AppBehaviorControlTable.TABLE_NAME, null, "package_name =? ", new String[]{packageName});
            if (cursorQueryComm != null) {
                try {
                    if (cursorQueryComm.moveToNext()) {
                        Optional<AppBehaviorBean> behaviorBean = getBehaviorBean(cursorQueryComm);
                        cursorQueryComm.close();
                        return behaviorBean;
                    }
                    cursorQueryComm.close();
                    return Optional.empty();
                } catch (Throwable thrown) {
                    try {
                        cursorQueryComm.close();
                    } catch (Throwable closeError) {
                        thrown.addSuppressed(closeError);
                    }
                    throw thrown;
                }
            }
            // Reached only when queryComm returned null for a non-empty name.
            message = "error: cursor is null";
        }
        HwLog.error(TAG, message);
        return Optional.empty();
    }

    /**
     * Drops and recreates the table, which wipes every stored behavior record. getBehaviorBean
     * calls it whenever a row can't be read.
     */
    private void dataExceptionHandling() {
        if (getWritableDatabase() == null) {
            HwLog.error(TAG, "writabledatabase is null");
        } else {
            BrainUtils.dropTable(getWritableDatabase(), AppBehaviorControlTable.TABLE_NAME);
            createConcreteTables(getWritableDatabase());
        }
    }
}
