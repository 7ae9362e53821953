package hideapp.util;

import android.content.pm.ApplicationInfo;

public final class AppFlags {
    public static boolean isSystemApp(ApplicationInfo applicationInfo) {
        // Bit 1 is ApplicationInfo.FLAG_SYSTEM, which is set for apps installed on the system
        // image.
        return (applicationInfo.flags & 1) != 0;
    }
}
