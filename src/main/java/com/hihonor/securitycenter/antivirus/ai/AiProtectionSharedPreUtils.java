/*
 * Stores the AI protection switches as booleans in a multi-process SharedPreferences file. It
 * keeps a cloud flag, a control switch and an init flag. Before reading the control switch, the
 * code asks ArtificialIntelligenceManager to check its status and seeds defaults on first use.
 * Reading the cloud flag skips the seeding and defaults to true. Setting the control switch asks
 * the manager to start if it can. Writes use apply, so the disk write happens later, but the
 * in-memory values change at once.
 */
package com.hihonor.securitycenter.antivirus.ai;

import app.helper.LogUtil;

import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.securitycenter.antivirus.utils.AntiVirusTools;
import com.hihonor.securitycenter.antivirus.utils.HwLog;

public class AiProtectionSharedPreUtils {
    public static final String AI_PROTECTION_SWITCH = "com.hihonor.systemamanger.aiprotection";
    private static final String CLOUD_FLAG = "cloudFlag";
    private static final String INIT_FLAG = "initFlag";
    private static final String LOG_TAG = "AiProtectionSharedPreUtils";
    private static final String SWITCH_FLAG = "switchFlag";

    private AiProtectionSharedPreUtils() {
    }

    /**
     * Runs its seeding only while initFlag is unset, then marks it true so later calls skip it.
     * The cloud flag is always seeded true. The control switch is seeded true only when network
     * use is authorized and the service has started. For example, authorized with the service
     * stopped gives switchFlag false.
     */
    private static void checkIfInit(Context context) {
        // The file is reloaded if another process changed it.
        SharedPreferences sharedPreferences = context.getSharedPreferences(AI_PROTECTION_SWITCH, Context.MODE_MULTI_PROCESS);
        boolean initialized = sharedPreferences.getBoolean(INIT_FLAG, false);
        if (!initialized) {
            boolean switchOn = false;
            boolean isServiceStarted = ArtificialIntelligenceManager.getInstance().isServiceStarted();
            // The switch is only on by default when network use is authorized
            if (AntiVirusTools.isNetWorkAuthorize()) {
                switchOn = isServiceStarted;
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(INIT_FLAG, true);
            editor.putBoolean(CLOUD_FLAG, true);
            editor.putBoolean(SWITCH_FLAG, switchOn);
            editor.apply();
        }
    }

    /**
     * Returns true when the context is null, when the key is missing, or when the stored value is
     * not a boolean (ClassCastException).
     */
    public static boolean getAiProtectionCloudSwitchFlag(Context context) {
        boolean enabled = true;
        if (context == null) {
            HwLog.error(LOG_TAG, "getAiProtectionCloudSwitchFlag, Received null context!");
        } else {
            try {
                enabled = context.getSharedPreferences(AI_PROTECTION_SWITCH, Context.MODE_MULTI_PROCESS)
                        .getBoolean(CLOUD_FLAG, true);
            } catch (ClassCastException e) {
                HwLog.error(LOG_TAG,
                        LogUtil.newBuilder("get switch flag failed: ")
                                .append(e.getMessage()).toString());
            }
        }
        return enabled;
    }

    /**
     * checkStatus runs before the null check, so it happens even for a null context. Seeding
     * before the read means a new file returns the computed default rather than false.
     */
    public static boolean getAiProtectionControlSwitchFlag(Context context) {
        ArtificialIntelligenceManager.getInstance().checkStatus();
        boolean enabled;
        if (context == null) {
            HwLog.error(LOG_TAG, "getAiProtectionControlSwitchFlag, Received null context!.");
            return false;
        }
        try {
            checkIfInit(context);
            enabled = context.getSharedPreferences(AI_PROTECTION_SWITCH, Context.MODE_MULTI_PROCESS)
                    .getBoolean(SWITCH_FLAG, false);
        } catch (ClassCastException e) {
            // If the stored value is not a boolean, the current service state is reported instead.
            enabled = ArtificialIntelligenceManager.getInstance().isServiceStarted();
            HwLog.error(LOG_TAG, LogUtil.newBuilder("get ai switch error: ")
                    .append(e.getMessage()).toString());
        }
        return enabled;
    }

    public static void setAiProtectionCloudSwitchFlag(Context context, boolean enabled) {
        if (context == null) {
            HwLog.error(LOG_TAG, "setAiProtectionCloudSwitchFlag, Received null context!");
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(AI_PROTECTION_SWITCH, Context.MODE_MULTI_PROCESS).edit();
        editor.putBoolean(CLOUD_FLAG, enabled);
        editor.apply();
    }

    public static void setAiProtectionControlSwitchFlag(Context context, boolean enabled) {
        if (context == null) {
            HwLog.error(LOG_TAG, "setAiProtectionControlSwitchFlag, Received null context.");
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(AI_PROTECTION_SWITCH, Context.MODE_MULTI_PROCESS).edit();
        editor.putBoolean(SWITCH_FLAG, enabled);
        editor.apply();
        // Runs after the new value is queued, whether the switch was turned on or off.
        ArtificialIntelligenceManager.getInstance().startIfPossible();
    }
}
