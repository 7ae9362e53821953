package applock.util;

import app.context2.SystemUtils;

/**
 * Called when the old app-lock secrets could not be moved to the secure asset store. The old data
 * and the migration flag stay, so the move is tried again at the next keyguard notice; the number
 * of failed tries is kept in the preference "migrate_password_fail_count".
 */
public final class MigrationFailureHandler {
    private MigrationFailureHandler() {
    }

    public static void onMigrateFailed() {
        int failures = DatabaseSharePrefUtils.getIntPreference(0, SystemUtils.appContext,
                "migrate_password_fail_count", false) + 1;
        DatabaseSharePrefUtils.setIntPreference(failures, SystemUtils.appContext,
                "migrate_password_fail_count", false);
        AppLockLogger.logError("MigrationFailureHandler", "password migration failed, tries=" + failures);
    }
}
