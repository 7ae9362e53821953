package tables;

import app.context2.SystemUtils;
import app.db.tables.AppLockViewDefs;
import applock.util.UserProfileUtils;

/**
 * Names of the app-lock status views.
 */
public final class LockStatusViews {

    private LockStatusViews() {
    }

    /**
     * The view of the locked apps of a user id.
     */
    public static final class LockedStatusTables {
        private LockedStatusTables() {
        }

        public static String tableName(int userId) {
            return AppLockViewDefs.ViewNames.getName(
                    UserProfileUtils.getUserType(userId, SystemUtils.appContext) * 2);
        }
    }
}
