/*
 * Decides whether RCS is enabled by applying checks in priority order. Both system properties must
 * be true, and then the hn_rcs_enabler secure setting must be positive. After that, an explicit
 * hn_rcs_switcher secure setting wins when present. Otherwise the hn_rcs_switcher string in the
 * carrier config of the default data subscription decides. An absent or empty carrier value means
 * enabled, while a non-numeric one means disabled.
 */
package rcs.feature;

import android.content.Context;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.telephony.CarrierConfigManager;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;

import com.hihonor.android.os.SystemPropertiesEx;

import java.util.Objects;

import app.context2.SystemUtils;
import app.log2.Logger2;
public final class RcsFeatureEnabler {
    /**
     * Both flags are read once at class load and default to false when unset.
     */
    public static final boolean rcsProductConfig = SystemPropertiesEx.getBoolean("msc.config.rcs_product", false);
    public static final boolean rcsVendorConfig = SystemPropertiesEx.getBoolean("msc.config.rcs_vendor", false);

    public static boolean isRcsEnabled() {
        if (rcsProductConfig && rcsVendorConfig) {
            String exception = "isRcsEnabled: Context is null.";
            Context context = SystemUtils.appContext;
            if (Objects.nonNull(context)) {
                // Unset defaults to 0, so RCS stays off unless the setting has been written with a
                // positive value.
                if (Settings.Secure.getInt(context.getContentResolver(), "hn_rcs_enabler", 0) <= 0) {
                    return false;
                }
                int hnRcsSwitcher = Settings.Secure.getInt(context.getContentResolver(), "hn_rcs_switcher", -1);
                // -1 is the unset default. Any other stored value decides alone, and only 1
                // enables, so 0 or 2 disable.
                if (hnRcsSwitcher != -1) {
                    return hnRcsSwitcher == 1;
                }
                String carrierConfigStr = null;
                String carrierException = "getValueFromCarrierConfig: Unknown exception.";
                try {
                    CarrierConfigManager carrierConfigManager = (CarrierConfigManager) context.getSystemService("carrier_config");
                    // A null manager or a null bundle leaves carrierConfigStr null, which later
                    // counts as enabled.
                    PersistableBundle configForSubId = Objects.nonNull(carrierConfigManager) ? carrierConfigManager.getConfigForSubId(SubscriptionManager.getDefaultDataSubscriptionId()) : null;
                    if (Objects.nonNull(configForSubId)) {
                        carrierConfigStr = configForSubId.getString("hn_rcs_switcher");
                    }
                } catch (SecurityException securityException) {
                    // On any failure the string stays null, so the outcome is still true after
                    // logging.
                    carrierException = "getValueFromCarrierConfig: Wrong state.";
                    Logger2.logError("HwRcsFeatureEnabler", carrierException);
                } catch (Exception unknownException) {
                    Logger2.logError("HwRcsFeatureEnabler", carrierException);
                }
                // A carrier that does not set the key leaves RCS enabled by default.
                if (TextUtils.isEmpty(carrierConfigStr)) {
                    return true;
                }
                String parseErrorMsg = "isRcsEnabled: Unknown exception.";
                try {
                    // "1" gives true and "0" gives false. " 1", with its leading space, throws and
                    // gives false.
                    return Integer.parseInt(carrierConfigStr) == 1;
                } catch (NumberFormatException numberFormatException) {
                    Logger2.logError("HwRcsFeatureEnabler", parseErrorMsg);
                    return false;
                }

            } else {
                // Without an app context the answer is false.
                Logger2.logError("HwRcsFeatureEnabler", exception);
                return false;
            }
        }
        return false;
    }
}
