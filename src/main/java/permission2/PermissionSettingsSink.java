/*
 * Collects permission flags and extra values, then serializes them to JSON and passes the bytes to
 * the security profile manager in a Bundle. Callers fill permissionFlags and additionals and then
 * call sink; the maps are not cleared afterwards, so another sink call sends the same data again.
 */
package permission2;

import app.helper.LogUtil;

import android.os.Bundle;
import android.util.Log;

import com.hihonor.android.securityprofile.SecurityProfileManager;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.log2.Logger2;

public final class PermissionSettingsSink
{
    private static final String PERMISSION_SETTINGS_TAG = "Permission_Settings";

    private static final String PACKAGE_ADDITIONALS_JSON_KEY = "packageAdditionals";

    private static final String PERMISSION_FLAGS_JSON_KEY = "permissionFlags";

    private static final String POLICY_TYPE_PERMISSIONSETTINGS_CONST = "PermissionSettings";

    private static final String POLICY_TYPE_JSON_KEY = "policyType";

    private static final String POLICY_BLOCK_JSON_KEY = "policyBlock";

    /**
     * Flag value per key; sink wraps each one in its own object under packageAdditionals.
     */
    public final HashMap<String, Integer> permissionFlags = new HashMap();

    /**
     * Arbitrary values written as top-level keys of the outgoing JSON.
     */
    public final HashMap<String, Object> additionals = new HashMap();

    // Hands the collected settings to the security profile as a "PermissionSettings" policy block.
    public final void sink()
    {
        // Only permissionFlags decides this; with no flags, nothing is sent even if additionals
        // holds entries.
        if (permissionFlags.isEmpty())
        {
            Logger2.logDebug(PERMISSION_SETTINGS_TAG, "No additionals.");
            return;
        }
        else
        {
            JSONObject objectToSink = new JSONObject();
            Iterator iterator = additionals.entrySet().iterator();
            while (iterator.hasNext())
            {
                Map.Entry<String, Object> entry = (Map.Entry)iterator.next();
                try
                {
                    objectToSink.put(entry.getKey(), entry.getValue());
                }
                catch (JSONException e)
                {
                    // A failed put skips only that key; the rest still go out.
                    Logger2.logWarning("Permission_Settings", LogUtil.newBuilder("Failed to sink : ").append(entry.getKey()).toString());
                }
            }
            JSONObject allSettings = new JSONObject();

            for (Map.Entry<String, Integer> entry : permissionFlags.entrySet())
            {
                try
                {
                    // Example: flags {p: 4} and additionals {v: 1} give
                    // {"v":1,"packageAdditionals":{"p":{"permissionFlags":4}}}.
                    JSONObject settingJson = new JSONObject();
                    settingJson.put(PERMISSION_FLAGS_JSON_KEY, entry.getValue());
                    allSettings.put(entry.getKey(), settingJson);
                }
                catch (JSONException e)
                {
                    Logger2.logWarning(PERMISSION_SETTINGS_TAG, LogUtil.newBuilder("Failed to sink: ")
                            .append(entry.getKey()).toString());
                }
            }

            try
            {
                // Written after the additionals, so an additional named packageAdditionals is
                // replaced by the flags object.
                objectToSink.put(PACKAGE_ADDITIONALS_JSON_KEY, allSettings);
                byte[] policyBlock = objectToSink.toString().getBytes(StandardCharsets.UTF_8);
                Bundle bundle = new Bundle();
                bundle.putString(POLICY_TYPE_JSON_KEY, POLICY_TYPE_PERMISSIONSETTINGS_CONST);
                bundle.putByteArray(POLICY_BLOCK_JSON_KEY, policyBlock);
                // The Bundle carries the policy type string and the UTF-8 bytes of the JSON text.
                SecurityProfileManager.getDefault().setHwSignedInfoToSEAPP(bundle);
            }
            catch (JSONException e)
            {
                // If the final put fails, the manager is never called and only an error is logged.
                Log.e(PERMISSION_SETTINGS_TAG,
                        LogUtil.newBuilder("Failed to sink permission settings: ").append(e.getMessage()).toString());
            }
            return;
        }
    }
}
