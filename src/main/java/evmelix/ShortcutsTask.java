/*
 * A Runnable that performs one job, chosen by the action code given at construction. Codes 0 and 1
 * write true or false under "autocleanactivityalive" through WelbeRiaClient. Code 2 ends the
 * current process, 3 runs ProcessUtils2.runCommonCheck, 4 kills running processes by name, and 5
 * only fetches the AppInfoHelper instance. Any other code publishes the app's dynamic launcher
 * shortcuts. Shortcut creation needs the static ShortcutsHelper.context to be set and the user to
 * be unlocked.
 */
package evmelix;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.UserManager;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.mainscreen.normal.DetectResultActivity;

import java.util.ArrayList;
import java.util.List;

import appinfo.AppInfoHelper;
import app.context2.SystemUtils;
import device.DeviceModeUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import app.log.HwLog2;
import app.selrotro.ProcessUtils2;
import app.shortcut.ShortcutsHelper;
import norlevia.EvmeLixFeatureWrapper;
import welberia.WelbeRiaClient;

public final class ShortcutsTask implements Runnable {

    /**
     * Fixed at construction, so a task instance always runs the same branch.
     */
    public final int action;

    public ShortcutsTask(int action){
        this.action = action;
    }

    @Override
    public void run() {

        switch (action){
            case 1:
                WelbeRiaClient.putBoolean(SystemUtils.appContext, false,"autocleanactivityalive");
                break;
            case 0:
                WelbeRiaClient.putBoolean(SystemUtils.appContext, true,"autocleanactivityalive");
                break;
            case 2:
                // killProcess on the process's own pid ends this process, so nothing after this
                // call runs in it.
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
            case 3:
                ProcessUtils2.runCommonCheck();
                break;
            case 4: {
                // getRunningAppProcesses may return null, which the check below handles along with
                // an empty list. Each entry whose processName equals the literal package string is
                // killed by its pid.
                List<ActivityManager.RunningAppProcessInfo> processes = SystemUtils.appContext.getSystemService(ActivityManager.class).getRunningAppProcesses();
                HwLog2.infoLog("SysCoreUtils", "tasks:" + processes);
                if (processes != null && !processes.isEmpty()) {
                    for (ActivityManager.RunningAppProcessInfo info : processes) {
                        if (info.processName.equals("com.hihonor.systemmanager")) {
                            android.os.Process.killProcess(info.pid);
                        }
                    }
                }
                break;
            }
            case 5: {
                AppInfoHelper helper = AppInfoHelper.getInstance();
                break;
            }
            default:
                createDynamicShortcuts();
                break;
        }
    }

    /**
     * Returns early with a log line when the context, the shortcut list or the ShortcutManager is
     * missing. It returns silently when a UserManager reports the user as still locked, but a
     * missing UserManager does not stop the flow. Any failure from addDynamicShortcuts is only
     * logged.
     */
    private void createDynamicShortcuts() {
        UserManager userManager;
        String log;
        String expMsg;

        Context context = ShortcutsHelper.context;
        if (context == null) {
            log = "createDynamicShortcuts() # context is null, return";
            HwLog2.infoLog("ShortcutsHelper", log);
            return;
        }

        // getSystemService may return another type or null. Either case leaves userManager null,
        // which skips the unlock check.
        Object userService = context.getSystemService("user");
        if (!(userService instanceof UserManager)) {
            userService = null;
        }
        userManager = (UserManager) userService;
        if ((userManager != null) && (!userManager.isUserUnlocked())) {
            return;
        }

        List<ShortcutInfo> shortcutInfos = new ArrayList<>();

        // Each shortcut is added on its own when DeviceModeUtils.isSupported returns true, so the
        // list holds at most two entries.
        if (DeviceModeUtils.isSupported()) {
            // The static context is read again here, and checkNotNull throws NullPointerException
            // if it is null at this point.
            Context optimizeContext = ShortcutsHelper.context;
            Intrinsics.checkNotNull(optimizeContext);
            String title = optimizeContext.getString(R.string.widget_title);
            Intrinsics.checkNotNullExpressionValue(title, "context.getString(R.string.widget_title)");
            Intent intent = new Intent("com.hihonor.systemmanager.intent.action.ONEKEY_OPTIMIZATION");
            intent.setClass(optimizeContext, DetectResultActivity.class);
            // The optimize shortcut opens DetectResultActivity with the one-key optimization
            // action, with FLAG_ACTIVITY_CLEAR_TASK added.
            Intent optimizeIntent = intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Intrinsics.checkNotNullExpressionValue(optimizeIntent, "it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)");
            shortcutInfos.add(ShortcutsHelper.buildShortcutInfo(optimizeContext, "onekey_optimization", title, R.drawable.ic_phonemanger_shortcut_optimize, optimizeIntent));
        }
        if (DeviceModeUtils.isSupported()) {
            Context cleanupContext = ShortcutsHelper.context;
            Intrinsics.checkNotNull(cleanupContext);
            String title = cleanupContext.getString(R.string.systemmanager_module_title_cleanup);
            Intrinsics.checkNotNullExpressionValue(title, "context.getString(R.stri\u2026ger_module_title_cleanup)");
            Intent intent = EvmeLixFeatureWrapper.createActivityIntent(cleanupContext);
            intent.setAction("com.hihonor.systemmanager.intent.action.SPACE_CLEAN");
            // The cleanup shortcut takes the intent from EvmeLixFeatureWrapper, replaces its
            // action with SPACE_CLEAN and adds the SINGLE_TOP and CLEAR_TASK flags.
            Intent cleanupIntent = intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Intrinsics.checkNotNullExpressionValue(cleanupIntent, "it.addFlags(Intent.FLAG_\u2026FLAG_ACTIVITY_SINGLE_TOP)");
            shortcutInfos.add(ShortcutsHelper.buildShortcutInfo(cleanupContext, "space_clean", title, R.drawable.ic_phonemanger_shortcut_cleanup, cleanupIntent));
        }

        int size = shortcutInfos.size();
        if (size == 0) {
            log = "createDynamicShortcuts() # shortcuts list is empty, return";
            HwLog2.infoLog("ShortcutsHelper", log);
            return;
        }

        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null) {
            log = "createDynamicShortcuts() # manager is null, return";
            HwLog2.infoLog("ShortcutsHelper", log);
            return;
        }

        // Starts as the unknown message, so a generic Exception caught by the empty block still
        // logs something. The two specific catches overwrite it; for example, an
        // IllegalArgumentException logs the per-activity limit message.
        expMsg = "createDynamicShortcuts() # unknown exception!";
        try {
            manager.addDynamicShortcuts(shortcutInfos);
            return;
        } catch (IllegalStateException exp) {
            expMsg = "createDynamicShortcuts() # user is locked, IllegalStateException!";
        } catch (IllegalArgumentException exp) {
            expMsg = "createDynamicShortcuts() # the shortcut count of per activity is exceeded";
        } catch (Exception exp) {

        }

        HwLog2.infoLog("ShortcutsHelper", expMsg);
        Unit unit = Unit.INSTANCE;
        return;

    }
}
