/*
 * Step 3 of CyveMexDb.onUpgrade: runs the shared MigrationV3Table function inside
 * CloudSqliteHelperKt.transaction on the database passed in.
 */
package app.database.migration;

import nj.CloudSqliteHelperKt;

import android.database.sqlite.SQLiteDatabase;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MigrationV3Action extends Lambda implements Function1 {

    /**
     * Holds no state, so CyveMexDb keeps this single instance as migrationV3.
     */
    public static final MigrationV3Action INSTANCE = new MigrationV3Action();

    public MigrationV3Action() {
        super(1);
    }

    @Override
    public final Object invoke(Object databaseObject) {
        SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) databaseObject;
        Intrinsics.checkNotNullParameter(sQLiteDatabase, "database");
        CloudSqliteHelperKt.transaction(sQLiteDatabase, MigrationV3Table.INSTANCE);
        return Unit.INSTANCE;
    }
}
