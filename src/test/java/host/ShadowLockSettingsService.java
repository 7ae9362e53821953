package host;

import android.os.IBinder;

import com.android.internal.widget.ILockSettings;
import com.android.internal.widget.LockscreenCredential;
import com.android.internal.widget.VerifyCredentialResponse;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Host stand-in: Robolectric has no lock-settings service ("lock_settings"), which the framework's
 * LockPatternUtils and the app ask about the lock screen. Here no screen-lock credential is set unless the
 * running test sets one (setScreenLock) for the phone's user (0), which a check then compares with what the user entered; the
 * lock settings (by key and user) are kept in memory for the running test, each answering its default until set.
 */
@Implements(ILockSettings.Stub.class)
public class ShadowLockSettingsService {
    private static final Map<String, Object> SETTINGS = new HashMap<>();
    private static int credentialType;
    private static byte[] credential;
    private static Object owner; // the application of the test that set the screen lock
    private static Object settingsOwner; // the application of the test whose settings these are
    private static final ILockSettings SERVICE = (ILockSettings) Proxy.newProxyInstance(
            ILockSettings.class.getClassLoader(), new Class<?>[] {ILockSettings.class},
            (proxy, method, args) -> answer(method.getName(), method.getReturnType(), args));

    @Implementation
    protected static ILockSettings asInterface(IBinder binder) {
        return SERVICE;
    }

    private static synchronized Object answer(String name, Class<?> type, Object[] args) {
        boolean screenLock = owner == RuntimeEnvironment.getApplication();
        if (settingsOwner != RuntimeEnvironment.getApplication()) { // each test starts from the defaults
            settingsOwner = RuntimeEnvironment.getApplication();
            SETTINGS.clear();
        }
        if ("getCredentialType".equals(name)) {
            return screenLock && (int) args[0] == 0 ? credentialType : -1; // -1: LockPatternUtils.CREDENTIAL_TYPE_NONE (another user has none)
        }
        if ("checkCredential".equals(name)) {
            boolean same = screenLock && Arrays.equals(credential, ((LockscreenCredential) args[0]).getCredential());
            return same ? VerifyCredentialResponse.OK : VerifyCredentialResponse.ERROR;
        }
        if (args != null && args.length == 3 && args[0] instanceof String && args[2] instanceof Integer) {
            String key = args[0] + "/" + args[2];
            if (name.startsWith("set")) {
                SETTINGS.put(key, args[1]);
                return null;
            }
            if (name.startsWith("get")) {
                return SETTINGS.getOrDefault(key, args[1]);
            }
        }
        return type == boolean.class ? (Object) false : type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : null;
    }

    /** The running test's screen lock: its credential type (LockPatternUtils.CREDENTIAL_TYPE_PIN, ...) and secret. */
    public static synchronized void setScreenLock(int type, String secret) {
        owner = RuntimeEnvironment.getApplication();
        credentialType = type;
        credential = secret.getBytes();
    }

    @Resetter
    public static synchronized void reset() {
        SETTINGS.clear();
    }
}
