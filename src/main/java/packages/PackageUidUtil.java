package packages;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.context2.SystemUtils;
import app.log.HwLog2;

/**
 * Uid of an installed package for the current user.
 */
public final class PackageUidUtil {
    private PackageUidUtil() {
    }

    /**
     * The package's uid, or -1 when it is not installed (or the name is empty).
     */
    public static int getUid(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return -1;
        }
        try {
            return SystemUtils.getAppContext().getPackageManager().getPackageUid(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            HwLog2.warnLog("PackageUidUtil", "getUid: package not found");
            return -1;
        }
    }
}
