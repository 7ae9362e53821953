/*
 * Keeps five tables in cyvemex.db on top of CloudSqliteHelper: onCreate makes them, onDowngrade
 * hands them to dropTable and runs onCreate again, and onUpgrade runs a chain of numbered step
 * functions. The constructor builds the eight steps and the settings row parser. onUpgrade keys
 * the steps 1 to 8 and runs each one whose key is at least the old version. Steps 2 and 4 share
 * one RecreateAllTablesAction, which calls back into onCreate, and step 5 calls step 6's action
 * itself.
 */
package app.database.migration;

import nj.CloudSqliteHelper;
import nj.CloudSqliteHelperKt;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.context2.SystemUtils;
import app.helper.LogBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;

import collections.impl.MapUtils;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Opens cyvemex.db at schema version 9 and brings older files up step by step.
 */
public final class CyveMexDb extends CloudSqliteHelper {

    public static final int zero = 0;

    /**
     * Steps keyed 1 to 8 in onUpgrade, each taking the SQLiteDatabase being upgraded; migrationV2
     * and migrationV4 hold the same object.
     */
    public final MigrationV1Action migrationV1;

    public final RecreateAllTablesAction migrationV2;

    public final MigrationV3Action migrationV3;

    public final RecreateAllTablesAction migrationV4;

    public final MigrationV5Action migrationV5;

    public final MigrationV6Action migrationV6;

    public final MigrationV7Action migrationV7;

    public final MigrationV8Action migrationV8;

    /**
     * Built from SettingParser, whose twenty parameters follow the settinginfo column order in
     * onCreate.
     */
    public final nj.RowParser databaseParser;

    /**
     * Same order as onDowngrade: CreateTablesInTransaction through transaction first, then onCreate.
     */
    public final class RecreateAllTablesAction extends Lambda implements Function1 {

        public RecreateAllTablesAction() {
            super(1);
        }

