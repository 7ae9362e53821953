package tables;

import app.db.tables.AppLockUserTable;

/**
 * Names of the app-lock status tables that the provider reads and writes.
 */
public final class LockStatusTables {

    private LockStatusTables() {
    }

    /**
     * The status table of a user id.
     */
    public static String tableName(int userId) {
        return AppLockUserTable.getTableName(userId);
    }

    /**
     * The status table of a user type (0 owner, 1 clone, 2 work profile).
     */
    public static String userTableName(int userType) {
        return AppLockUserTable.getLegacyTableName(userType);
    }
}
