/*
 * Creates the uploadhistoryinfo table on the database passed to invoke, with an auto-incremented
 * id and three text columns. The shared INSTANCE holds no state.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Creates the uploadhistoryinfo table.
 */
public final class UploadHistoryTableMigration extends Lambda<Unit> implements Function1<SQLiteDatabase, Unit> {
    public static final UploadHistoryTableMigration INSTANCE = new UploadHistoryTableMigration();

    public UploadHistoryTableMigration() {
        super(1);
    }

    @Override
    public Unit invoke(SQLiteDatabase sqLiteDatabase) {
        Intrinsics.checkNotNullParameter(sqLiteDatabase, "$this$transaction");
        // "if not exists" makes a repeat run a no-op. upload_time and traffic_static are stored as
        // text, not numbers.
        sqLiteDatabase.execSQL("create table if not exists uploadhistoryinfo(id integer primary key autoincrement, " +
            "package_name text, traffic_static text, upload_time text);");
        return Unit.INSTANCE;
    }
}
