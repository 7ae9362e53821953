/*
 * Builds the list of battery-consumption entries for a time window. getTopApps clears
 * consumeItems, queries PowerUsageState records and routes each one. Names that resolve to an
 * installed package go through addAppInfo. Unresolved names found in specialAppNames or
 * hardwareNames go through addSpecialConsume. Both paths call fillConsumeInfo and append to
 * consumeItems, the mutable list the three methods share. At the end, every collected entry
 * receives timestamps derived from the window.
 */
package app.consume;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import app.context2.SystemUtils;
import app.helper.LogUtil;
import app.helper.SystemHelper;
import app.hw.DeviceUtils;
import app.log.HwLog2;
import app.power2.ConsumeCommInfo;
import app.power2.ConsumeLevelHardwareInfo;
import app.power2.DispatcherProvider;
import app.rogue.HighConsumeAppUtils;
import device.capability.DeviceCapabilityUtils;

import com.hihonor.android.powerkit.adapter.PowerUsageState;
import com.hihonor.systemmanager.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

/**
 * ConsumeDetailModel
 *
 */
public final class ConsumeDetailModel {
    /**
     * Component names treated as hardware: fillConsumeInfo gives them runningStatus 0,
     * addSpecialConsume gives them fixed icons and labels, and getTopApps drops them when
     * isSupported is false.
     */
    public static final List<String> hardwareNames;

    /**
     * Application context taken in the constructor and used for package lookups, resources and
     * HighConsumeAppUtils.
     */
    public final Context context;

    /**
     * Read once at construction and fixed for the model's lifetime; when false, getTopApps skips
     * every hardwareNames entry.
     */
    public final boolean isSupported;

    // 存放耗电详情具体信息的数据结构
    public ArrayList<ConsumeLevelHardwareInfo> consumeItems = new ArrayList<>();

    /**
     * Non-package components that getTopApps keeps even when no installed package matches the
     * name; each has its own icon and label in addSpecialConsume.
     */
    public static final List<String> specialAppNames;

    static {
        // On capability-limited devices hw_phone is left out, so it is not treated as hardware.
        // Its running status then comes from DispatcherProvider, and getTopApps drops it after a
        // failed package lookup because it is in neither list.
        if (DeviceCapabilityUtils.isCapabilityLimited()) {
            hardwareNames = SystemUtils.listOf("hw_screen",
                    "hw_bt",
                    "hw_systemidle",
                    "hw_modemidle",
                    "hw_wlan");
        } else {
            hardwareNames = SystemUtils.listOf("hw_screen",
                    "hw_bt",
                    "hw_phone",
                    "hw_systemidle",
                    "hw_modemidle",
                    "hw_wlan");
        }

        specialAppNames = SystemUtils.listOf("wireless",
                "wifi_ap",
                "flashlight");
    }

    /**
     * The null check throws if the application context is null.
     */
    public ConsumeDetailModel() {
        Context applicationContext = SystemUtils.appContext.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getContext().applicationContext");
        context = applicationContext;
        isSupported = DeviceUtils.isHardwarePowerRankEnabled();
    }

    /**
     * Builds the entry for an installed package: icon, label and uid come from PackageManager, the
     * remaining fields from fillConsumeInfo, and the entry is appended to consumeItems.
     */
    public final void addAppInfo(PackageManager packageManager, ApplicationInfo appInfos,
        PowerUsageState powerUsage) {
        ConsumeLevelHardwareInfo componentInfo = new ConsumeLevelHardwareInfo();
        componentInfo.commInfo.icon = packageManager.getApplicationIcon(appInfos);
        componentInfo.commInfo.labelName = packageManager.getApplicationLabel(appInfos)
                .toString();
        componentInfo.uid = appInfos.uid;
        fillConsumeInfo(componentInfo, powerUsage);
        consumeItems.add(componentInfo);
    }

    /**
     * Fills the fields shared by app and special entries; addSpecialConsume afterwards overwrites
     * runningStatus and pkgName for its own entries.
     */
    public final void fillConsumeInfo(ConsumeLevelHardwareInfo componentInfo,
                                 PowerUsageState powerUsage) {
        componentInfo.pkgName = powerUsage.getName();
        componentInfo.label = new HighConsumeAppUtils(context).getTipText(
                powerUsage.getName());
        componentInfo.usageState = powerUsage;
        // 调制解调器待机只统计前台耗电部分
        if (Intrinsics.areEqual(powerUsage.getName(), "hw_modemidle")) {
            componentInfo.commInfo.usageTime = powerUsage.getFgPower();
        } else {
            ConsumeCommInfo commInfo = componentInfo.commInfo;
            long bgPower = powerUsage.getBgPower();
            long fgPower = powerUsage.getFgPower();
            // Example: bgPower 40 and fgPower 60 give usageTime 100, while the same values under
            // hw_modemidle give 60.
            commInfo.usageTime = (bgPower + fgPower);
        }
        // Hardware entries get a fixed status of 0; every other name, special apps included, has
        // its status computed by DispatcherProvider.
        boolean isHardware = hardwareNames.contains(powerUsage.getName());
        if (isHardware) {
            componentInfo.runningStatus = 0;
        } else {
            DispatcherProvider.updateRunningStatus(componentInfo);
        }
    }

