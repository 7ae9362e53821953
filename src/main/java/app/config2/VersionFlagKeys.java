/*
 * Maps a version key to the key of its update flag, using a fixed table for six known versions and
 * appending "UpdateFlag" for anything else.
 */
package app.config2;

import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import collections.impl.MapUtils;
public final class VersionFlagKeys {
    public static final Map<String, String> VERSION_FLAG_KEYS = MapUtils.mapOf(new Pair<>("phoneVersion", "phoneVersionUpdateFlag"),
            new Pair<>("notificationVersion", "notificationVersionUpdateFlag"),
            new Pair<>("unifiedPowerAppsVersion", "unifiedPowerAppsVersionUpdateFlag"),
            new Pair<>("messageSafeVersion", "messageSafeVersionUpdateFlag"),
            new Pair<>("galnoVioVersion", "galnoVioVersionUpdateFlag"),
            new Pair<>("trafficBaselineVersion", "trafficBaselineVersionUpdateFlag"));

    public static String getUpdateFlagKey(String versionKey) {
        Intrinsics.checkNotNullParameter(versionKey, "");
        String flagKey = VERSION_FLAG_KEYS.get(versionKey);
        // Example: "fooVersion" is not in the table, so "fooVersionUpdateFlag" is returned; all
        // six table entries follow the same pattern, so the fallback would give the same results
        // for them.
        if (flagKey == null) {
            return versionKey + "UpdateFlag";
        }
        return flagKey;
    }
}
