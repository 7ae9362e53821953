package app.wifi;

import app.plugin.PluginUtils;

import com.hihonor.securitycenter.wifisecure.pluginsdk.IWifiSecurePlugin;

/**
 * Wifi secure proxy.
 *
 */
public final class WifiSecureProxy {
    /**
     * Plugin instance.
     */
    public IWifiSecurePlugin plugin;

    /**
     * construction.
     */
    public WifiSecureProxy() {
        // The load may yield null. Callers go through ensurePlugin before using plugin.
        plugin = PluginUtils.<IWifiSecurePlugin>loadPlugin("wifisecure", IWifiSecurePlugin.class, false);
    }

    /**
     * Holder.
     */
    public static final class Holder {
        /**
         * Construct for wifi secure proxy.
         */
        public static final WifiSecureProxy INSTANCE = new WifiSecureProxy();
    }

    /**
     * Check object, ensure the plugin is not null.
     *
     * @return true:ok, false:bad
     */
    public boolean ensurePlugin() {
        // Reloads only while plugin is null. Once a load succeeds, that instance is reused.
        if (plugin != null) {
            return true;
        }
        plugin = PluginUtils.<IWifiSecurePlugin>loadPlugin("wifisecure", IWifiSecurePlugin.class, false);
        return plugin != null;
    }
}
