/*
 * Loads the "solneria" plugin once into a shared holder; the nested class defers creation until
 * instance is first read, and JVM class initialization makes that setup run once across threads.
 */
package app.solneria;

import app.plugin.PluginUtils;

import com.hihonor.securitycenter.solneria.pluginsdk.ISolneRiaPlugin;

public final class SolneRiaPluginHolder {
    public ISolneRiaPlugin plugin;

    public SolneRiaPluginHolder() {
        plugin = PluginUtils
                .loadPlugin("solneria", ISolneRiaPlugin.class, false);
    }

    public static final class SingletonHolder {
        public static final SolneRiaPluginHolder instance = new SolneRiaPluginHolder();
    }
}
