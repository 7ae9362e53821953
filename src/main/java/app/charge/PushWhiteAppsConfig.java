/*
 * Reads the push white-apps XML config once, at class load, into a constant string. A null read
 * makes class initialization fail.
 */
package app.charge;

import app.helper.ConfigFileReader;
import app.helper.FeatureSwitch;
import kotlin.jvm.internal.Intrinsics;

public final class PushWhiteAppsConfig {
    public static final String whiteAppsConfig;

    static {
        FeatureSwitch.InstanceHolder.INSTANCE.getClass();
        String config = ConfigFileReader.read("xml/hsm/power/hsm_power_push_whiteapps.xml", true);
        Intrinsics.checkNotNull(config);
        whiteAppsConfig = config;
    }
}
