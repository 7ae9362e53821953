/*
 * Works as a one-argument Kotlin function on an open SQLiteDatabase. invoke runs a single create
 * statement and returns Unit. Because the statement is guarded with if not exists, a second run
 * changes nothing.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Creates the trafficadjustinfo table (operator, brand and region per SIM) when it is missing.
 */
public final class MigrationV3Table extends Lambda<Unit> implements Function1<SQLiteDatabase, Unit> {
    public static final MigrationV3Table INSTANCE = new MigrationV3Table();

    public MigrationV3Table() {
        // The 1 is the lambda's arity, matching invoke's single database parameter.
        super(1);
    }

    @Override
    public Unit invoke(SQLiteDatabase sqLiteDatabase) {
        Intrinsics.checkNotNullParameter(sqLiteDatabase, "$this$transaction");
        // The column order matches DbContract.OPERATOR_COLUMNS, whose read helpers take columns by
        // index.
        sqLiteDatabase.execSQL("create table if not exists trafficadjustinfo(id integer primary key autoincrement, "
                + "imsi text, adjust_value long, adjust_type int, adjust_date long, adjust_province text, "
                + "adjust_city text, adjust_provider text, adjust_brand text);");
        return Unit.INSTANCE;
    }
}
