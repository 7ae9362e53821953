/*
 * Rebuilds settinginfo from an older layout that has fewer columns. The existing table is renamed
 * to settinginfo_bak and recreated with the full column set. Twelve columns are copied back, with
 * month_limit_byte filled from package_total, and the backup name is then passed to dropTable. The
 * rename and create run on the invoke argument; the copy and dropTable use the database stored at
 * construction.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

import nj.CloudSqliteHelperKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Rebuilds the settinginfo table from an old layout; the month limit is taken from the package total.
 */
public final class SettingInfoLegacyMigration extends Lambda<Unit> implements Function1<SQLiteDatabase, Unit> {
    /**
     * Target of the copy and of dropTable; the rename and create use the invoke argument instead.
     */
    public final SQLiteDatabase database;

    public SettingInfoLegacyMigration(SQLiteDatabase database) {
        super(1);
        this.database = database;
    }

    @Override
    public Unit invoke(SQLiteDatabase sqLiteDatabase) {
        Intrinsics.checkNotNullParameter(sqLiteDatabase, "$this$transaction");
        // Frees the settinginfo name so the create below actually builds the new table.
        sqLiteDatabase.execSQL("ALTER TABLE settinginfo RENAME TO settinginfo_bak");
        sqLiteDatabase.execSQL("create table if not exists settinginfo(id integer primary key autoincrement, "
            + "imsi text, package_total long, begin_date int, regular_adjust_type int, "
            + "regular_adjust_begin_time long, excess_monty_type long DEFAULT (2), is_overmark_month long, "
            + "is_overmark_day long, is_after_locked int, is_notification int, is_speed_notification int, "
            + "month_limit_byte long, month_limit_snooze long, month_warn_byte long DEFAULT (80), "
            + "month_warn_snooze long, daily_warn_byte long DEFAULT (10), daily_limit_snooze long, pbone_num text, no_limit_switch int);");
        // The last SELECT column feeds month_limit_byte, so a row with package_total 1073741824
        // gets month_limit_byte 1073741824. excess_monty_type, month_warn_byte and daily_warn_byte
        // are not listed, so they take the defaults 2, 80 and 10. All other unlisted columns stay
        // NULL.
        database.execSQL("INSERT INTO settinginfo(id,imsi,package_total,begin_date,regular_adjust_type," +
            "regular_adjust_begin_time,is_overmark_month,is_overmark_day,is_after_locked,is_notification," +
            "is_speed_notification,month_limit_byte) " +
            "SELECT id,imsi,package_total,begin_date,regular_adjust_type," +
            "regular_adjust_begin_time,is_overmark_month,is_overmark_day,is_after_locked,is_notification," +
            "is_speed_notification,package_total FROM settinginfo_bak");
        CloudSqliteHelperKt.dropTable(database, "settinginfo_bak");
        return Unit.INSTANCE;
    }
}
