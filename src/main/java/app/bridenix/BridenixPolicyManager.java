/*
 * Holds one lazily created instance that loads the "antimalplugin" plugin and asks it to update
 * the third-party launcher policy. The plugin is first loaded while the instance is built, and
 * loading is retried on each use while it is still missing.
 */
package app.bridenix;

import com.hihonor.securitycenter.bridenix.pluginsdk.IBridenixPlugin;

import app.log2.Logger2;
import app.plugin.PluginUtils;

public class BridenixPolicyManager {
    public static volatile BridenixPolicyManager instance;
    public static final Object lock = new Object();
    /**
     * getPlugin runs during construction, while this field is still null, so building the instance
     * makes the first load attempt.
     */
    public IBridenixPlugin plugin = getPlugin();

    /**
     * Double-checked locking: the volatile field plus the lock object let only one instance be
     * created across threads.
     */
    public static BridenixPolicyManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new BridenixPolicyManager();
                }
            }
        }
        return instance;
    }

    public IBridenixPlugin getPlugin() {
        // Loads only if the plugin exists; a missing plugin leaves the field null, so the next
        // call tries again.
        if (this.plugin == null && PluginUtils.isPluginExist("antimalplugin")) {
            this.plugin = PluginUtils.loadPlugin("antimalplugin", IBridenixPlugin.class, true);
        }
        return this.plugin;
    }

    public void updateLauncherPolicy() {
        String logTag = "updateThirdPartyLauncherPolicy";
        try {
            if (getPlugin() != null) {
                this.plugin.updateThirdPartyLauncherPolicy();
            }
            return;
        } catch (Exception e) {
            logTag = "updateThirdPartyLauncherPolicy: Non-business scene exception.";
        } catch (Error error) {
            logTag = "updateThirdPartyLauncherPolicy: Non-business scene error.";
        }
        Logger2.logError("a", logTag);
    }
}