    /**
     * Builds the entry for a name with no installed package. It runs fillConsumeInfo, then marks
     * the entry as non-app with uid -100 and runningStatus -1, replacing the status
     * fillConsumeInfo set. It then picks an icon and label by name, appends the entry to
     * consumeItems and returns it.
     */
    public final ConsumeLevelHardwareInfo addSpecialConsume(
        PowerUsageState powerUsage) {
        ConsumeLevelHardwareInfo componentInfo = new ConsumeLevelHardwareInfo();
        fillConsumeInfo(componentInfo, powerUsage);

        HwLog2.infoLog("ConsumeDetailModel",
                LogUtil.newBuilder("add getSpecialAppsConsume componentName ").append(powerUsage.getName()).toString());

        boolean isHardware = hardwareNames.contains(powerUsage.getName());
        String componentName = powerUsage.getName();
        Intrinsics.checkNotNullExpressionValue(componentName, "powerUsage.name");
        if (isHardware) {
            HwLog2.infoLog("ConsumeDetailModel", "add setHardConsume componentName " + componentName);
            componentInfo.runningStatus = -1;
            componentInfo.isApp = false;
            componentInfo.uid = -100;
            componentInfo.pkgName = componentName;
            Drawable drawable;
            String label;
            switch (componentName) {
                case "hw_screen":
                    drawable = context.getResources().getDrawable(R.drawable.ic_settings_screen);
                    componentInfo.commInfo.icon = drawable;
                    label = context.getString(R.string.power_screen);
                    componentInfo.commInfo.labelName = label;
                    break;
                case "hw_bt":
                    drawable = context.getResources().getDrawable(R.drawable.ic_bluetooth_battery);
                    componentInfo.commInfo.icon = drawable;
                    label = context.getString(R.string.power_bluetooth);
                    componentInfo.commInfo.labelName = label;
                    break;
                case "hw_wlan":
                    drawable = context.getResources().getDrawable(R.drawable.ic_wifi_battery);
                    componentInfo.commInfo.icon = drawable;
                    label = context.getString(R.string.power_wifi_new);
                    componentInfo.commInfo.labelName = label;
                    break;
                case "hw_systemidle":
                    drawable = context.getResources().getDrawable(R.drawable.ic_standby_battery);
                    componentInfo.commInfo.icon = drawable;
                    label = context.getString(R.string.power_idle);
                    componentInfo.commInfo.labelName = label;
                    break;
                case "hw_modemidle":
                    drawable = context.getResources().getDrawable(R.drawable.ic_signal_battery);
                    componentInfo.commInfo.icon = drawable;
                    label = context.getString(R.string.power_cell);
                    componentInfo.commInfo.labelName = label;
                    break;
                case "hw_phone":
                    drawable = context.getResources().getDrawable(R.drawable.ic_call_battery);
                    componentInfo.commInfo.icon = drawable;
                    label = context.getString(R.string.power_phone);
                    componentInfo.commInfo.labelName = label;
                    break;
                default:
                    HwLog2.infoLog("ConsumeDetailModel", "unknown hardware : " + componentName);
                    break;
            }
        } else {
            componentInfo.runningStatus = -1;
            componentInfo.isApp = false;
            componentInfo.uid = -100;
            componentInfo.pkgName = componentName;
            Drawable drawable;
            String label;
            // Each case confirms the name with equals, so a different string sharing a hash
            // reaches the same not-in-list log as the default; an unmatched name is still
            // appended, with no icon or label set here.
            switch (componentName.hashCode()) {
                case -1000044642:
                    if (componentName.equals("wireless")) {
                        drawable = context.getResources().getDrawable(R.drawable.ic_reverse_charging);
                        componentInfo.commInfo.icon = drawable;
                        label = context.getString(R.string.wrc_switch_name);
                        componentInfo.commInfo.labelName = label;
                        break;
                    }

                    if (HwLog2.infoEnabled) {
                        Log.i(HwLog2.logTag, "ConsumeDetailModel:The name is not in special list.");
                    }
                    break;
                case -1183073498:
                    if (componentName.equals("flashlight")) {
                        drawable = context.getResources().getDrawable(R.drawable.ic_flashlight);
                        componentInfo.commInfo.icon = drawable;
                        label = context.getString(R.string.app_name_flashlight);
                        componentInfo.commInfo.labelName = label;
                        break;
                    }

                    if (HwLog2.infoEnabled) {
                        Log.i(HwLog2.logTag, "ConsumeDetailModel:The name is not in special list.");
                    }
                    break;
                case 1342238105:
                    if (componentName.equals("wifi_ap")) {
                        drawable = context.getResources().getDrawable(R.drawable.ic_hotspot);
                        componentInfo.commInfo.icon = drawable;
                        label = context.getString(R.string.power_battery_hot_spot);
                        componentInfo.commInfo.labelName = label;
                        break;
                    }

                    if (HwLog2.infoEnabled) {
                        Log.i(HwLog2.logTag, "ConsumeDetailModel:The name is not in special list.");
                    }
                    break;
                default:
                    if (HwLog2.infoEnabled) {
                        Log.i(HwLog2.logTag, "ConsumeDetailModel:The name is not in special list.");
                    }
                    break;
            }
        }
        // Runs after both branches, so the entry is appended even when its name matched no case.
        HwLog2.infoLog("ConsumeDetailModel", "add componentName " + componentInfo);
        consumeItems.add(componentInfo);
        return componentInfo;
    }

