/*
 * Step 6 of CyveMexDb.onUpgrade: runs UploadHistoryTableMigration inside
 * CloudSqliteHelperKt.transaction.
 */
package app.database.migration;

import nj.CloudSqliteHelperKt;

import android.database.sqlite.SQLiteDatabase;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MigrationV6Action extends Lambda implements Function1 {

    public static final MigrationV6Action INSTANCE = new MigrationV6Action();

    public MigrationV6Action() {
        super(1);
    }

    @Override
    public final Object invoke(Object databaseObject) {
        SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) databaseObject;
        Intrinsics.checkNotNullParameter(sQLiteDatabase, "database");
        // MigrationV5Action also calls this action right after its own change, so an upgrade from
        // version 5 or lower reaches this line from both step 5 and step 6.
        CloudSqliteHelperKt.transaction(sQLiteDatabase, UploadHistoryTableMigration.INSTANCE);
        return Unit.INSTANCE;
    }
}
