package app.db.tables;

import app.context2.SystemUtils;
import app.db.TableSchema;
import app.helper2.AppDataHelper;
import applock.util.UserProfileUtils;

/**
 * The lock status of each app of one user type (owner, clone, work profile): lockStatus 1 locked,
 * 0 not. The owner's table keeps the name of the single table of older versions.
 */
public final class AppLockUserTable implements TableSchema {

    public static final String TABLE_PREFIX = "applockstatus";

    public static final String[][] columnDefines = {
            {"_id", "INTEGER PRIMARY KEY AUTOINCREMENT"},
            {"packageName", "TEXT", "NOT NULL"},
            {"lockStatus", "INTEGER", "NOT NULL"}
    };

    public static final String[] indexCols = {"packageName"};

    public final int userType;

    public AppLockUserTable(int userType) {
        this.userType = userType;
    }

    /**
     * The table of the user type, 0 to 2.
     */
    public static String getLegacyTableName(int userType) {
        return TABLE_PREFIX + AppDataHelper.getSuffix(userType);
    }

    /**
     * The table of a user id, through the user's type.
     */
    public static String getTableName(int userId) {
        return getLegacyTableName(UserProfileUtils.getUserType(userId, SystemUtils.appContext));
    }

    @Override
    public String getTableName() {
        return getLegacyTableName(userType);
    }

    @Override
    public String[] getIndexCols() {
        return indexCols.clone();
    }

    @Override
    public String[][] getColumnDefines() {
        return columnDefines.clone();
    }
}
