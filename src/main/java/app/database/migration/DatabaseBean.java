package app.database.migration;

import android.content.ContentValues;

import app.helper.LogUtil;

import kotlin.jvm.internal.Intrinsics;

// 数据对象
public final class DatabaseBean {

    public final String table;

    /**
     * Where-like clause, and first N strings are populated into placeholders "?" in this String
     * (in order)
     */
    public String whereClause;

    /**
     * Specified N String values, to be populated in placeholders '?' in WHERE clause as specified by
     * whereCaluse - see above.
     */
    public String[] whereArgs;

    // 哪些表字段
    public String[] columns;

    public String groupBy;

    public String having;

    // 排序字段
    public String orderBy;

    // 忽略
    public boolean ignoreConflict;

    // 值对象
    public ContentValues values;

    public DatabaseBean(String table) {
        this.table = table;
    }

    /**
     * Equality and hashCode depend on table alone, so beans that differ only in clauses, columns
     * or values count as equal in sets and maps.
     */
    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (!(o instanceof DatabaseBean)) {
                return false;
            }
            if (!Intrinsics.areEqual(table, ((DatabaseBean) o).table)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A null table, which the constructor does not reject, throws here.
        return table.hashCode();
    }

    @Override
    public final String toString() {
        return LogUtil.newBuilder("DatabaseBean(table=").append(table).append(')').toString();
    }
}
