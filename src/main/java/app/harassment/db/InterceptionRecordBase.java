/*
 * Subclass of DbBaseAdapter that adds no members of its own.
 */
package app.harassment.db;

public class InterceptionRecordBase extends DbBaseAdapter {
}
