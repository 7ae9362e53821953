/*
 * Rebuilds settinginfo in place, like the full migration but without copying pbone_num. The table
 * is renamed to settinginfo_bak and recreated with the full column set. Eighteen columns are
 * copied back, and the backup name is passed to dropTable. The shared INSTANCE runs its four
 * statements in order on the database passed to invoke.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

import nj.CloudSqliteHelperKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Rebuilds the settinginfo table and copies the old rows without the phone number column.
 */
public final class SettingInfoMigration extends Lambda<Unit> implements Function1<SQLiteDatabase, Unit> {
    /**
     * Shared instance; invoke keeps no state and works only on its argument.
     */
    public static final SettingInfoMigration INSTANCE = new SettingInfoMigration();

    public SettingInfoMigration() {
        super(1);
    }

    @Override
    public Unit invoke(SQLiteDatabase sqLiteDatabase) {
        Intrinsics.checkNotNullParameter(sqLiteDatabase, "$this$transaction");
        // The rename must come first: otherwise "create table if not exists" would find the old
        // table and skip creation.
        sqLiteDatabase.execSQL("ALTER TABLE settinginfo RENAME TO settinginfo_bak");
        // pbone_num and no_limit_switch exist in the new table but are not copied, so every
        // migrated row holds NULL in both.
        sqLiteDatabase.execSQL("create table if not exists settinginfo(id integer primary key autoincrement, "
            + "imsi text, package_total long, begin_date int, regular_adjust_type int, "
            + "regular_adjust_begin_time long, excess_monty_type long DEFAULT (2), is_overmark_month long, "
            + "is_overmark_day long, is_after_locked int, is_notification int, is_speed_notification int, "
            + "month_limit_byte long, month_limit_snooze long, month_warn_byte long DEFAULT (80), "
            + "month_warn_snooze long, daily_warn_byte long DEFAULT (10), daily_limit_snooze long, pbone_num text, no_limit_switch int);");
        // The INSERT and SELECT lists pair by position and end in the same order:
        // month_warn_snooze, daily_limit_snooze, daily_warn_byte. Reordering one list without the
        // other would shift values into the wrong columns. Every listed column must exist in
        // settinginfo_bak.
        sqLiteDatabase.execSQL("INSERT INTO settinginfo(id,imsi,package_total,begin_date,regular_adjust_type," +
            "regular_adjust_begin_time,is_overmark_month,is_overmark_day,is_after_locked,is_notification," +
            "excess_monty_type, is_speed_notification,month_limit_byte, month_limit_snooze,month_warn_byte," +
            "month_warn_snooze, daily_limit_snooze, daily_warn_byte) " +
            "SELECT id,imsi,package_total,begin_date,regular_adjust_type," +
            "regular_adjust_begin_time,is_overmark_month,is_overmark_day,is_after_locked,is_notification,excess_monty_type," +
            "is_speed_notification,month_limit_byte, month_limit_snooze,month_warn_byte,month_warn_snooze, daily_limit_snooze, daily_warn_byte FROM settinginfo_bak");
        // Runs after the copy has read all backup rows.
        CloudSqliteHelperKt.dropTable(sqLiteDatabase, "settinginfo_bak");
        return Unit.INSTANCE;
    }
}
