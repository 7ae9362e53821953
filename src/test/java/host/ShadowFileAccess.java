package host;

import android.system.ErrnoException;
import android.system.OsConstants;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

import java.io.File;

/**
 * Host stand-in for the kernel's access check (Os.access, which the media scan asks whether a file
 * is there): Robolectric leaves the native call unanswered, so it reads false for every file. Here
 * it answers from the host's file system, as a phone's kernel does: true, or ENOENT for a missing
 * file and EACCES for a refused mode. Robolectric's other file calls (ShadowLinux) stay as they are.
 */
@Implements(className = "libcore.io.Linux", isInAndroidSdk = false)
public class ShadowFileAccess extends ShadowLinux {
    @Implementation
    protected boolean access(String path, int mode) throws ErrnoException {
        File file = new File(path);
        if (!file.exists()) {
            throw new ErrnoException("access", OsConstants.ENOENT);
        }
        if ((mode & OsConstants.R_OK) != 0 && !file.canRead() || (mode & OsConstants.W_OK) != 0 && !file.canWrite()
                || (mode & OsConstants.X_OK) != 0 && !file.canExecute()) {
            throw new ErrnoException("access", OsConstants.EACCES);
        }
        return true;
    }
}
