/*
 * Drives entry into privacy moment mode and supplies the helpers around it. On first
 * initialization the class loads the activities this mode disables from an asset JSON file, using
 * SystemUtils.appContext as it stands at that moment. enterPrivacyMoment broadcasts the change to
 * three packages and switches component states through setActivityStates. It then records a
 * statistic and the entry time and finally hands off to PrivacyModeManager. The other helpers read
 * string arrays from asset JSON, query mode and scene state, and open the entrance activity, with
 * authentication first when the keyguard is secure.
 */
package app.privacy;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.android.app.usescene.UseSceneManager;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.securitycenter.entry.DisableActivityEntry;
import com.hihonor.securitycenter.privacymoment.PrivacyMomentEntranceActivity;
import com.hihonor.securitycenter.privacymoment.PrivacyMomentInterceptNoticeActivity;

import app.brain.util.BrainUtils;
import app.context2.SystemUtils;
import app.log2.Logger2;
import stat.client.NorleLor;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PrivacyMomentUtils {
    /**
     * Asset-relative paths under privacymoment, in the form loadJsonList takes as its listPath
     * argument.
     */
    public static final String allowListPath = "privacymoment"
            + File.separator + "allowlist.json";
    /**
     * Filled only by the static initializer. It stays empty when nothing is loaded and keeps any
     * entries parsed before a parse error stopped the loop.
     */
    public static final ArrayList<DisableActivityEntry> disabledActivities;
    public static final String disallowListPath = "privacymoment"
            + File.separator + "disallowlist.json";
    public static final String ignoreBroadcastListPath = "privacymoment"
            + File.separator + "ignorebroadcastlist.json";
    public static final String logTag = PrivacyMomentUtils.class.getSimpleName();

    static {
        String disableAppListPath = "privacymoment"
                + File.separator + "disallowactivities.json";

        disabledActivities = new ArrayList<>();
        JSONObject jsonObject = BrainUtils.readJsonObjectFromAssets(
                SystemUtils.appContext, disableAppListPath);
        try {
            // A null asset object counts as an empty array. A present object without
            // DISALLOW_ACTIVITIES makes getJSONArray throw JSONException, which is logged below.
            JSONArray jsonArray = jsonObject == null
                    ? new JSONArray() : jsonObject.getJSONArray("DISALLOW_ACTIVITIES");
            int jsonArrayLength = jsonArray.length();
            Gson gson = new Gson();
            for (int y = 0; y < jsonArrayLength; y++) {
                // Each element is taken as a string holding its own JSON object and parsed by Gson
                // on its own. A malformed element ends the loop but keeps earlier entries.
                DisableActivityEntry disableActivityEntry =
                        gson.fromJson(jsonArray.getString(y), DisableActivityEntry.class);
                disabledActivities.add(disableActivityEntry);
            }
        } catch (JSONException e) {
            Logger2.logError(logTag, "read filter json file error");
        } catch (JsonSyntaxException e) {
            Logger2.logError(logTag, "read filter json file JsonSyntaxException");
        }
    }

    public static void sendSystemManagerBroadcast(
            int data, Context context) {
        // A null context is only logged, and nothing is sent.
        if (context == null) {
            Logger2.logInfo(logTag, "context cannot be null");
            return;
        }
        Intent intent = new Intent();
        intent.setPackage("com.hihonor.systemmanager");
        intent.setAction("hihonor.intent.action.SECURITYCENTER_PRIVACY_MOMENT_CHANGE");
        // FLAG_RECEIVER_REGISTERED_ONLY limits delivery to receivers registered at runtime. The
        // permission argument below further limits it to receivers holding ACCESS_INTERFACE.
        intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        intent.putExtra("ACTION_PRIVACY_BONED_DATA", data);
        context.sendBroadcast(intent, "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
    }

    public static boolean isKeyguardSecure() {
        // Returns false when the keyguard service is unavailable, so openEntranceActivity then
        // treats the device as unsecured and skips authentication.
        KeyguardManager keyguardManager =
                (KeyguardManager) SystemUtils.appContext.getSystemService("keyguard");
        if (keyguardManager != null) {
            return keyguardManager.isKeyguardSecure();
        }
        return false;
    }

    public static void sendLauncherBroadcast(
            int data, Context context) {
        Intent intent = new Intent();
        intent.setPackage("com.hihonor.android.launcher");
        intent.setAction("hihonor.intent.action.SECURITYCENTER_PRIVACY_MOMENT_CHANGE");
        // Adds FLAG_RECEIVER_FOREGROUND on top of the system manager flags so the broadcast is
        // queued at foreground priority. The context must be non-null here because there is no
        // check.
        intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY | Intent.FLAG_RECEIVER_FOREGROUND);
        intent.putExtra("ACTION_PRIVACY_BONED_DATA", data);
        context.sendBroadcast(intent, "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
    }

    /**
     * Appends every string of the named array to mArray without clearing it first, so a second
     * call duplicates entries. A null asset object leaves mArray unchanged, and a JSONException
     * stops partway but keeps what was already appended.
     */
    public static void loadJsonList(
            String listPath, String array, ArrayList<String> mArray) {
        try {
            JSONObject jsonObject = BrainUtils.readJsonObjectFromAssets(
                    SystemUtils.appContext, listPath);
            if (jsonObject != null) {
                Logger2.logInfo(logTag, "read filter json file is success");
                JSONArray allowPackageNames = jsonObject.getJSONArray(array);
                int index = allowPackageNames.length();
                for (int i = 0; i < index; i++) {
                    mArray.add(allowPackageNames.getString(i));
                }
            }
        } catch (JSONException e) {
            Logger2.logError(logTag, "read filter json file error");
        }
    }

    public static void enterPrivacyMoment(Context context) {
        sendLauncherBroadcast(1, context);
        sendSystemManagerBroadcast(1, context);
        Intent intent = new Intent();
        // This system UI broadcast sets no receiver flags, so receivers declared in the manifest
        // can get it too, though still only under the same permission.
        intent.setPackage("com.android.systemui");
        intent.setAction("hihonor.intent.action.SECURITYCENTER_PRIVACY_MOMENT_CHANGE");
        intent.putExtra("ACTION_PRIVACY_BONED_DATA", 1);
        context.sendBroadcast(intent, "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
        setActivityStates(1, context);
        NorleLor.statEventValues(2019, BrainUtils.constructParams("OP", String.valueOf(0)));
        // Remember when the privacy moment was entered
        Context appContext = SystemUtils.appContext;
        // The entry time uses the global application context rather than the parameter. A null
        // appContext therefore skips only this step, and PrivacyModeManager is still notified.
        if (appContext == null) {
            Logger2.logWarn("PrivacyMomentEventUtils", "setEnterPrivacyMomentTime: failed, context is null");
        } else {
            // Wall-clock milliseconds are stored under DURATION. Each entry overwrites the
            // previous value, and apply writes asynchronously.
            appContext.getSharedPreferences("privacy_moment_enter_time", Context.MODE_PRIVATE).edit()
                    .putLong("DURATION", System.currentTimeMillis()).apply();
        }
        PrivacyModeManager.InstanceHolder.instance.enterPrivacyMoment();
    }

    // Type 1 shows the intercept notice and disables the listed activities; any other type reverts that
    public static void setActivityStates(int type, Context context) {
        if (type == 1) {
            ComponentName componentName = new ComponentName(context, PrivacyMomentInterceptNoticeActivity.class);
            // State 1 is COMPONENT_ENABLED_STATE_ENABLED, 2 is DISABLED, and the trailing 1 is
            // DONT_KILL_APP, so the owning app is not killed by the change.
            context.getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
            for (int i = 0; i < disabledActivities.size(); i++) {
                try {
                    DisableActivityEntry disableActivityEntry = disabledActivities.get(i);
                    Logger2.logInfo(logTag, "disable package name:" + disableActivityEntry.getPackageName()
                            + "disable activity name:" + disableActivityEntry.getActivityName());
                    ComponentName disComponentName = new ComponentName(
                            disableActivityEntry.getPackageName(),
                            disableActivityEntry.getActivityName());
                    context.getPackageManager().setComponentEnabledSetting(disComponentName, 2, 1);
                } catch (Exception e) {
                    Logger2.logError(logTag, "IllegalArgumentException: Unknown component.");
                }
            }
        } else {
            // Mirrors the branch above: the notice activity is disabled and each listed activity
            // is re-enabled. Walking the same list makes both directions touch the same
            // components.
            ComponentName componentName = new ComponentName(context, PrivacyMomentInterceptNoticeActivity.class);
            context.getPackageManager().setComponentEnabledSetting(componentName, 2, 1);
            for (int i = 0; i < disabledActivities.size(); i++) {
                try {
                    DisableActivityEntry disableActivityEntry = disabledActivities.get(i);
                    Logger2.logInfo(logTag, "enable package name:" + disableActivityEntry.getPackageName()
                            + "enable activity name:" + disableActivityEntry.getActivityName());
                    ComponentName enComponentName = new ComponentName(
                            disableActivityEntry.getPackageName(),
                            disableActivityEntry.getActivityName());
                    context.getPackageManager().setComponentEnabledSetting(enComponentName, 1, 1);
                } catch (Exception e) {
                    Logger2.logError(logTag, "IllegalArgumentException: Unknown component.");
                }
            }
        }
    }

    public static boolean isPrivacyMomentEnabled() {
        // Reads a persisted system property and yields false when it is unset.
        return SystemPropertiesEx.getBoolean("persist.sys.privacy_moment", false);
    }

    public static boolean isPrivacyMomentScene() {
        return UseSceneManager.getCurrentScene() == 1;
    }

    public static void openEntranceActivity(ContextWrapper context, boolean isConvert) {
        // When the keyguard is secure, FusionAuthHelper authentication replaces the direct launch
        // and isConvert is not used. Otherwise the entrance activity starts at once.
        if (isKeyguardSecure()) {
            FusionAuthHelper fusionAuthHelper = new FusionAuthHelper(new FusionAuthHelper.AuthCallback(context));
            fusionAuthHelper.startFusionAuth();
            return;
        }
        Intent intent = new Intent(context, PrivacyMomentEntranceActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context.
        // setFlags replaces any flags already on the intent.
        if (isConvert) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
