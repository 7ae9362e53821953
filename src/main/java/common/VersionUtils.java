package common;

import com.hihonor.android.os.Build;

/**
 * The system's feature version (MAGIC_SDK_INT) and comparisons against it.
 */
public final class VersionUtils {
    private VersionUtils() {
    }

    public static boolean isVersionAtLeast(int version, int minVersion) {
        return version >= minVersion;
    }

    /** Reads the current version. */
    public static final class Holder {
        private Holder() {
        }

        public static int currentVersion() {
            return Build.VERSION.MAGIC_SDK_INT;
        }
    }
}
