/*
 * Manages the SQLite file antivirus.db at schema version 2 by filling in the base helper's hooks.
 * These create and drop the single virus table with its index and upgrade from version 1 by adding
 * a version_code column. No views are defined. queryVirusLevel reads one package's type value
 * through the base class query.
 */
package com.hihonor.securitycenter.antivirus.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.brain.util.BrainUtils;
import app.db.TableSchema;
import app.feature.store.BaseDbHelper;
import app.feature.store.FeatureView;

import com.hihonor.securitycenter.antivirus.db.tbl.VirusTable;
import com.hihonor.securitycenter.antivirus.utils.HwLog;

import java.util.ArrayList;
import java.util.List;

class AntiVirusDatabaseHelper extends BaseDbHelper {

    private static final String DB_NAME = "antivirus.db";

    private static final int DB_VERSION_BEFORE_AG = 1;

    /**
     * Raising this needs a matching case in concreteOnUpgrade, which handles only the step from 1
     * to 2.
     */
    private static final int DB_VERSION = 2;

    private static final String TAG = "AntiVirusDatabaseHelper";

    private static final int VIRUS_TYPE_INVALID = -1;

    private static final int VIRUS_TYPE_UNKNOWN = 0;


    private static final int TABLE_NUM = 1;

    public AntiVirusDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void concreteOnUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int currentVersion) {
        HwLog.info(TAG, "database is upgrade:" + oldVersion + " to " + currentVersion);
        // Any other version pair does nothing here.
        if (oldVersion == DB_VERSION_BEFORE_AG && currentVersion == 2) {
            HwLog.info(TAG, "enter upgrade antivirus database:");
            upgradeToAG(sqLiteDatabase);
        }
    }

    @Override
    public void createConcreteTables(SQLiteDatabase db) {
        // Create and drop each build the same one-table list, so adding a table means changing
        // both.
        ArrayList<TableSchema> tableSchemaList = new ArrayList<TableSchema>(TABLE_NUM);
        tableSchemaList.add(new VirusTable());
        for (TableSchema tableSchema : tableSchemaList) {
            BrainUtils.createTable(db, tableSchema.getTableName(), tableSchema.getColumnDefines());
            BrainUtils.createIndex(db, tableSchema.getTableName(), tableSchema.getIndexCols());
        }
    }

    @Override
    public void createConcreteViews(SQLiteDatabase db) {

    }

    @Override
    public void dropConcreteViews(SQLiteDatabase db) {

    }

    @Override
    public void dropConcreteTables(SQLiteDatabase db) {
        ArrayList<TableSchema> tableSchemaList = new ArrayList(TABLE_NUM);
        tableSchemaList.add(new VirusTable());

        for(TableSchema tableSchema : tableSchemaList) {
            BrainUtils.dropTable(db, tableSchema.getTableName());
        }
    }

    /**
     * 本库没有视图
     *
     * @return null
     */
    @Override
    public List<FeatureView> getFeatureViews() {
        // Returns null rather than an empty list, so callers must check for null.
        return null;
    }

    private void upgradeToAG(SQLiteDatabase db) {
        // Rows that already exist get a null version_code after this change.
        String addColumnSql = "alter table [virus] add version_code int";
        db.execSQL(addColumnSql);
    }

    /**
     * Returns -1 for an empty name or a null cursor, 0 when no row matches, otherwise the type of
     * the first matching row.
     */
    public int queryVirusLevel(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            HwLog.error(TAG, "error : packageName is null");
            return VIRUS_TYPE_INVALID;
        }
        String[] columns = {"type"};
        String selection = "package_name = ?";
        String[] selectionArgs = {pkg};
        Cursor cursor = queryInner("virus", columns, selection, selectionArgs);

        if (cursor == null) {
            HwLog.error(TAG, "error : cursor is null");
            return VIRUS_TYPE_INVALID;
        }

        int type = VIRUS_TYPE_UNKNOWN;
        try {
            if (cursor.moveToNext()) {
                type = cursor.getInt(cursor.getColumnIndex("type"));
            }
        } finally {
            // Closed in finally so the cursor is released even if reading throws.
            cursor.close();
        }
        return type;
    }
}
