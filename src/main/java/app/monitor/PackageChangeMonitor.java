/*
 * Listens for app install and uninstall broadcasts and resets the per-UID network policy of the
 * affected app through the HW network policy manager. load registers a filter for package added
 * and removed actions with the shared broadcast controller, routing matches to the notifier
 * dispatcher. release unregisters that same dispatcher. handlePackageChange is static and takes
 * the monitor explicitly. It drops other-user, update-in-place and UID-less broadcasts before
 * touching any policy. When a virtual SIM is available, it then puts policy value 1 back on apps
 * that are not whitelisted.
 */
package app.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;

import app.brain.util.BrainUtils;
import app.context2.SystemUtils;
import device.DeviceModeUtils;
import app.dispatch.ReceiverDispatcher;
import app.log.HwLog2;
import app.util.VSimWhiteList;
import telephony.pco.ControllerBase;

import com.hihonor.android.hnsystemmanager.HsmSecurityProxy;
import com.hihonor.android.systemmanager.netassistant.HwNetworkManager;
import com.hihonor.android.systemmanager.netassistant.IHwNetworkPolicyManager;
import com.hihonor.component.broadcast.BroadcastController;

import java.util.List;

public final class PackageChangeMonitor extends ControllerBase {
    /**
     * Built with this monitor and handed to both registerFilter in load and unregister in release,
     * so the same instance must survive between the two calls.
     */
    public final ReceiverDispatcher notifier = new ReceiverDispatcher(4, this);

    /**
     * The intent must be non-null, because it is dereferenced in the first checks. Every early
     * return below leaves the UID's existing policy untouched.
     */
    public static void handlePackageChange(PackageChangeMonitor packageChangeMonitor, Intent intent) {
        if (DeviceModeUtils.isOtherUser(intent)) {
            HwLog2.infoLog("PackageChangeMonitor", "Current is other user app change.");
            return;
        }
        String action = intent.getAction();
        if (!"android.intent.action.PACKAGE_REMOVED".equals(action) && !"android.intent.action.PACKAGE_ADDED".equals(action)) {
            return;
        }
        // A missing UID extra yields the -1 default, so this check also covers broadcasts without
        // a UID.
        int intValueOrDefault = BrainUtils.getIntValueOrDefault(intent, "android.intent.extra.UID", -1);
        if (intValueOrDefault == -1) {
            HwLog2.warnLog("PackageChangeMonitor", "The uid is -1, so ignore it.");
            return;
        }
        // Android sets REPLACING on the removed and added pair sent during an app update, so
        // skipping it keeps the policy across updates.
        if (BrainUtils.getBooleanValue(intent, "android.intent.extra.REPLACING")) {
            HwLog2.infoLog("PackageChangeMonitor", "This is a package replaced broadcast.");
            return;
        }
        String dataString = null;
        // If reading the data fails, dataString stays null and pkg stays empty. The malicious-app
        // check is then skipped, but the policy is still removed.
        try {
            dataString = intent.getDataString();
        } catch (RuntimeException unused) {
            HwLog2.errorLog("PackageChangeMonitor", "initNetworkPolicy, error to get intent data");
        }
        HwLog2.infoMasked("PackageChangeMonitor", "package removed or added for uid = ,pkg = " + dataString);
        IHwNetworkPolicyManager hwNetworkPolicyManager = HwNetworkManager.getHwNetworkPolicyManager(SystemUtils.getAppContext());
        if (hwNetworkPolicyManager == null) {
            HwLog2.warnLog("PackageChangeMonitor", "Fail to get HwNetworkPolicyManager, so return.");
            return;
        }
        String pkg = "";
        if (dataString != null) {
            // Take the part after the scheme separator, e.g. "package:<name>"
            int colonIndex = dataString.indexOf(":");
            // Example: "package:com.example.app" has the colon at index 7, so substring(8) gives
            // "com.example.app". "x:" gives an empty name.
            pkg = (colonIndex < 0 || dataString.length() < colonIndex + 1) ? "" : dataString.substring(colonIndex + 1);
        }
        // A flagged app returns before its policy is removed.
        if (!pkg.isEmpty() && HsmSecurityProxy.getMaliciousAppInfo(pkg, 1) != null) {
            HwLog2.infoLog("PackageChangeMonitor", "This app is malicious application");
            return;
        }
        // Runs for both added and removed packages, before any virtual SIM handling.
        hwNetworkPolicyManager.removeHwUidPolicy(intValueOrDefault, -1);
        if (VSimWhiteList.isVSimAvailable()) {
            List whiteList = VSimWhiteList.getWhiteList();
            // Matches the raw data string, which still carries its scheme prefix, or the UID as
            // decimal text. A match leaves the UID with no policy after the removal above.
            if (whiteList.contains(dataString) || whiteList.contains(String.valueOf(intValueOrDefault))) {
                return;
            }
            hwNetworkPolicyManager.addHwUidPolicy(intValueOrDefault, 1);
        }
    }

    @Override
    public final void onMessage(Message message) {
    }

    @Override
    public final String getTitle() {
        return "PackageChangeMonitor";
    }

    @Override
    public final void load() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        // The package broadcasts carry a package: data URI, and an IntentFilter with no data
        // scheme does not match intents that have data.
        intentFilter.addDataScheme("package");
        BroadcastController broadcastController = BroadcastController.InstanceHolder.INSTANCE;
        Context context = SystemUtils.appContext;
        ReceiverDispatcher receiverDispatcher = this.notifier;
        BroadcastController.registerFilter(broadcastController, context, intentFilter, receiverDispatcher, 16);
    }

    @Override
    public final void release() {
        BroadcastController.InstanceHolder.INSTANCE.unregister(SystemUtils.appContext, this.notifier);
    }
}
