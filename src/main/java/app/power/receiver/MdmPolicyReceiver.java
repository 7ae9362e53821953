/*
 * Applies MDM policy broadcasts that add packages to, or remove them from, auto start settings and
 * power saving whitelists. handle stores the Context in a field and reads the action. For the add
 * or remove action it takes a package list from the "value" extra and a policy name from the
 * "policy" extra, and the policy picks which framework updates run. The self-start policy touches
 * only auto start settings, the battery optimization policy touches only the idle and standby
 * whitelists, and the super whitelist policy does both by falling through. removeApps reads the
 * context field that handle sets, so it relies on handle having run first.
 */
package app.power.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.hihonor.android.systemmanager.power.HwDeviceIdleController;

import app.pelnotia.AppStartupBridge;
import app.pelnotia.SmartAppControlUtils;
import app.log.HwLog2;
import autostart.AutoStartSetting;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;
import whitelist.PowerWhitelistHelper;

import java.util.ArrayList;
import java.util.List;

public final class MdmPolicyReceiver implements IntentHandler {
    /**
     * Written at the start of every handle call, before its null check, and read by removeApps for
     * each package it clears.
     */
    public Context context;

    /**
     * Pushes an auto start setting for each package to the framework. The settings list keeps
     * growing, so every update also carries the packages handled before it.
     */
    public static void addToSuperWhitelist(ArrayList<String> list) {
        ArrayList settings = new ArrayList<>();
        // The same three state arrays are passed to every AutoStartSetting built below; no new
        // arrays are made per package.
        int[] resetStates = {0, 0, 0, 0};
        int[] clearedStates = {0, 0, 0, 0};
        int[] enabledStates = {0, 1, 1, 1};
        for (String pkgName : list) {
            settings.add(new AutoStartSetting(pkgName, enabledStates, clearedStates, resetStates));
            // Each result is only logged, so a false result neither stops the loop nor skips later
            // packages.
            boolean result = AppStartupBridge.FwkBinderAccess.updateSettings(settings, false);
            HwLog2.infoMaskedLazy("HandleMDMPackages", new SuperWhitelistAddLog(pkgName, result));
        }
    }

