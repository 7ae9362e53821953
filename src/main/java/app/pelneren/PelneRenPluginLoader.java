package app.pelneren;

import app.plugin.PluginUtils;

import com.hihonor.securitycenter.pelneren.pluginsdk.IPelneRenPlugin;

public final class PelneRenPluginLoader {
    public static IPelneRenPlugin plugin;

    public PelneRenPluginLoader() {
        // Loads the "pelneren" plugin into the static field once, and only when PluginUtils
        // reports it present; otherwise it stays null.
        if (plugin == null && PluginUtils.isPluginExist("pelneren")) {
            plugin = PluginUtils.loadPlugin("pelneren", IPelneRenPlugin.class, false);
        }
        plugin = plugin;
    }

    public static final class InstanceHolder {
        // 将真正的实例持有放在内部类中
        public static final PelneRenPluginLoader INSTANCE = new PelneRenPluginLoader();
    }


}
