package nj;

import android.database.Cursor;

import kotlin.jvm.functions.Function20;

/**
 * Turns one row of a 20-column cursor into a record by handing the columns' values (Long, Double,
 * String, byte[] or null, by column type) to the record's parser function.
 */
public final class RowParser<T> {
    private static final int COLUMNS = 20;

    private final Function20 parser;

    public RowParser(Function20 parser) {
        this.parser = parser;
    }

    @SuppressWarnings("unchecked")
    public T parseRow(Cursor cursor) {
        Object[] v = new Object[COLUMNS];
        for (int i = 0; i < COLUMNS; i++) {
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    v[i] = cursor.getLong(i);
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    v[i] = cursor.getDouble(i);
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    v[i] = cursor.getString(i);
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    v[i] = cursor.getBlob(i);
                    break;
                default:
                    v[i] = null;
                    break;
            }
        }
        return (T) parser.invoke(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12],
                v[13], v[14], v[15], v[16], v[17], v[18], v[19]);
    }
}
