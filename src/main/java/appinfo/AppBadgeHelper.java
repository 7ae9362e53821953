package appinfo;

import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import app.context2.SystemUtils;

/**
 * Badges an app icon with the work-profile (or clone) badge of the user the app's uid lives in.
 * A badge code is 0 for the user in front and -(2000 + userId) for another user.
 */
public final class AppBadgeHelper {
    private static final int BADGE_BASE = 2000;

    private AppBadgeHelper() {
    }

    public static int getBadgeCode(int uid, int currentUser) {
        int userId = UserHandle.getUserId(uid);
        return userId == currentUser ? 0 : -(BADGE_BASE + userId);
    }

    public static boolean isWorkBadge(int code) {
        return code <= -BADGE_BASE;
    }

    /** The icon with the badge of userId, or null when there is no icon. */
    public static Drawable applyBadge(Drawable icon, int userId) {
        if (icon == null) {
            return null;
        }
        return SystemUtils.getAppContext().getPackageManager().getUserBadgedIcon(icon, UserHandle.of(userId));
    }
}
