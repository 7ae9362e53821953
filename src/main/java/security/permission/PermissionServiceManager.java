/*
 * Applies network and notification restrictions for one app through platform services.
 * updatePackageNetworkMode resolves the app's uid, adds or removes three Hw uid policies, then
 * sets a background policy. notifyMaliciousApp sends through a cached notification service binder.
 * If no binder is cached, it starts and binds the service, and NotificationConnection caches the
 * binder and sends the pending request. notificationService is the state shared by the singleton
 * and its connections.
 */
package security.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import app.context2.SystemUtils;
import app.log.HwLog2;

import com.hihonor.android.systemmanager.netassistant.HwNetworkManager;
import com.hihonor.android.systemmanager.netassistant.IHwNetworkPolicyManager;
import com.hihonor.android.systemmanager.netassistant.INetworkPolicyManager;
import com.hihonor.notificationmanager.service.INotificationManagerService;

public final class PermissionServiceManager {
    public static PermissionServiceManager instance;

    /**
     * Set on connect and cleared on disconnect, without synchronization; null means the next
     * notify binds again.
     */
    public INotificationManagerService notificationService;

    public static synchronized PermissionServiceManager getInstance() {
        if (instance == null) {
            instance = new PermissionServiceManager();
        }
        return instance;
    }

    /**
     * Mode 0 adds uid policies 1, 4 and 2 and then applies getBackgroundPolicy(2). Mode 1 removes
     * the same three and applies getBackgroundPolicy(1). Any other mode, an empty name, an unknown
     * package or a missing manager returns with nothing changed.
     */
    public static void updatePackageNetworkMode(int networkMode, String appId) {
        if (TextUtils.isEmpty(appId)) {
            HwLog2.warnLog("PermissionServiceManager", "getPackageUid : Invalid package name");
            return;
        }

        PackageManager packageManager = SystemUtils.getAppContext().getPackageManager();
        if (packageManager == null) {
            HwLog2.warnLog("PermissionServiceManager", "getPackageManager : packageManager is null");
            return;
        }

        int uid;
        try {
            uid = packageManager.getPackageUid(appId, 0);
        } catch (PackageManager.NameNotFoundException exception) {
            HwLog2.errorLog("PermissionServiceManager", "package not found.");
            return;
        }

        IHwNetworkPolicyManager hwNetworkPolicyManager =
            HwNetworkManager.getHwNetworkPolicyManager(SystemUtils.getAppContext());
        if (hwNetworkPolicyManager == null) {
            HwLog2.warnLog("PermissionServiceManager", "mPolicyManager is null ");
            return;
        }

        INetworkPolicyManager networkPolicyManager =
            HwNetworkManager.getNetworkPolicyManager(SystemUtils.getAppContext());
        if (networkPolicyManager == null) {
            HwLog2.warnLog("PermissionServiceManager", "mNetworkPolicyManager is null ");
            return;
        }

        int policy;
        if (networkMode == 0) {
            hwNetworkPolicyManager.addHwUidPolicy(uid, 1);
            hwNetworkPolicyManager.addHwUidPolicy(uid, 4);
            hwNetworkPolicyManager.addHwUidPolicy(uid, 2);
            policy = networkPolicyManager.getBackgroundPolicy(2);
        } else if (networkMode == 1) {
            hwNetworkPolicyManager.removeHwUidPolicy(uid, 1);
            hwNetworkPolicyManager.removeHwUidPolicy(uid, 4);
            hwNetworkPolicyManager.removeHwUidPolicy(uid, 2);
            policy = networkPolicyManager.getBackgroundPolicy(1);
        } else {
            HwLog2.warnLog("PermissionServiceManager", "illegal mode: " + networkMode);
            return;
        }
        networkPolicyManager.setUidPolicy(uid, policy);
    }

    public void notifyMaliciousApp(Context context, int status, String appId) {
        // With a cached binder, the request is sent directly. A RemoteException is only logged and
        // does not fall back to binding.
        if (notificationService != null) {
            try {
                notificationService.setMaliciousAppNotification(appId, status);
                return;
            } catch (RemoteException exception) {
                HwLog2.errorLog("PermissionServiceManager",
                        "setMaliciousAppNotification failed because of: " + exception.getMessage());
                return;
            }
        }
        Intent intent = new Intent();
        intent.setAction("com.hihonor.systemmanager.intent.action.NotificationManagerService");
        intent.setPackage("com.hihonor.systemmanager");
        // Started before binding, so the service is running when the connection forms.
        context.startService(intent);
        // The request is delivered when the connection is made.
        NotificationConnection connection = new NotificationConnection(appId, status);
        connection.bindContext = context;
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * An inner class, so it reads and writes the enclosing instance's notificationService.
     */
    public final class NotificationConnection implements ServiceConnection {
        public String packageName;

        public int notifyMode;

        private Context bindContext;

        public NotificationConnection(String packageName, int notifyMode) {
            this.packageName = packageName;
            this.notifyMode = notifyMode;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Checked before the field is overwritten. If an earlier connection already cached a
            // binder, this one unbinds after sending. For example, two calls before any connect
            // bind twice: the first connection stays bound and the second unbinds.
            boolean alreadyCached = notificationService != null;
            notificationService = INotificationManagerService.Stub.asInterface(binder);
            try {
                notificationService.setMaliciousAppNotification(packageName, notifyMode);
            } catch (RemoteException exception) {
                HwLog2.errorLog("PermissionServiceManager", "onServiceConnected fail," + exception.getMessage());
            }
            if (alreadyCached && bindContext != null) {
                bindContext.unbindService(this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the cache makes the next notifyMaliciousApp rebind.
            notificationService = null;
            if (bindContext != null) {
                bindContext.unbindService(this);
            }
        }
    }
}
