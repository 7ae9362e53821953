/*
 * Describes the "virus" table to the generic table-schema interface as column name and SQL type
 * pairs, the indexed column and the table name, while the nested Columns constants repeat the same
 * column names for use when building queries and reading rows.
 */
package com.hihonor.securitycenter.antivirus.db.tbl;

import app.db.TableSchema;

public class VirusTable implements TableSchema {
    public static final String TABLE_NAME = "virus";

    /**
     * Each row is {column name, SQL type}; package_name is the primary key, so the table holds at
     * most one row per package and a second insert for the same package conflicts.
     */
    private static final String[][] COLUMN_DEFINES = new String[][]{
            {"package_name", "TEXT PRIMARY KEY"},
            {"app_name", "TEXT"},
            {"type", "INTEGER"},
            {"apk_file_path", "TEXT"},
            {"virus_name", "TEXT"},
            {"virus_info", "TEXT"},
            {"plug_names", "TEXT"},
            {"plug_url", "TEXT"},
            {"version", "TEXT"},
            {"scanType", "INTEGER"},
            {"uid", "INTEGER"},
            {"version_code", "INTEGER"},
    };

    private static final String[] INDEX_DEFINES = new String[]{
            "package_name"
    };

    @Override
    public String[][] getColumnDefines() {
        // Cloning a two-dimensional array copies only the outer array, so callers get a new outer
        // array whose inner rows are still the shared ones.
        return COLUMN_DEFINES.clone();
    }

    @Override
    public String[] getIndexCols() {
        return INDEX_DEFINES.clone();
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Each constant must match the name in COLUMN_DEFINES exactly, including the camelCase
     * scanType.
     */
    public static class Columns {
        public static final String PACKAGE_NAME = "package_name";
        public static final String APP_NAME = "app_name";
        public static final String TYPE = "type";
        public static final String APK_FILE_PATH = "apk_file_path";
        public static final String VIRUS_NAME = "virus_name";
        public static final String VIRUS_INFO = "virus_info";
        public static final String PLUG_NAMES = "plug_names";
        public static final String PLUG_URL = "plug_url";
        public static final String VERSION = "version";
        public static final String SCAN_TYPE = "scanType";
        public static final String UID = "uid";
        public static final String VERSION_CODE = "version_code";
    }
}
