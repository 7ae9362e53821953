/*
 * Describes the SQLite schema of the malicious-app table through TableSchema: the table name, each
 * column with its SQL type and optional constraint, and the columns to index. Each row of
 * COLUMN_DEFINES holds a column name followed by its type and, for some columns, a constraint, so
 * a row has two or three entries.
 */
package antivirus.malicious;

import android.provider.BaseColumns;

import app.db.TableSchema;

public final class MaliAppInfoTable implements TableSchema {

    /**
     * 存储恶意应用信息
     */
    public static final String TABLE_NAME = "mali_app_info";

    /**
     * 应用id
     */
    public static final String COLUMN_APP_ID = "app_id";

    /**
     * 恶意应用信息数据来源
     */
    public static final String COLUMN_REPORT_SOURCE = "report_source";

    /**
     * 恶意应用风险等级
     */
    public static final String COLUMN_RISK_LEVEL = "risk_level";

    /**
     * 恶意应用分类
     */
    public static final String COLUMN_CATEGORY = "category";

    /**
     * 恶意应用权限管控状态
     */
    public static final String COLUMN_RESTRICT_STATUS = "restrict_status";

    /**
     * 恶意应用危险等级
     */
    public static final String COLUMN_DANGER_LEVEL = "danger_level";

    /**
     * 恶意应用联网管控状态
     */
    public static final String COLUMN_NETWORK_STATUS = "network_status";

    /**
     * 恶意应用隐私管控状态
     */
    public static final String COLUMN_PRIVACY_STATUS = "privacy_status";

    /**
     * 恶意应用危险行为管控状态
     */
    public static final String COLUMN_BEHAVIOR_STATUS = "behavior_status";

    /**
     * 恶意应用通知管控状态
     */
    public static final String COLUMN_NOTIFICATION_STATUS = "notification_status";

    /**
     * PATH_ID
     */
    public static final String COLUMN_PATH_ID = "path_id";

    private static final String TYPE_ID_PRIMARY_KEY = "INTEGER PRIMARY KEY AUTOINCREMENT";

    private static final String TYPE_INT = "INTEGER";

    /**
     * Package-visible so MaliDbUpdateManager can reuse the same type when it adds columns to an
     * existing table. Rows inserted without these columns get 0.
     */
    static final String TYPE_INT_DEFAULT_ZERO = "INTEGER DEFAULT 0";

    private static final String TYPE_STR = "TEXT";

    private static final String CONSTRAINT_NOT_NULL = "NOT NULL";

    /**
     * Only app_id is listed, so it is the one column offered for indexing.
     */
    public static String[] INDEX_COLUMNS = {COLUMN_APP_ID,};

    /**
     * _id comes first as the auto-incrementing key. Inserts must supply app_id and report_source,
     * since both are NOT NULL.
     */
    public static final String[][] COLUMN_DEFINES = {
        {BaseColumns._ID, TYPE_ID_PRIMARY_KEY},
        {COLUMN_APP_ID, TYPE_STR, CONSTRAINT_NOT_NULL},
        {COLUMN_REPORT_SOURCE, TYPE_STR, CONSTRAINT_NOT_NULL},
        {COLUMN_RISK_LEVEL, TYPE_INT},
        {COLUMN_CATEGORY, TYPE_INT},
        {COLUMN_RESTRICT_STATUS, TYPE_INT},
        {COLUMN_DANGER_LEVEL, TYPE_INT_DEFAULT_ZERO},
        {COLUMN_NETWORK_STATUS, TYPE_INT_DEFAULT_ZERO},
        {COLUMN_PRIVACY_STATUS, TYPE_INT_DEFAULT_ZERO},
        {COLUMN_BEHAVIOR_STATUS, TYPE_INT_DEFAULT_ZERO},
        {COLUMN_NOTIFICATION_STATUS, TYPE_INT_DEFAULT_ZERO},
        {COLUMN_PATH_ID, TYPE_STR},
    };

    @Override
    public final String[][] getColumnDefines() {
        // Returns a new outer array, so a caller that replaces a row does not change the schema.
        // The inner row arrays are still shared with COLUMN_DEFINES.
        return COLUMN_DEFINES.clone();
    }

    @Override
    public final String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public final String[] getIndexCols() {
        return INDEX_COLUMNS.clone();
    }
}
