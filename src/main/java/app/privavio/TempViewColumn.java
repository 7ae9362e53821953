package app.privavio;

/**
 * One column of a feature's joined view: the feature name its values are stored under, and the SQL
 * literal a package with no row for it gets (for example 0 or 'off').
 */
public final class TempViewColumn {
  public final String name;
  public final String defaultValue;

  public TempViewColumn(String name, String defaultValue) {
    this.name = name;
    this.defaultValue = defaultValue;
  }
}
