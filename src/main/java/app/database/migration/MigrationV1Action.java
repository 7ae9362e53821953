/*
 * Step 1 of CyveMexDb.onUpgrade: runs SettingInfoLegacyMigration inside
 * CloudSqliteHelperKt.transaction on the database it is given.
 */
package app.database.migration;

import nj.CloudSqliteHelperKt;

import android.database.sqlite.SQLiteDatabase;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MigrationV1Action extends Lambda implements Function1 {

    public static final MigrationV1Action INSTANCE = new MigrationV1Action();

    public MigrationV1Action() {
        super(1);
    }

    @Override
    public final Object invoke(Object databaseObject) {
        SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) databaseObject;
        Intrinsics.checkNotNullParameter(sQLiteDatabase, "database");
        // A new SettingInfoLegacyMigration is built on each call because it takes the database
        // being upgraded.
        CloudSqliteHelperKt.transaction(sQLiteDatabase, new SettingInfoLegacyMigration(sQLiteDatabase));
        return Unit.INSTANCE;
    }
}
