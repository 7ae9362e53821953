/*
 * Wraps one multi-process SharedPreferences file picked at construction, offering boolean and long
 * reads and writes. The one-argument constructor opens hwCloudSecurity, using
 * SystemUtils.appContext when context is null; the two-argument one maps a logical name to a file
 * and leaves prefs null for unknown names. Each accessor checks prefs first, so such a store
 * yields defaults and failed writes rather than throwing.
 */
package app.rainbow.config2;

import android.content.Context;
import android.content.SharedPreferences;
import app.context2.SystemUtils;

public final class PreferenceStore {
    /**
     * Null only after the two-argument constructor meets an unmapped name; being public and
     * non-final, any holder of the store may reassign it.
     */
    public SharedPreferences prefs;

    public PreferenceStore(Context context) {
        this.prefs = (context != null ? context : SystemUtils.appContext).getSharedPreferences(
                "hwCloudSecurity", Context.MODE_MULTI_PROCESS);
    }

    /**
     * get PreferenceStore
     *
     * @param context context
     * @param name name
     */
    public PreferenceStore(Context context, String name) {
        SharedPreferences sharedPreferences;
        // A null name throws NullPointerException from the String switch, and context must be
        // non-null for every mapped name. Example: traffic_classification opens TrafficConfig,
        // media_scan_config opens MediaScanConfig.
        switch (name) {
            case "RainbowConfigPoint":
                sharedPreferences = context.getSharedPreferences("RainbowConfigPoint", Context.MODE_MULTI_PROCESS);
                break;
            case "traffic_classification":
                sharedPreferences = context.getSharedPreferences("TrafficConfig", Context.MODE_MULTI_PROCESS);
                break;
            case "iSecuritySignature":
                sharedPreferences = context.getSharedPreferences("iSecuritySignature", Context.MODE_MULTI_PROCESS);
                break;
            case "cloudProperties":
                sharedPreferences = context.getSharedPreferences("cloudProperties", Context.MODE_MULTI_PROCESS);
                break;
            case "media_scan_config":
                sharedPreferences = context.getSharedPreferences("MediaScanConfig", Context.MODE_MULTI_PROCESS);
                break;
            case "gallery_garbage_album_list":
                sharedPreferences = context.getSharedPreferences("GalleryGarbageAlbumList", Context.MODE_MULTI_PROCESS);
                break;
            case "iSecurityPolicy":
                sharedPreferences = context.getSharedPreferences("iSecurityPolicy.xml", Context.MODE_MULTI_PROCESS);
                break;
            case "thirdPartyManagerControl":
                sharedPreferences = context.getSharedPreferences("thirdPartyManagerControl", Context.MODE_MULTI_PROCESS);
                break;
            default:
                sharedPreferences = null;
                break;
        }
        this.prefs = sharedPreferences;
    }

    /**
     * Both an absent key and a null prefs read as false; there is no caller-supplied default,
     * unlike getLong.
     */
    public final boolean getBoolean(String key) {
        SharedPreferences sharedPreferences = this.prefs;
        return sharedPreferences != null ? sharedPreferences.getBoolean(key, false) : false;
    }

    /**
     * Returns defValue both when the key is absent and when prefs is null.
     */
    public final long getLong(String key, long defValue) {
        SharedPreferences sharedPreferences = this.prefs;
        return sharedPreferences != null ? sharedPreferences.getLong(key, defValue) : defValue;
    }

    /**
     * Commits synchronously and returns the commit result; returns false without writing if prefs,
     * the editor or the chained editor is null.
     */
    public final boolean putBoolean(String key, boolean value) {
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                SharedPreferences.Editor updatedEditor = editor.putBoolean(key, value);
                if (updatedEditor != null) {
                    return updatedEditor.commit();
                }
            }
        }
        return false;
    }

    /**
     * Takes value before key, the reverse of putBoolean. The commit result is dropped, so callers
     * cannot tell whether the write succeeded.
     */
    public final void putLong(long value, String key) {
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                SharedPreferences.Editor updatedEditor = editor.putLong(key, value);
                if (updatedEditor != null) {
                    updatedEditor.commit();
                }
            }
        }
    }
}
