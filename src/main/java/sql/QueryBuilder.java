package sql;

import android.database.Cursor;

/**
 * A query on one table: a selection is set with where, then execute runs it.
 */
public interface QueryBuilder {
    QueryBuilder where(String selection);

    Cursor execute();
}
