package host;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * Host stand-in: Robolectric hands the device's data directory ("/data") straight to the host's
 * file system, so databases the app keeps there (the app-lock store under /data/misc) would outlive
 * the test run and be shared by every run. Here the data directory is the test's own temporary one.
 */
@Implements(Environment.class)
public class ShadowDataDirectory extends ShadowEnvironment {
    @Implementation
    protected static File getDataDirectory() {
        return RuntimeEnvironment.getTempDirectory().createIfNotExists("data").toFile();
    }
}
