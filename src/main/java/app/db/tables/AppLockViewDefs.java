package app.db.tables;

import app.helper2.AppDataHelper;
import applock.util.UserProfileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The views of the app-lock database: per user type the locked apps and the apps not locked, and
 * the preferences that go into a backup (prefbackup 1).
 */
public final class AppLockViewDefs {

    private AppLockViewDefs() {
    }

    /**
     * View names by index: user type 0 locked, unlocked; type 1 locked, unlocked; ...
     */
    public static final class ViewNames {
        private ViewNames() {
        }

        public static String getName(int index) {
            int userType = index / 2;
            String prefix = index % 2 == 0 ? "applockstatus_locked_view" : "applockstatus_unlocked_view";
            return prefix + AppDataHelper.getSuffix(userType);
        }
    }

    public static String[] getViewSqls() {
        int[] userTypes = UserProfileUtils.copySupportedUserIds();
        List<String> sqls = new ArrayList<>(userTypes.length * 2 + 1);
        for (int userType : userTypes) {
            String table = AppLockUserTable.getLegacyTableName(userType);
            sqls.add("CREATE VIEW IF NOT EXISTS " + ViewNames.getName(userType * 2)
                    + " AS SELECT packageName FROM " + table + " WHERE lockStatus = 1");
            sqls.add("CREATE VIEW IF NOT EXISTS " + ViewNames.getName(userType * 2 + 1)
                    + " AS SELECT packageName FROM " + table + " WHERE lockStatus = 0");
        }
        sqls.add("CREATE VIEW IF NOT EXISTS applockpreference_backup_view"
                + " AS SELECT prefkey, prefvalue FROM applockpreference WHERE prefbackup = 1");
        return sqls.toArray(new String[0]);
    }
}
