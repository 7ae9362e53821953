/*
 * Connects the app to the decision service through BrainClient. registerPerformanceRemind opens a
 * new client and hands connect a task that sends the quit-performance-mode trigger and then
 * disconnects. refreshReceiverEnabled enables the DecisionReceiverService component when the
 * com.hihonor.brain package is installed and disables it otherwise. triggerEvent sends a named
 * trigger through the client held in the public brain field of an instance such as the one in
 * DecisionHolder.
 */
package app.decision;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.charge.PowerTimeUtils;
import app.log.HwLog2;

import com.hihonor.brain.BrainClient;

public final class DecisionHelper {
    public BrainClient brain;

    public static void registerPerformanceRemind(Context context) {
        // When isNotPowerSaving reports false, only a log line is written and no client is
        // created.
        if (!PowerTimeUtils.isNotPowerSaving()) {
            HwLog2.infoLog("HoDecisionUtil", "not SupportPerformanceRemind return");
            return;
        }
        BrainClient brainClient = new BrainClient(context);
        // The task is built with enterMode false, so when it runs it sends QUIT_PERFORMANCE_MODE
        // and disconnects this same client.
        brainClient.connect(new PerformanceModeTrigger(brainClient, false));
    }

    public static void refreshReceiverEnabled(Context context) {
        // A null context returns at once, leaving the component state untouched.
        if (context == null) {
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, "com.hihonor.systemmanager.spacecleanner.service.DecisionReceiverService");
        boolean present = false;
        PackageInfo packageInfo = null;
        // A missing package throws NameNotFoundException, which is caught and logged; packageInfo
        // then stays null, so the component is disabled below.
        try {
            packageInfo = packageManager.getPackageInfo("com.hihonor.brain", 0);
        } catch (PackageManager.NameNotFoundException e) {
            HwLog2.infoLog("HoDecisionUtil", "Brain apk not preset.");
        }
        if (packageInfo != null) {
            present = true;
        }
        if (present) {
            // DONT_KILL_APP keeps the app running.
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } else {
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    public final void triggerEvent(String event) {
        // The holder's instance starts with no brain client: nothing is sent then.
        if (this.brain == null) {
            return;
        }
        // executeTrigger receives null as its second argument, and its return value is logged as
        // the trigger status.
        HwLog2.infoLog("HoDecisionUtil", "Trigger event: " + event + ", trigger status: " + this.brain.executeTrigger(event, null));
    }

    /**
     * INSTANCE is created when the holder class is first used and starts with brain set to null.
     */
    public static final class DecisionHolder {
        public static DecisionHelper INSTANCE = new DecisionHelper();
    }
}