    @Override
    public final void handle(Context context, Intent intent) {
        this.context = context;
        String action = intent != null ? intent.getAction() : null;
        // Checked after the assignment, so a null argument also leaves the field null for any
        // later removeApps call.
        if (this.context == null) {
            HwLog2.errorLog("HandleMDMPackages", "context is null.");
            return;
        }
        if (Intrinsics.areEqual(action, "com.hihonor.notificationmanager.superwhitelist")) {
            HwLog2.infoLog("HandleMDMPackages", "it is MDM action add super white list");
            // intent is non-null here because a null intent leaves action null, which matches
            // neither action string.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                ArrayList<String> pkgList = extras.getStringArrayList("value");
                // A missing or empty list ends the add branch with no further work, whereas the
                // remove branch goes on for an empty list.
                if (pkgList != null && !pkgList.isEmpty()) {
                    String policy = extras.getString("policy");
                    if (policy != null) {
                        switch (policy) {
                            case "HnSystemManager-disallow-app-self-start-list":
                                // The self-start policy changes only auto start settings and
                                // returns before the idle whitelist loop.
                                addToSuperWhitelist(pkgList);
                                return;
                            case "super-whitelist-hwsystemmanager":
                                addToSuperWhitelist(pkgList);
                                // falls through to the battery optimization whitelist
                            case "HnSystemManager-diallow-battery-optimize-list":
                                // For each package, updateAppStandby is called with false, the
                                // package is added to the device idle power save whitelist, and
                                // then updateDozeAndStandby is called with true. A RemoteException
                                // skips the remaining steps for that package only, and the loop
                                // moves on to the next one.
                                for (String pkgName : pkgList) {
                                    try {
                                        PowerWhitelistHelper.updateAppStandby(this.context, false, pkgName);
                                        HwDeviceIdleController.addPowerSaveWhitelistApp(pkgName);
                                        PowerWhitelistHelper.updateDozeAndStandby(pkgName, true, true, this.context);
                                    } catch (RemoteException e) {
                                        HwLog2.errorLog("HandleMDMPackages",
                                                "addAppToFWKForDOZEAndAppStandby Unable to reach IDeviceIdleController");
                                    }
                                }
                                return;
                            // An unknown policy name is only logged, and the method then ends
                            // without changing anything.
                            default:
                                HwLog2.infoLog("HandleMDMPackages", "policy is others");
                                break;
                        }
                    }
                }
            }
        } else if (Intrinsics.areEqual(action, "com.hihonor.notificationmanager.superwhitelist.remove")) {
            HwLog2.infoLog("HandleMDMPackages", "it is MDM action remove super white list");
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The ObjectRef wraps the list so PkgNameListLog can read it later through the
                // same holder.
                ObjectRef objectRef = new ObjectRef();
                // An index exception while reading the extra is logged and leaves element null,
                // which skips the rest of the remove branch.
                try {
                    objectRef.element = extras.getStringArrayList("value");
                } catch (ArrayIndexOutOfBoundsException unused) {
                    HwLog2.errorLog("HandleMDMPackages", "get path but array index out");
                } catch (IndexOutOfBoundsException unused) {
                    HwLog2.errorLog("HandleMDMPackages", "get path but index out");
                }
                // Unlike the add branch, an empty list still passes this check; the loops below
                // then do nothing.
                if (objectRef.element != null) {
                    HwLog2.infoMaskedLazy("HandleMDMPackages", new PkgNameListLog(objectRef));
                    String policy = extras.getString("policy");
                    Unit unit;
                    if (policy != null) {
                        switch (policy) {
                            case "HnSystemManager-disallow-app-self-start-list":
                                // removeApps uses the context field set at the top of handle.
                                removeApps((List<String>) objectRef.element);
                                break;
                            case "super-whitelist-hwsystemmanager":
                                // Super whitelist removal clears auto start entries and then falls
                                // into the idle whitelist loop, which mirrors the add path with
                                // removePowerSaveWhitelistApp and false passed to
                                // updateDozeAndStandby.
                                removeApps((List<String>) objectRef.element);
                                // falls through to the battery optimization whitelist
                            case "HnSystemManager-diallow-battery-optimize-list":
                                for (String pkgName : (List<String>) objectRef.element) {
                                    try {
                                        PowerWhitelistHelper.updateAppStandby(this.context, false, pkgName);
                                        HwDeviceIdleController.removePowerSaveWhitelistApp(pkgName);
                                        PowerWhitelistHelper.updateDozeAndStandby(pkgName, false, true, this.context);
                                    } catch (RemoteException e) {
                                        HwLog2.errorLog("HandleMDMPackages",
                                                "removeAppToFWKForDOZEAndAppStandby Unable to reach IDeviceIdleController");
                                    }
                                }
                                break;
                            default:
                                HwLog2.infoLog("HandleMDMPackages", "policy is others");
                                break;
                        }
                        // unit records whether a policy string was present; it is null only when
                        // the "policy" extra is missing, and that case triggers the log below.
                        unit = Unit.INSTANCE;
                    } else {
                        unit = null;
                    }
                    if (unit == null) {
                        HwLog2.infoMaskedLazy("HandleMDMPackages", PolicyNullLog.INSTANCE);
                    }
                }
            }
        } else {
            // Reached for a null action or any action other than the two handled strings.
            HwLog2.infoLog("HandleMDMPackages", "select is other branch");
        }
    }

    /**
     * Removes the startup setting for each package and, when the context field is set, calls
     * installApp on the SmartAppControlUtils obtained for that context; with a null context only
     * the startup setting is removed.
     */
    public final void removeApps(List<String> list) {
        for (String apkName : list) {
            AppStartupBridge.FwkBinderAccess.removeStartupSetting(apkName);
            Context context = this.context;
            if (context != null) {
                SmartAppControlUtils controlUtils = SmartAppControlUtils.factory.get(context);
                // Throws for a null entry, after removeStartupSetting has already run for it,
                // which ends the loop for the remaining packages.
                Intrinsics.checkNotNullParameter(apkName, "apkName");
                controlUtils.installApp(apkName);
            }
        }
    }
}
