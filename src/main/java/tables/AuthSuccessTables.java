package tables;

import app.db.tables.AppLockStatusUserTable;

/**
 * Names of the tables of locked apps opened after a successful authentication.
 */
public final class AuthSuccessTables {

    private AuthSuccessTables() {
    }

    /**
     * The table of a user id.
     */
    public static String packageTableName(int userId) {
        return AppLockStatusUserTable.getTableName(userId);
    }

    /**
     * The table of a user type (0 owner, 1 clone, 2 work profile), emptied as a whole.
     */
    public static String allTableName(int userType) {
        return AppLockStatusUserTable.getTypeTableName(userType);
    }
}
