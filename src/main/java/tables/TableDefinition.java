/*
 * Contract for describing a table: its name, its column names and its column definitions.
 */
package tables;

public interface TableDefinition {
    String[] getColumnNames();

    String[][] getColumnDefines();

    String getTableName();
}
