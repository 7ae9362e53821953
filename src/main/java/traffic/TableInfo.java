/*
 * Holds a table's name and its column list, which starts out null.
 */
package traffic;

import java.util.List;

/**
 * 表信息
 */
public final class TableInfo {
    public List<Object> columns = null;

    public String tableName;
}
