/*
 * Creates the videocall table on the database passed to invoke. It holds an auto-incremented id,
 * imsi text and four long columns for times, duration and data usage.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Creates the videocall table.
 */
public final class VideoCallTableMigration extends Lambda<Unit> implements Function1<SQLiteDatabase, Unit> {
    public static final VideoCallTableMigration INSTANCE = new VideoCallTableMigration();

    public VideoCallTableMigration() {
        super(1);
    }

    @Override
    public Unit invoke(SQLiteDatabase sqLiteDatabase) {
        Intrinsics.checkNotNullParameter(sqLiteDatabase, "$this$transaction");
        // "if not exists" leaves an existing videocall table and its rows untouched on repeat
        // runs.
        sqLiteDatabase.execSQL("create table if not exists videocall( id integer primary key autoincrement, "
            + "imsi text, start_time long, end_time long, duration long,data_usage long);");
        return Unit.INSTANCE;
    }
}
