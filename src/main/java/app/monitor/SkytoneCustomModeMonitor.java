/*
 * Applies policies once per run, after boot completes or the virtual SIM service reports ready. If
 * a virtual SIM is available, each listed app gets policy value 1 removed if whitelisted, by
 * package name or UID, and added otherwise. After that it unregisters its receiver. load registers
 * the receiver, init posts message 1 to the inherited helper handler when one exists, and release
 * unregisters the receiver.
 */
package app.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import appinfo.AppInfo2;
import appinfo.AppInfoHelper;
import app.context2.SystemUtils;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.pkgmap.AppPackageRegistry;
import app.util.VSimWhiteList;
import telephony.pco.ControllerBase;

import com.hihonor.android.systemmanager.netassistant.HwNetworkManager;
import com.hihonor.android.systemmanager.netassistant.IHwNetworkPolicyManager;
import com.hihonor.component.broadcast.BroadcastController;
import com.hihonor.component.broadcast.BroadcastController.BroadcastNotifier;

import java.util.List;

public final class SkytoneCustomModeMonitor extends ControllerBase {
    /**
     * Both registered actions take the same path, so whichever broadcast arrives first does the
     * work.
     */
    public final BroadcastNotifier receiver = new BroadcastNotifier() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            HwLog2.infoMasked("SkytoneCustomModeMonitor", LogUtil.newBuilder("action :").append(intent.getAction()).toString());
            SkytoneCustomModeMonitor.updateUidPolicies(SkytoneCustomModeMonitor.this);
        }
    };
    /**
     * Set only while updateUidPolicies runs and nulled before it returns.
     */
    public IHwNetworkPolicyManager policyManager;

    public static void updateUidPolicies(SkytoneCustomModeMonitor skytoneCustomModeMonitor) {
        // Returns without calling release, so the receiver stays registered and a later broadcast
        // tries again.
        if (!VSimWhiteList.isVSimAvailable()) {
            HwLog2.infoLog("SkytoneCustomModeMonitor", "Not skytone custom mode.");
            return;
        }
        List<AppInfo2> appInfos = AppInfoHelper.getInstance().getAppInfoList(8192);
        List whiteList = VSimWhiteList.getWhiteList();
        skytoneCustomModeMonitor.policyManager = HwNetworkManager.getHwNetworkPolicyManager(SystemUtils.getAppContext());
        if (skytoneCustomModeMonitor.policyManager != null) {
            for (AppInfo2 appInfo : appInfos) {
                // Matches by package name or by the UID as decimal text.
                if (whiteList.contains(appInfo.getPackageName()) || whiteList.contains(String.valueOf(appInfo.getUid()))) {
                    skytoneCustomModeMonitor.policyManager.removeHwUidPolicy(appInfo.getUid(), 1);
                } else {
                    skytoneCustomModeMonitor.policyManager.addHwUidPolicy(appInfo.getUid(), 1);
                }
            }
        }
        // Policies are applied once, then the monitor stops listening
        HwLog2.infoLog("SkytoneCustomModeMonitor", "destroy");
        // Reached even when no policy manager was obtained; in that case no policy changes and the
        // monitor still stops listening.
        skytoneCustomModeMonitor.policyManager = null;
        skytoneCustomModeMonitor.release();
    }

    @Override
    public final void onMessage(Message message) {
    }

    @Override
    public final String getTitle() {
        return "SkytoneCustomModeMonitor";
    }

    @Override
    public final void init() {
        HwLog2.infoLog("SkytoneCustomModeMonitor", "init SkytoneCustomModeMonitor.");
        super.init();
        Handler handler = helper;
        if (handler != null) {
            handler.obtainMessage(1).sendToTarget();
        }
    }

    @Override
    public final void load() {
        BroadcastController broadcastController = BroadcastController.InstanceHolder.INSTANCE;
        Context context = SystemUtils.appContext;
        BroadcastNotifier broadcastNotifier = this.receiver;
        BroadcastController.register(broadcastController, context, "android.intent.action.BOOT_COMPLETED", null, broadcastNotifier, 16);
        String packageByKey = AppPackageRegistry.getPackageByKey(18);
        // The ready broadcast is registered only when the registry returns a non-empty package for
        // this key. getPackageByKey must not return null, since isEmpty is called on it.
        if (!packageByKey.isEmpty()) {
            Context vsimContext = SystemUtils.appContext;
            BroadcastNotifier vsimReceiver = this.receiver;
            BroadcastController.register(broadcastController, vsimContext, "com.hihonor.vsim.action.VSIM_SERVICE_READY", packageByKey, vsimReceiver, 16);
        }
    }

    @Override
    public final void release() {
        BroadcastController.InstanceHolder.INSTANCE.unregister(SystemUtils.appContext, this.receiver);
    }
}
