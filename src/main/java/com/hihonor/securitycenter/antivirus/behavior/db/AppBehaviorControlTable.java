/*
 * Describes the app_behavior_control_info table for the schema helpers. It has a package_name
 * primary key and eleven behavior columns, bid_0 to bid_10. It also has control_status, which like
 * the behavior columns is an integer defaulting to -1, and match_type, an integer with no default.
 * The table has an index on package_name.
 */
package com.hihonor.securitycenter.antivirus.behavior.db;

import app.db.TableSchema;

public class AppBehaviorControlTable implements TableSchema {
    /**
     * -1 marks an unset value, and queryAllControlledData drops rows whose control_status still
     * holds it.
     */
    private static final String COL_TYPE_DEFAULT = "INTEGER DEFAULT -1";
    /**
     * Each pair is a column name and its SQL type clause, handed to createTable in this order. The
     * bid names must match BEHAVIOR_ID_ARRAY, because getBehaviorBean reads the columns by those
     * names.
     */
    private static final String[][] COLUMN_DEFINES = {new String[]{"package_name", "TEXT PRIMARY KEY"}, new String[]{"bid_0", COL_TYPE_DEFAULT}, new String[]{"bid_1", COL_TYPE_DEFAULT}, new String[]{"bid_2", COL_TYPE_DEFAULT}, new String[]{"bid_3", COL_TYPE_DEFAULT}, new String[]{"bid_4", COL_TYPE_DEFAULT}, new String[]{"bid_5", COL_TYPE_DEFAULT}, new String[]{"bid_6", COL_TYPE_DEFAULT}, new String[]{"bid_7", COL_TYPE_DEFAULT}, new String[]{"bid_8", COL_TYPE_DEFAULT}, new String[]{"bid_9", COL_TYPE_DEFAULT}, new String[]{"bid_10", COL_TYPE_DEFAULT}, new String[]{"control_status", COL_TYPE_DEFAULT}, new String[]{AppBehaviorControlTable.Columns.MATCH_TYPE, "INTEGER"}};
    private static final String[] INDEX_DEFINES = {"package_name"};
    public static final String TABLE_NAME = "app_behavior_control_info";

    public static class Columns {
        public static final String COL_BEHAVIOR_0 = "bid_0";
        public static final String COL_BEHAVIOR_1 = "bid_1";
        public static final String COL_BEHAVIOR_10 = "bid_10";
        public static final String COL_BEHAVIOR_2 = "bid_2";
        public static final String COL_BEHAVIOR_3 = "bid_3";
        public static final String COL_BEHAVIOR_4 = "bid_4";
        public static final String COL_BEHAVIOR_5 = "bid_5";
        public static final String COL_BEHAVIOR_6 = "bid_6";
        public static final String COL_BEHAVIOR_7 = "bid_7";
        public static final String COL_BEHAVIOR_8 = "bid_8";
        public static final String COL_BEHAVIOR_9 = "bid_9";
        public static final String CONTROL_STATUS = "control_status";
        public static final String MATCH_TYPE = "match_type";
        public static final String PACKAGE_NAME = "package_name";

        /**
         * A column's position in this array becomes its key in the AppBehaviorBean behavior map.
         * Reordering the array changes which key each column is stored under.
         */
        public static final String[] BEHAVIOR_ID_ARRAY = {"bid_0", "bid_1", "bid_2", "bid_3", "bid_4", "bid_5", "bid_6", "bid_7", "bid_8", "bid_9", "bid_10"};
    }

    @Override
    public String[][] getColumnDefines() {
        return COLUMN_DEFINES;
    }

    @Override
    public String[] getIndexCols() {
        return INDEX_DEFINES;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
