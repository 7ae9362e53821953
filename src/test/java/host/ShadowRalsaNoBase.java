package host;

import android.content.res.AssetManager;

import com.hihonor.ralsano.RalsaNoImpl;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Host stand-in: the device's charging library (RalsaNoBase, which RalsaNoImpl loads) is not on
 * this host, so its native calls are answered here. Its power states (by feature id), its
 * share-preference items (by file and id) and the values and events it was sent are kept in
 * memory, for the running application only; a read answers what was set, or "" for nothing. The
 * update-client config the device's library holds is set by a test. Being shadowed, RalsaNoImpl is
 * instrumented, and Robolectric makes its System.loadLibrary a no-op.
 */
@Implements(RalsaNoImpl.class)
public class ShadowRalsaNoBase {
    private static final Map<String, String> POWER_STATES = new HashMap<>();
    private static final Map<String, String> PREFERENCES = new HashMap<>();
    private static final Map<String, String> VALUES = new HashMap<>();
    private static final List<String> EVENTS = new ArrayList<>();
    private static String hwoucConfig = "";
    private static Object owner;

    /** A new test's application starts with a library that holds nothing. */
    private static synchronized void fresh() {
        if (owner != RuntimeEnvironment.getApplication()) {
            owner = RuntimeEnvironment.getApplication();
            POWER_STATES.clear();
            PREFERENCES.clear();
            VALUES.clear();
            EVENTS.clear();
            hwoucConfig = "";
        }
    }

    public static synchronized Map<String, String> powerStates() {
        fresh();
        return POWER_STATES;
    }

    public static synchronized Map<String, String> values() {
        fresh();
        return VALUES;
    }

    public static synchronized List<String> events() {
        fresh();
        return EVENTS;
    }

    public static synchronized void setHwoucConfig(String config) {
        fresh();
        hwoucConfig = config;
    }

    @Implementation
    protected static synchronized String nativeGetPowerState(String path) {
        return powerStates().getOrDefault(path, "");
    }

    @Implementation
    protected static synchronized int nativeSetPowerState(String path, String state) {
        powerStates().put(path, state);
        return 0;
    }

    @Implementation
    protected static synchronized String nativeGetSharePreferenceStringItem(String path, String option) {
        fresh();
        return PREFERENCES.getOrDefault(path + "/" + option, "");
    }

    @Implementation
    protected static synchronized boolean nativeSetSharePreferenceStringItem(String path, String option, String data) {
        fresh();
        PREFERENCES.put(path + "/" + option, data);
        return true;
    }

    @Implementation
    protected static synchronized String nativeGetHwoucConfig() {
        fresh();
        return hwoucConfig;
    }

    @Implementation
    protected static String nativeGetProductModel() {
        return "";
    }

    @Implementation
    protected static String nativeGetDobhTable(int index) {
        return "";
    }

    @Implementation
    protected static String nativeGetDobhStringTableItem(String index, int itemID) {
        return "";
    }

    @Implementation
    protected static int nativeStartStrategy(String path, AssetManager assertMgr) {
        return 0;
    }

    @Implementation
    protected static void nativeStopStrategy() {
    }

    @Implementation
    protected static synchronized void nativeUpdateEvent(String event) {
        events().add(event);
    }

    @Implementation
    protected static synchronized void nativeUpdateValue(String valueID, String value) {
        values().put(valueID, value);
    }
}
