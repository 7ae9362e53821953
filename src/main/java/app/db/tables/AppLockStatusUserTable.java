package app.db.tables;

import app.context2.SystemUtils;
import app.db.TableSchema;
import app.helper2.AppDataHelper;
import applock.util.UserProfileUtils;

/**
 * The locked apps of one user type that passed authentication and stay open until the next
 * re-lock. The rows only live while the device is in use: the tables are dropped with the other
 * status tables.
 */
public final class AppLockStatusUserTable implements TableSchema {

    public static final String TABLE_PREFIX = "authsuccesspackage";

    public static final String[][] columnDefines = {
            {"_id", "INTEGER PRIMARY KEY AUTOINCREMENT"},
            {"packageName", "TEXT", "NOT NULL"}
    };

    public static final String[] indexCols = {"packageName"};

    public final int userType;

    public AppLockStatusUserTable(int userType) {
        this.userType = userType;
    }

    public static String getTypeTableName(int userType) {
        return TABLE_PREFIX + AppDataHelper.getSuffix(userType);
    }

    public static String getTableName(int userId) {
        return getTypeTableName(UserProfileUtils.getUserType(userId, SystemUtils.appContext));
    }

    @Override
    public String getTableName() {
        return getTypeTableName(userType);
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
