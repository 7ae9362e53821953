package app.privavio;

import tables.TableDefinition;

/**
 * Schema for per-package feature values. The _id entry has two elements because its type string
 * already carries the key constraints.
 */
public final class FeatureTableSchema implements TableDefinition {
  /** Column definitions, each as {name, type, constraints}. */
  public static final String[][] columns = {{"_id", "INTEGER PRIMARY KEY AUTOINCREMENT"}, {"packageName", "TEXT", "NOT NULL"}, {"featureName", "TEXT", "NOT NULL"}, {"featureValue", "TEXT", "NOT NULL"}};

  /** Columns that together form the unique key. */
  public static final String[] uniqueColumns = {"packageName", "featureName"};
}
