/*
 * Runs one of three settings restores, chosen by the taskType fixed at construction, and returns
 * whether the restore took effect. Type 0 reapplies a saved default input method and type 1 a
 * saved accessibility shortcut service, both read from the RING_VIBRATOR_STATUS preferences. Any
 * other type defers to PrivacyModeManager.resetLiveWallpaper. A false result is logged as a
 * failure to try again later.
 */
package app.privacy;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.log2.Logger2;

public final class SettingsRestoreTask implements PrivacyModeManager.RestoreCondition {
    public final int taskType;
    public final PrivacyModeManager owner;
    public final Context context;

    public SettingsRestoreTask(PrivacyModeManager owner, Context context, int taskType) {
        this.taskType =  taskType;
        this.owner =  owner;
        this.context =  context;
    }

    @Override
    public final boolean run() {
        switch (this.taskType){
            case 0:
                PrivacyModeManager manager =  this.owner;
                Context context =  this.context;
                // The saved input method id is an empty string when nothing was stored, and it is
                // passed to the restore action without a check.
                String inputMethod =
                        context.getSharedPreferences("RING_VIBRATOR_STATUS", Context.MODE_PRIVATE)
                                .getString("default_input_method", "");
                Object inputMethodService = context.getSystemService("input_method");
                boolean done = false;
                // If the service is not an InputMethodManager, done stays false and the restore is
                // reported as failed.
                if (inputMethodService instanceof InputMethodManager) {
                    // AtomicBoolean gives the per-item action a mutable flag it can set from
                    // inside the stream. done ends up true only if the action set it for some
                    // enabled method that passed the filter.
                    AtomicBoolean isSet = new AtomicBoolean(false);
                    ((InputMethodManager) inputMethodService)
                            .getEnabledInputMethodList()
                            .stream()
                            .filter(
                                    new com.hihonor.securitycenter.privacy.present.UserIdFilter(
                                            12))
                            .forEach(
                                    new com.hihonor.securitycenter.antivirus.db.InputMethodRestoreAction(
                                            manager, inputMethod, isSet, context, 1));
                    done = isSet.get();
                }
                String message =
                        done
                                ? "setDefaultInputMethod: done"
                                : "setDefaultInputMethod: failed, try it later";
                Logger2.logInfo("l", message);
                return done;
            case 1:
                Context restoreContext =  this.context;
                SharedPreferences sharedPreferences =
                        restoreContext.getSharedPreferences("RING_VIBRATOR_STATUS", Context.MODE_PRIVATE);
                // An empty saved target means there was no shortcut to restore, which counts as
                // success without touching settings.
                String targetService = sharedPreferences.getString("accessibility_shortcut_target_service", "");
                // Holds the count of installed accessibility services recorded at save time, or 0
                // when none was stored.
                int savedSize = sharedPreferences.getInt("accessibility_size", 0);
                boolean restored;
                if (TextUtils.isEmpty(targetService)) {
                    restored = true;
                } else {
                    // A string that does not unflatten to a component leaves found false, so the
                    // restore fails and the setting is not written.
                    ComponentName targetName =
                            ComponentName.unflattenFromString(targetService);
                    boolean found = false;
                    if (targetName != null) {
                        Object accessibilityService = restoreContext.getSystemService("accessibility");
                        // A missing accessibility manager is treated as an empty list, which
                        // passes the size check only when the saved size was 0.
                        List<AccessibilityServiceInfo> serviceList =
                                !(accessibilityService instanceof AccessibilityManager)
                                        ? Collections.emptyList()
                                        : ((AccessibilityManager) accessibilityService)
                                                .getInstalledAccessibilityServiceList();
                        int size = serviceList.size();
                        // The search runs only while the installed count still equals the saved
                        // count. For example, a saved 5 against 6 installed logs "size not equal 5
                        // 6" and returns false.
                        if (size == savedSize) {
                            int i = 0;
                            while (true) {
                                if (i >= size) {
                                    break;
                                }
                                ServiceInfo serviceInfo =
                                        serviceList.get(i).getResolveInfo().serviceInfo;
                                // A match needs both the package and the class name to equal the
                                // service's, compared against the parsed component rather than the
                                // raw saved string.
                                if (targetName.getPackageName()
                                                .equals(serviceInfo.packageName)
                                        && targetName.getClassName().equals(serviceInfo.name)) {
                                    found = true;
                                    break;
                                }
                                i++;
                            }
                        } else {
                            Logger2.logInfo(
                                    "l",
                                    "size not equal "
                                            + savedSize
                                            + " "
                                            + size);
                        }
                    }
                    // Short-circuiting writes the setting only after the service was found, and
                    // restored also reflects whether putString succeeded. For example, a saved
                    // "com.a/.S" with 3 services saved and installed, one of them com.a.S, gets
                    // written back.
                    restored =
                            found
                                    && Settings.Secure.putString(
                                            restoreContext.getContentResolver(),
                                            "accessibility_shortcut_target_service",
                                            targetService);
                }
                String restoreMessage =
                        restored
                                ? "setAccessibleService: done"
                                : "setAccessibleService: failed, try it later";
                Logger2.logInfo("l", restoreMessage);
                return restored;
            default:
                // Any taskType other than 0 or 1, negatives included, lands here.
                return PrivacyModeManager.resetLiveWallpaper(this.owner, this.context);
        }
    }
}