    /**
     * Returns consumeItems itself, not a copy, so a list a caller got from an earlier call is
     * cleared and refilled by the next call.
     */
    public final ArrayList<ConsumeLevelHardwareInfo> getTopApps(long start, long timeSpan) {
        consumeItems.clear();
        ArrayList<PowerUsageState> powerUsageStateList = SystemHelper.queryBatteryStatistics(context, start, timeSpan);

        // 30 * 60 * 1000 is 1,800,000 ms, so the base lies half an hour before start, shifted by
        // getHalfTimeOffset(start); the result becomes each entry's foregroundTime.
        long activeTimeStamp = SystemHelper.getHalfTimeOffset(start) + (start - 30 * 60 * 1000L);
        if (HwLog2.infoEnabled) {
            Log.i(HwLog2.logTag, "ConsumeDetailModel:showTopApps time= " + start);
        }

        // unit stays null only when the query returned no entries, which selects the zero-result
        // log below.
        Unit unit = null;
        if (powerUsageStateList.size() > 0) {
            for (PowerUsageState powerUsage : powerUsageStateList) {
                try {
                    PackageManager packageManager = context.getPackageManager();
                    // A name with no installed package throws NameNotFoundException, which is the
                    // only path by which hardware and special components reach addSpecialConsume.
                    ApplicationInfo appInfo = packageManager.getApplicationInfo(powerUsage.getName(), 0);
                    addAppInfo(packageManager, appInfo, powerUsage);
                } catch (PackageManager.NameNotFoundException e) {
                    HwLog2.errorLog("ConsumeDetailModel",
                            LogUtil.newBuilder("getTopAppInfoByUid catch NameNotFoundException failed name: ")
                                    .append(powerUsage.getName()).toString());
                    // Unresolved names outside both lists are dropped after the error log.
                    if (specialAppNames.contains(powerUsage.getName()) ||
                            hardwareNames.contains(powerUsage.getName())) {
                        String componentName = powerUsage.getName();
                        Intrinsics.checkNotNullExpressionValue(componentName, "powerUsage.name");
                        // Hardware entries are dropped when isSupported is false; special app
                        // names are kept either way.
                        boolean isAnalogData = (!isSupported && hardwareNames
                                .contains(componentName));


                        if (!isAnalogData) {
                            addSpecialConsume(powerUsage);
                        }
                    }
                } catch (Exception e) {
                    // Any other failure drops only that entry, and the loop goes on with the next
                    // one.
                    HwLog2.errorLog("ConsumeDetailModel",
                            LogUtil.newBuilder("getTopAppInfoByUid catch Exception failed name: ")
                                    .append(powerUsage.getName()).toString());
                }
            }
            unit = Unit.INSTANCE;
        }

        if (unit == null && HwLog2.infoEnabled) {
            Log.i(HwLog2.logTag, "ConsumeDetailModel:fetch top consume apps is zero, time = " + start);
        }

        boolean shouldUpdate = (consumeItems.size() > 0);
        ArrayList<ConsumeLevelHardwareInfo> itemsNeedUpdate = null;
        if (shouldUpdate) {
            itemsNeedUpdate = consumeItems;
        }

        if (itemsNeedUpdate != null) {

            // Example: activeTimeStamp T and timeSpan 3,600,000 give foregroundTime T and
            // backgroundTime T + 3,600,000 for every entry, app or special.
            for (ConsumeLevelHardwareInfo componentInfo : itemsNeedUpdate) {
                componentInfo.foregroundTime = activeTimeStamp;
                componentInfo.backgroundTime = (activeTimeStamp + timeSpan);
            }
        }

        return consumeItems;
    }
}
