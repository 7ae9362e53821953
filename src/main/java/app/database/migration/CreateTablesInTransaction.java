package app.database.migration;

import nj.CloudSqliteHelperKt;

import android.database.sqlite.SQLiteDatabase;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Passes each of the five tables that onCreate creates to dropTable, in the same order. A table
 * added in onCreate needs its own line here.
 */
public final class CreateTablesInTransaction extends Lambda implements Function1 {

    public static final CreateTablesInTransaction INSTANCE = new CreateTablesInTransaction();

    public CreateTablesInTransaction() {
        super(1);
    }

    @Override
    public final Object invoke(Object databaseObject) {
        SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) databaseObject;
        Intrinsics.checkNotNullParameter(sQLiteDatabase, "$this$transaction");
        CloudSqliteHelperKt.dropTable(sQLiteDatabase, "settinginfo");
        CloudSqliteHelperKt.dropTable(sQLiteDatabase, "trafficadjustinfo");
        CloudSqliteHelperKt.dropTable(sQLiteDatabase, "netaccessinfo");
        CloudSqliteHelperKt.dropTable(sQLiteDatabase, "videocall");
        CloudSqliteHelperKt.dropTable(sQLiteDatabase, "uploadhistoryinfo");
        return Unit.INSTANCE;
    }
}
