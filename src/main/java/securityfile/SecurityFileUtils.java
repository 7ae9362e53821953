package securityfile;

import android.content.Context;

import security.SecurityProfileUtils;

import java.io.File;

/**
 * The downloaded security profile files in the user's cache folder.
 */
public final class SecurityFileUtils {
    private SecurityFileUtils() {
    }

    /** The cached file fileName of the context's user (it may not exist yet). */
    public static File getFile(Context context, String fileName) {
        return new File(SecurityProfileUtils.getUserCacheDir(context, fileName));
    }
}
