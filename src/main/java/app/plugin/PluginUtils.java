/*
 * Loads feature modules shipped as APK splits and checks whether one is installed. loadPlugin
 * resolves a split context by name, initialises the plugin manager, loads the plugin and returns
 * it only if it has the requested type. isPluginExist scans the names the manager reports.
 */
package app.plugin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.hihonor.android.app.pluginmanager.IPlugin;
import com.hihonor.android.app.pluginmanager.PluginLoader;
import com.hihonor.android.app.pluginmanager.PluginManager;

import app.check.ProfileUtils;
import app.context2.SystemUtils;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.log2.Logger2;
import app.notification2.PhoneUtil;

public final class PluginUtils {
    @Nullable
    public static <T extends IPlugin> T loadPlugin(String name, Class<T> cls, boolean allowAnyUser) {
        String log;
        if (!TextUtils.isEmpty(name)) {
            if (PhoneUtil.checkCurrentUserOwner(false) || allowAnyUser) {
                HwLog2.infoLog("PluginUtils", "loadPlugin: " + name);
                Context splitContext = null;
                try {
                    // createContextForSplit throws NameNotFoundException when no split has this
                    // name; the context then stays null, and the branch below reports it.
                    splitContext = SystemUtils.getAppContext().createContextForSplit(name);
                } catch (PackageManager.NameNotFoundException unused) {
                    ProfileUtils.logPair("not found the plugin: ", name, "PluginUtils");
                }
                if (splitContext == null) {
                    log = "splitContext is null";
                } else {
                    PluginManager.init(SystemUtils.getAppContext());
                    T t = (T) PluginLoader.loadPlugin(splitContext, name);
                    if (t == null) {
                        log = "plugin is null";
                    } else if (cls.isAssignableFrom(t.getClass())) {
                        Logger2.logInfo("PluginUtils", "loadPlugin: success");
                        return t;
                    } else {
                        log = LogUtil.newBuilder("plugin isn't: ").append(cls.getSimpleName()).toString();
                    }
                }
            } else {
                log = "plugin load error, don't support current user.";
            }
        } else {
            log = "parameter is null.";
        }
        Logger2.logError("PluginUtils", log);
        return null;
    }

    public static boolean isPluginExist(String name) {
        if (TextUtils.isEmpty(name)) {
            Logger2.logError("PluginUtils", "isPluginExist: pluginName is empty");
            return false;
        }
        // A null array counts as no plugins; the loop stops at the first exact, case-sensitive
        // match.
        String[] plugins = PluginManager.getPluginNames(SystemUtils.getAppContext());
        boolean exist = false;
        if (plugins != null) {
            int length = plugins.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                } else if (name.equals(plugins[i])) {
                    exist = true;
                    break;
                } else {
                    i++;
                }
            }
        }
        Logger2.logInfo("PluginUtils", name + ", isPluginExist in local: " + exist);
        return exist;
    }
}
