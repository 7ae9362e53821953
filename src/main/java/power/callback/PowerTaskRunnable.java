/*
 * Runs one of two background power tasks on the service's context, chosen by the type given at
 * construction. Type 0 gathers package names for the push white list, either from the parsed
 * config or from a fixed fallback set. It then drops duplicates and writes the names to a secure
 * setting as one string. Any other type applies unified power-list control and records when it
 * ran.
 */
package power.callback;

import android.content.Context;
import android.provider.Settings;
import android.util.ArraySet;

import app.battery.PowerListManager;
import app.charge.PushWhiteAppsConfig;
import app.context2.SystemUtils;
import app.log.HwLog2;
import app.pkgmap.AppPackageRegistry;
import prefs.PowerPrefs;
import xml.tag.XmlTag;

import com.hihonor.systemmanager.power.service.BgPowerManagerService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class PowerTaskRunnable implements Runnable {

    public final int type;
    public final BgPowerManagerService service;

    public PowerTaskRunnable(BgPowerManagerService service, int type) {
        this.type = type;
        this.service = service;
    }

    @Override
    public final void run() {
        BgPowerManagerService bgPowerManagerService = this.service;
        switch (this.type) {
            case 0:
                Context context = bgPowerManagerService.context;
                String config = PushWhiteAppsConfig.whiteAppsConfig;
                // Without a context the secure setting cannot be written, so the task stops before
                // parsing anything.
                if (context == null) {
                    HwLog2.warnLog("PushAppUtil", "context is null.");
                    return;
                }
                ArrayList arrayList = new ArrayList();
                try {
                    Iterator iterator = SystemUtils.parseDiskSimpleRows(config).iterator();
                    while (iterator.hasNext()) {
                        // Each parsed row adds its name attribute. If parsing or a row throws
                        // partway, the names already added stay in the list and the fallback names
                        // are appended after them.
                        arrayList.add(((XmlTag) iterator.next()).getAttribute("name"));
                    }
                    HwLog2.infoMasked("PushAppUtil", "push white apps from config:" + arrayList);
                } catch (Exception unused) {
                    // Fall back to the built-in white list when the config can't be read
                    Collections.addAll(arrayList, "com.hihonor.android.remotecontrol", "com.hihonor.android.ds", "com.hihonor.parentcontrol", "com.hihonor.parentcontrol.parent");
                    String packageByKey = AppPackageRegistry.getPackageByKey(1);
                    if (!packageByKey.isEmpty()) {
                        arrayList.add(packageByKey);
                    }
                    HwLog2.infoMasked("PushAppUtil", "push white apps defualt:" + arrayList);
                }
                // The ArraySet removes duplicates, so a list of [a, b, a] gives two names in the
                // string, each followed by ";". An empty list writes an empty string.
                ArraySet arraySet = new ArraySet();
                arraySet.addAll(arrayList);
                StringBuffer stringBuffer = new StringBuffer();
                for (String packageName : (ArraySet<String>) arraySet) {
                    stringBuffer.append(packageName);
                    stringBuffer.append(";");
                }
                String whiteApps = stringBuffer.toString();
                HwLog2.infoMasked("PushAppUtil", "setPushWhiteApps:" + whiteApps);
                Settings.Secure.putString(context.getContentResolver(), "push_white_apps", whiteApps);
                return;
            default:
                PowerListManager powerListManager = PowerListManager.getInstance(bgPowerManagerService.context);
                // getInstance may return null here; then no control is applied and the stored
                // check time is left unchanged.
                if (powerListManager != null) {
                    powerListManager.applyUnifiedControl();
                    // The timestamp is written only after applyUnifiedControl returns, so a run
                    // that throws keeps the previous check time.
                    PowerPrefs.putLong(bgPowerManagerService.context, "power_settings", "check_unified_power_list_time", System.currentTimeMillis());
                    HwLog2.infoLog("BgPowerManagerService", "unifiedPowerAppControl done");
                    return;
                }
                return;
        }
    }
}
