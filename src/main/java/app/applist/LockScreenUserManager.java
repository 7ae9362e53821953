/*
 * Checks whether a device administrator hides or redacts lock-screen notifications, and opens the
 * matching screen. getUserPreferences first reads the features that all admins disable together.
 * Only when one of the two notification bits is set does it look for the first admin that sets
 * one, so a null result means unrestricted. openLockScreenSettings uses that result to open either
 * the admin support details or the security settings. Both go through start(), which makes
 * launching from a non-activity context work and logs a missing screen.
 */
package app.applist;

import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import app.log.HwLog2;

import java.util.List;

/**
 * Lock-screen notification restrictions set by a device administrator, and the settings screens
 * around them.
 */
public final class LockScreenUserManager {
    private static final String TAG = "LockScreenUserManager";

    /**
     * A restriction counts as present when either of these bits is set.
     */
    private static final int LOCK_SCREEN_NOTIFICATION_FEATURES =
            DevicePolicyManager.KEYGUARD_DISABLE_SECURE_NOTIFICATIONS
                    | DevicePolicyManager.KEYGUARD_DISABLE_UNREDACTED_NOTIFICATIONS;

    private LockScreenUserManager() {
    }

    /**
     * The administrator that restricts lock-screen notifications of a user.
     */
    public static final class UserPreferences {
        public final ComponentName admin;
        public final int userId;

        public UserPreferences(ComponentName admin, int userId) {
            this.admin = admin;
            this.userId = userId;
        }
    }

    /**
     * The restricting administrator of the user, or null when lock-screen notifications are not
     * restricted.
     */
    public static UserPreferences getUserPreferences(Context context, int userId) {
        // userId is only carried into the result; the policy queries use the context's own user.
        DevicePolicyManager manager = context == null ? null : context.getSystemService(DevicePolicyManager.class);
        // Passing a null admin returns the features of all active admins combined.
        if (manager == null || (manager.getKeyguardDisabledFeatures(null) & LOCK_SCREEN_NOTIFICATION_FEATURES) == 0) {
            return null;
        }
        List<ComponentName> admins = manager.getActiveAdmins();
        if (admins != null) {
            for (ComponentName admin : admins) {
                if ((manager.getKeyguardDisabledFeatures(admin) & LOCK_SCREEN_NOTIFICATION_FEATURES) != 0) {
                    return new UserPreferences(admin, userId);
                }
            }
        }
        // The combined bits are set, but no single admin shows them. The screen then opens without
        // an admin extra.
        return new UserPreferences(null, userId);
    }

    /**
     * Shows who restricts the setting (the system's admin support screen).
     */
    public static void applyRestriction(Context context, UserPreferences preferences) {
        Intent intent = new Intent(Settings.ACTION_SHOW_ADMIN_SUPPORT_DETAILS);
        if (preferences.admin != null) {
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, preferences.admin);
        }
        intent.putExtra(Intent.EXTRA_USER_ID, preferences.userId);
        start(context, intent);
    }

    /**
     * With a restriction, shows who restricts it; otherwise opens the system lock-screen settings.
     */
    public static void openLockScreenSettings(Context context, UserPreferences preferences) {
        if (preferences != null) {
            applyRestriction(context, preferences);
            return;
        }
        start(context, new Intent(Settings.ACTION_SECURITY_SETTINGS));
    }

    private static void start(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        // Starting an activity from a non-activity context needs NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HwLog2.warnLog(TAG, "start: no activity for " + intent.getAction());
        }
    }
}