        @Override
        public final Object invoke(Object databaseObject) {
            SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) databaseObject;
            Intrinsics.checkNotNullParameter(sQLiteDatabase, "database");
            // The dropTable calls run inside CloudSqliteHelperKt.transaction, while the onCreate
            // call after it runs outside that transaction.
            CloudSqliteHelperKt.transaction(sQLiteDatabase, CreateTablesInTransaction.INSTANCE);
            CyveMexDb.this.onCreate(sQLiteDatabase);
            return Unit.INSTANCE;
        }
    }

    public final class MigrationV5Action extends Lambda implements Function1 {

        public MigrationV5Action() {
            super(1);
        }

        @Override
        public final Object invoke(Object databaseObject) {
            SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) databaseObject;
            Intrinsics.checkNotNullParameter(sQLiteDatabase, "database");
            // Runs VideoCallTableMigration in a transaction, then calls the migrationV6 action
            // directly. Because onUpgrade also runs key 6 for any old version up to 6, an upgrade
            // from version 5 or lower reaches MigrationV6Action twice.
            CloudSqliteHelperKt.transaction(sQLiteDatabase, VideoCallTableMigration.INSTANCE);
            CyveMexDb.this.migrationV6.invoke(sQLiteDatabase);
            return Unit.INSTANCE;
        }
    }

    /**
     * Created on first access to this holder, so SystemUtils.appContext must already be set by then.
     */
    public static final class DatabaseHolder {

        public static final CyveMexDb db;

        static {
            // If SystemUtils.appContext is still null, this check throws inside the static
            // initializer, and later uses of DatabaseHolder then fail as well.
            Context appContext = SystemUtils.appContext;
            Intrinsics.checkNotNullExpressionValue(appContext, "getContext()");
            db = new CyveMexDb(appContext);
        }
    }

    public final int deleteRows(DatabaseBean databaseBean) {
        // Returns the number of rows deleted. SQLiteDatabase.delete binds whereArgs to the ? marks
        // in order and removes every row of the table when whereClause is null.
        return getWritableDatabase().delete(databaseBean.table, databaseBean.whereClause,
                databaseBean.whereArgs);
    }

    @Override
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        Intrinsics.checkNotNullParameter(sQLiteDatabase, "db");
        // Each statement uses if not exists, so onCreate does not fail when a table is already
        // there. The DEFAULT values 2, 80 and 10 fill those settinginfo columns when an insert
        // leaves them out.
        sQLiteDatabase.execSQL("create table if not exists settinginfo(id integer primary key autoincrement, imsi text, package_total long, begin_date int, regular_adjust_type int, regular_adjust_begin_time long, excess_monty_type long DEFAULT (2), is_overmark_month long, is_overmark_day long, is_after_locked int, is_notification int, is_speed_notification int, month_limit_byte long, month_limit_snooze long, month_warn_byte long DEFAULT (80), month_warn_snooze long, daily_warn_byte long DEFAULT (10), daily_limit_snooze long, pbone_num text, no_limit_switch int);");
        sQLiteDatabase.execSQL("create table if not exists trafficadjustinfo(id integer primary key autoincrement, imsi text, adjust_value long, adjust_type int, adjust_date long, adjust_province text, adjust_city text, adjust_provider text, adjust_brand text);");
        sQLiteDatabase.execSQL("create table if not exists netaccessinfo( id integer primary key autoincrement, package_name text, package_uid int, package_trust int, net_access_type int);");
        sQLiteDatabase.execSQL("create table if not exists videocall( id integer primary key autoincrement, imsi text, start_time long, end_time long, duration long,data_usage long);");
        sQLiteDatabase.execSQL("create table if not exists uploadhistoryinfo(id integer primary key autoincrement, package_name text, traffic_static text, upload_time text);");
    }

    @Override
    public final void onDowngrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        Intrinsics.checkNotNullParameter(sQLiteDatabase, "db");
        // Any downgrade takes the same path, whatever the two versions are.
        CloudSqliteHelperKt.transaction(sQLiteDatabase, CreateTablesInTransaction.INSTANCE);
        onCreate(sQLiteDatabase);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        Intrinsics.checkNotNullParameter(sQLiteDatabase, "db");
        // 9 is the only target version accepted; any other newVersion throws before anything is
        // changed.
        if (newVersion != 9) {
            throw new IllegalArgumentException(
                    LogBuilder.concatWithInt("upgrade database but version:", newVersion, " is not current version!"));
        } else if (oldVersion <= newVersion) {
            // Reached with newVersion 9 and oldVersion at most 9. When oldVersion is 9, the map is
            // built but no step is selected, because the keys stop at 8.
            Pair[] pairs = new Pair[8];
            pairs[0] = new Pair<>(1, migrationV1);
            pairs[1] = new Pair<>(2, migrationV2);
            pairs[2] = new Pair<>(3, migrationV3);
            pairs[3] = new Pair<>(4, migrationV4);
            pairs[4] = new Pair<>(5, migrationV5);
            pairs[5] = new Pair<>(6, migrationV6);
            pairs[6] = new Pair<>(7, migrationV7);
            pairs[7] = new Pair<>(8, migrationV8);
            Map map = MapUtils.mapOf(pairs);
            // keep only the steps from the old version on
            LinkedHashMap pending = new LinkedHashMap<>();
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                // For example, oldVersion 6 keeps keys 6, 7 and 8, and oldVersion 0 or 1 keeps all
                // eight. The LinkedHashMap keeps entries in the order they come out of map.
                if (((Number) entry.getKey()).intValue() >= oldVersion) {
                    pending.put(entry.getKey(), entry.getValue());
                }
            }
            // Every kept step runs in turn on the same database handle. An exception from one step
            // ends the loop, so the steps after it do not run.
            for (Map.Entry entry : (Set<Map.Entry>) pending.entrySet()) {
                ((Function1) entry.getValue()).invoke(sQLiteDatabase);
            }
        } else {
            // Reached only when oldVersion is above 9.
            throw new IllegalArgumentException("upgrade database but " + newVersion + " is less than " + oldVersion);
        }
    }

    public CyveMexDb(Context context) {
        super(context, "cyvemex.db", 9);
        // Lets the idle connection be closed after 30000 ms, that is, 30 seconds without use.
        setIdleConnectionTimeout(30000L);
        SettingParser settingParser = SettingParser.INSTANCE;
        Intrinsics.checkNotNullParameter(settingParser, "parser");
        this.databaseParser = new nj.RowParser(settingParser);
        this.migrationV1 = MigrationV1Action.INSTANCE;
        RecreateAllTablesAction recreateAllTablesAction = new RecreateAllTablesAction();
        this.migrationV2 = recreateAllTablesAction;
        this.migrationV3 = MigrationV3Action.INSTANCE;
        this.migrationV4 = recreateAllTablesAction;
        this.migrationV5 = new MigrationV5Action();
        this.migrationV6 = MigrationV6Action.INSTANCE;
        this.migrationV7 = MigrationV7Action.INSTANCE;
        this.migrationV8 = MigrationV8Action.INSTANCE;
    }
}
