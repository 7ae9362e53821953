/*
 * Describes one database table by its name, its indexed columns and its column definitions.
 */
package app.db;

public interface TableSchema {
	String getTableName();

	String[] getIndexCols();

	String[][] getColumnDefines();
}
