package app.privavio;

import java.util.List;

public abstract class TempViewNames {
  public abstract String getTableName();

  public abstract String getColumnsTableName();

  public abstract String getPrimaryKeyName();

  public abstract List<TempViewColumn> getTempViewColumns();

  /**
   * Returns the name of the temporary package-list view for the given table.
   */
  public static String pkgListTempViewName(String tableName) {
    return tableName + "_PKGLIST_TEMP_VIEW";
  }

  /**
   * Example: table "T" and column "c" give "T_COL_c_TEMP_VIEW". The names are joined as given and
   * are not quoted.
   */
  public static String columnTempViewName(String tableName, String columnName) {
    return tableName + "_COL_" + columnName + "_TEMP_VIEW";
  }
}
