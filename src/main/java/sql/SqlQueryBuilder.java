package sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Selects every column of the rows of one table that match the where clause (all rows without one).
 */
public final class SqlQueryBuilder implements QueryBuilder {
    private final SQLiteDatabase db;
    private final String table;
    private String selection;

    public SqlQueryBuilder(SQLiteDatabase db, String table) {
        this.db = db;
        this.table = table;
    }

    @Override
    public QueryBuilder where(String selection) {
        this.selection = selection;
        return this;
    }

    @Override
    public Cursor execute() {
        return db.query(table, null, selection, null, null, null, null);
    }
}
