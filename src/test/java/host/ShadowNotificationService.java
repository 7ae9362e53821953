/*
 * Serves every INotificationManager call through one proxy that getService hands out. Each call
 * goes to answer, which first empties all the maps when the running test's application differs
 * from the one that last called, then builds a package/uid key from the first two arguments and
 * dispatches by method name. Setters store the third argument under that key, and getters return
 * the stored value or the device default. Channels are kept per key in insertion order.
 */
package host;

import android.app.INotificationManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.pm.ParceledListSlice;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Host stand-in: Robolectric's notification service keeps nothing per package, so the system's
 * per-app notification settings that the app reads and writes through INotificationManager (on/off,
 * badge, bubbles, channels, keyed by package and uid) are kept here in memory. Everything else
 * answers the type's default, as Robolectric's own service does.
 */
@Implements(NotificationManager.class)
public class ShadowNotificationService extends ShadowNotificationManager {
    /**
     * Every map here is keyed by "package/uid", such as "com.example/10050" for a call with
     * arguments ("com.example", 10050, ...).
     */
    private static final Map<String, Boolean> ENABLED = new HashMap<>();
    private static final Map<String, Boolean> BADGE = new HashMap<>();
    private static final Map<String, Integer> BUBBLES = new HashMap<>();
    private static final Map<String, Map<String, NotificationChannel>> CHANNELS = new HashMap<>();
    private static final INotificationManager SERVICE = (INotificationManager) Proxy.newProxyInstance(
            INotificationManager.class.getClassLoader(), new Class<?>[] {INotificationManager.class},
            (proxy, method, args) -> answer(proxy, method, args));

    @Implementation
    protected static INotificationManager getService() {
        return SERVICE;
    }

    /** The application the state belongs to: a new test's application starts with none. */
    private static Object owner;

    private static Map<String, NotificationChannel> channels(String key) {
        return CHANNELS.computeIfAbsent(key, k -> new LinkedHashMap<>());
    }

    /**
     * The owner check, the clearing and the read or write that follows all run under one
     * class-wide lock, so a call from another thread never sees half-cleared state.
     */
    private static synchronized Object answer(Object proxy, Method method, Object[] args) {
        if (owner != RuntimeEnvironment.getApplication()) {
            owner = RuntimeEnvironment.getApplication();
            ENABLED.clear();
            BADGE.clear();
            BUBBLES.clear();
            CHANNELS.clear();
        }
        // Calls whose first argument is not a String, or that have fewer than two arguments, all
        // share the key "".
        String key = args != null && args.length > 1 && args[0] instanceof String ? args[0] + "/" + args[1] : "";
        switch (method.getName()) {
            case "areNotificationsEnabledForPackage":
                // A package never set reads as enabled, and canShowBadge below likewise reads true
                // until set.
                return ENABLED.getOrDefault(key, true);
            case "setNotificationsEnabledForPackage":
                ENABLED.put(key, (Boolean) args[2]);
                return null;
            case "canShowBadge":
                return BADGE.getOrDefault(key, true);
            case "setShowBadge":
                BADGE.put(key, (Boolean) args[2]);
                return null;
            case "setBubblesAllowed":
                BUBBLES.put(key, (Integer) args[2]);
                return null;
            case "getBubblePreferenceForPackage":
                return BUBBLES.getOrDefault(key, NotificationManager.BUBBLE_PREFERENCE_NONE);
            case "createNotificationChannelsForPackage":
                // A channel whose id is already stored replaces the old one in place; the
                // LinkedHashMap keeps the id's first position, so listing order stays the order of
                // first creation.
                for (Object channel : ((ParceledListSlice<?>) args[2]).getList()) {
                    channels(key).put(((NotificationChannel) channel).getId(), (NotificationChannel) channel);
                }
                return null;
            case "updateNotificationChannelForPackage":
                channels(key).put(((NotificationChannel) args[2]).getId(), (NotificationChannel) args[2]);
                return null;
            case "getNotificationChannelsForPackage":
                // The list is a fresh copy of the references, so the caller can change it without
                // touching the stored map; the channel objects themselves are shared.
                return new ParceledListSlice<>(new ArrayList<>(channels(key).values()));
            case "getNotificationChannelForPackage":
                // An unknown channel id gives null.
                return channels(key).get((String) args[2]);
            // Object methods also reach this handler; without these cases equals and hashCode
            // would fall to the defaults below, making the proxy unequal to itself and unusable as
            // a map key.
            case "hashCode":
                return System.identityHashCode(proxy);
            case "equals":
                return proxy == args[0];
            case "toString":
                return "host notification service";
            default:
                // Primitive return types need a non-null value, since a proxy handler returning
                // null for a primitive throws NullPointerException; object types get null.
                Class<?> type = method.getReturnType();
                if (type == boolean.class) {
                    return false;
                }
                if (type == int.class || type == long.class || type == float.class) {
                    return type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : (Object) 0f;
                }
                return null;
        }
    }
}
