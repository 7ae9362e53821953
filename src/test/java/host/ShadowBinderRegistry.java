package host;

import android.os.IBinder;
import android.os.ServiceManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Host stand-in: Robolectric's service registry drops added services, so the binders the app
 * publishes itself (the security service, the hold service) are kept here and handed back by name.
 */
@Implements(ServiceManager.class)
public class ShadowBinderRegistry extends ShadowServiceManager {
    private static final Map<String, IBinder> ADDED = new HashMap<>();

    @Implementation
    protected static synchronized void addService(String name, IBinder service) {
        ADDED.put(name, service);
    }

    @Implementation
    protected static synchronized IBinder getService(String name) {
        IBinder added = ADDED.get(name);
        return added != null ? added : ShadowServiceManager.getService(name);
    }

    @Implementation
    protected static synchronized IBinder checkService(String name) {
        IBinder added = ADDED.get(name);
        return added != null ? added : ShadowServiceManager.checkService(name);
    }

    @Resetter
    public static synchronized void resetAdded() {
        ADDED.clear();
        ShadowServiceManager.reset();
    }
}
