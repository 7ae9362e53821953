/*
 * Step 7 of CyveMexDb.onUpgrade: runs SettingInfoMigration inside CloudSqliteHelperKt.transaction
 * on the database passed in.
 */
package app.database.migration;

import nj.CloudSqliteHelperKt;

import android.database.sqlite.SQLiteDatabase;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MigrationV7Action extends Lambda implements Function1 {

    /**
     * Holds no state, so this single INSTANCE is what CyveMexDb stores as migrationV7.
     */
    public static final MigrationV7Action INSTANCE = new MigrationV7Action();

    public MigrationV7Action() {
        super(1);
    }

    @Override
    public final Object invoke(Object databaseObject) {
        SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) databaseObject;
        Intrinsics.checkNotNullParameter(sQLiteDatabase, "database");
        CloudSqliteHelperKt.transaction(sQLiteDatabase, SettingInfoMigration.INSTANCE);
        return Unit.INSTANCE;
    }
}
