/*
 * Step 8 is the last step CyveMexDb.onUpgrade can run on its way to version 9. It runs
 * SettingInfoFullMigration inside CloudSqliteHelperKt.transaction.
 */
package app.database.migration;

import nj.CloudSqliteHelperKt;

import android.database.sqlite.SQLiteDatabase;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MigrationV8Action extends Lambda implements Function1 {

    /**
     * Holds no state, so CyveMexDb keeps this single INSTANCE as migrationV8.
     */
    public static final MigrationV8Action INSTANCE = new MigrationV8Action();

    public MigrationV8Action() {
        super(1);
    }

    @Override
    public final Object invoke(Object databaseObject) {
        SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) databaseObject;
        Intrinsics.checkNotNullParameter(sQLiteDatabase, "database");
        CloudSqliteHelperKt.transaction(sQLiteDatabase, SettingInfoFullMigration.INSTANCE);
        return Unit.INSTANCE;
    }
}
