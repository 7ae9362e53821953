/*
 * Keeps app labels and three per-app boolean flag maps in memory and mirrors each into a
 * SharedPreferences file of the same name. loadBoolMap and the reload branch of getLabelMap
 * rebuild a map from its file, while saveMap and saveAll write maps back. getLabelMap drops all
 * cached labels when the device language differs from the one last stored.
 */
package app.applist;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.context2.SystemUtils;
import app.dispatch2.PrefsEntryWriter;
import app.log.HwLog2;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AppInfoManager {

    /**
     * Label cache; only String values survive reloading from preferences.
     */
    @NonNull
    public final ConcurrentHashMap labelMap = new ConcurrentHashMap();

    @NonNull
    public final ConcurrentHashMap forbidMap = new ConcurrentHashMap();

    @NonNull
    public final ConcurrentHashMap showMap = new ConcurrentHashMap();

    @NonNull
    public final ConcurrentHashMap superNotificationShowMap = new ConcurrentHashMap();

    public static final class AppInfoHolder {
        public static final AppInfoManager INSTANCE = new AppInfoManager();
    }

    @NonNull
    public static ConcurrentHashMap loadBoolMap(String name) {
        Map saved = SharedPreferencesUtils.getAll(SystemUtils.appContext, name);
        ConcurrentHashMap result = new ConcurrentHashMap();
        if (saved == null) {
            return result;
        }
        for (Map.Entry entry : (Set<Map.Entry>) saved.entrySet()) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            if (key != null && (value instanceof Boolean)) {
                result.put(key, (Boolean) value);
            }
        }
        return result;
    }

    public static void saveMap(String name, @NonNull ConcurrentHashMap concurrentHashMap) {
        SharedPreferences.Editor editor = SystemUtils.appContext
                .getSharedPreferences(name, Context.MODE_MULTI_PROCESS).edit();
        concurrentHashMap.forEach(new PrefsEntryWriter(1, editor));
        editor.apply();
    }

    public final ConcurrentHashMap getLabelMap() {
        Context context = SystemUtils.appContext;
        // With no stored language the saved value is "", so the first call counts as a language
        // change.
        String savedLanguage = !TextUtils.isEmpty("language") ? context.getSharedPreferences(
                "com.hihonor.notificationmanager.setting_preference",
                Context.MODE_MULTI_PROCESS).getString("language", "") : "";
        String language = Locale.getDefault().getLanguage();
        if (!savedLanguage.equals(language)) {
            // Labels are locale dependent, so drop the cached ones
            this.labelMap.clear();
            // The file is cleared before the now-empty map is saved. The new language is then
            // stored, so the next call under the same locale keeps the cache.
            SystemUtils.appContext.getSharedPreferences("labelMap", Context.MODE_MULTI_PROCESS).edit().clear().apply();
            saveMap("labelMap", this.labelMap);
            SharedPreferencesUtils.setDefaultValue(SystemUtils.appContext, "language", language);
        } else if (this.labelMap.isEmpty()) {
            ConcurrentHashMap concurrentHashMap = this.labelMap;
            Map saved = SharedPreferencesUtils.getAll(SystemUtils.appContext, "labelMap");
            ConcurrentHashMap stringMap = new ConcurrentHashMap();
            if (saved != null) {
                for (Map.Entry entry : (Set<Map.Entry>) saved.entrySet()) {
                    String key = (String) entry.getKey();
                    Object value = entry.getValue();
                    if (key != null && (value instanceof String)) {
                        stringMap.put(key, (String) value);
                    }
                }
            }
            concurrentHashMap.putAll(stringMap);
        } else {
            HwLog2.infoLog("AppInfoManager", "No need to put label map.");
        }
        return this.labelMap;
    }

    /**
     * Writes all four maps, each to its own preferences file.
     */
    public final void saveAll() {
        saveMap("labelMap", this.labelMap);
        saveMap("forbidMap", this.forbidMap);
        saveMap("showMap", this.showMap);
        saveMap("superNotificationShowMap", this.superNotificationShowMap);
    }
}
