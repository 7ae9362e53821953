package hideapp.util;

import android.content.pm.ApplicationInfo;

public final class AppFlags {
    public static boolean isSystemApp(ApplicationInfo applicationInfo) {
        // FLAG_SYSTEM is set for apps installed on the system image.
        return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }
}
