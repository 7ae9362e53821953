package host;

import android.os.IBinder;

import com.android.internal.widget.ILockSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Host stand-in: Robolectric has no lock-settings service ("lock_settings"), which the framework's
 * LockPatternUtils and the app ask about the lock screen. Here no screen-lock credential is set, and
 * the lock settings (by key and user) are kept in memory, each answering its default until set.
 */
@Implements(ILockSettings.Stub.class)
public class ShadowLockSettingsService {
    private static final Map<String, Object> SETTINGS = new HashMap<>();
    private static final ILockSettings SERVICE = (ILockSettings) Proxy.newProxyInstance(
            ILockSettings.class.getClassLoader(), new Class<?>[] {ILockSettings.class},
            (proxy, method, args) -> answer(method.getName(), method.getReturnType(), args));

    @Implementation
    protected static ILockSettings asInterface(IBinder binder) {
        return SERVICE;
    }

    private static synchronized Object answer(String name, Class<?> type, Object[] args) {
        if ("getCredentialType".equals(name)) {
            return -1; // LockPatternUtils.CREDENTIAL_TYPE_NONE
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

    @Resetter
    public static synchronized void reset() {
        SETTINGS.clear();
    }
}
