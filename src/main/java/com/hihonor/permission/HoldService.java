/*
 * Runs a service that hands out one shared HoldServiceBinder, both to clients that bind to it and,
 * under HOLD_SERVICE, to the system service registry. getBinderInstance creates the binder lazily
 * under LOCK. onCreate publishes it when the process's user is the current user and registers
 * userReceiver. The receiver publishes the binder again after a switch to this user, or after a
 * user removal while this user is still current. Most binder methods only enforce the interface
 * permission and return fixed values, while callHsmService routes a method name to a CallHandler.
 * onDestroy unregisters the receiver and drops the binder so that a later onCreate builds a new
 * one.
 */
package com.hihonor.permission;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.content.IntentExEx;
import com.hihonor.android.os.ServiceManagerEx;
import com.hihonor.android.os.UserHandleEx;

import app.brain.util.BrainUtils;
import app.service.startup.HsmCallerRegistry;
import app.ipc.CallHandler;
import app.log.HwLog2;
import antivirus.caller.AntivirusCallerRegistry;

public class HoldService extends Service {
    /**
     * Permission that the caller, or this process itself, must hold before the checked calls run;
     * enforceCallingOrSelfPermission throws SecurityException otherwise.
     */
    private static final String ACCESS_INTERFACE_PERMISSION =
            "com" + ".hihonor.systemmanager.permission" + ".ACCESS" + "_INTERFACE";

    /**
     * Name under which the binder is added to ServiceManagerEx.
     */
    private static final String HOLD_SERVICE = "com.hihonor.permissionmanager.service.holdservice";

    /**
     * Guards creation and clearing of binderInstance, which the receiver, onBind, onCreate and
     * onDestroy all reach.
     */
    public static final Object LOCK = new Object();

    public HoldServiceBinder binderInstance = null;

    public BroadcastReceiver userReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents rejected by BrainUtils.hasValidAction are dropped before their action is
            // read.
            if (!BrainUtils.hasValidAction(context, intent)) {
                return;
            }

            if (IntentExEx.getActionUserSwitched().equals(intent.getAction())) {
                // A missing user extra gives -1, which is not the user of this process, so the
                // intent is ignored.
                int userId =
                        BrainUtils.getIntValueOrDefault(intent, Intent.EXTRA_USER_HANDLE, -1);
                if (userId != UserHandleEx.getUserId(Process.myUid())) {
                    return;
                }
            } else if (Intent.ACTION_USER_REMOVED.equals(intent.getAction())) {
                HwLog2.infoLog("HoldService", "user removed!");
                // On user removal, the binder is republished only while this process's user is
                // still the current one.
                int userId = UserHandleEx.getUserId(Process.myUid());
                int curUser = ActivityManagerEx.getCurrentUser();
                if (curUser != userId) {
                    return;
                }
            } else {
                return;
            }

            // Only the two accepted cases reach this point; any other action has already returned.
            ServiceManagerEx.addService(HOLD_SERVICE, getBinderInstance());
        }
    };

    /**
     * Returns the single binder, creating it on first use. If the binder class cannot be loaded,
     * it logs and returns null, and binderInstance stays null so that a later call tries again.
     */
    public final HoldServiceBinder getBinderInstance() {
        synchronized (LOCK) {
            try {
                if (binderInstance == null) {
                    binderInstance = new HoldServiceBinder();
                }
            } catch (NoClassDefFoundError error) {
                HwLog2.errorLog("HoldService", "getHoldServiceBinderInstance error");
                return null;
            }

            return binderInstance;
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return getBinderInstance();
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // A null binder ends onCreate before the receiver is registered, so nothing is published.
        binderInstance = getBinderInstance();
        if (binderInstance == null) {
            return;
        }

        IntentFilter intentFilterUser = new IntentFilter();
        intentFilterUser.addAction(IntentExEx.getActionUserSwitched());
        intentFilterUser.addAction(Intent.ACTION_USER_REMOVED);
        registerReceiver(userReceiver, intentFilterUser);

        // Publishing may throw SecurityException, which is only logged; the service keeps running,
        // reachable through onBind.
        try {
            int userId = UserHandleEx.getUserId(Process.myUid());
            int curUser = ActivityManagerEx.getCurrentUser();
            if (curUser == userId) {
                ServiceManagerEx.addService(HOLD_SERVICE, binderInstance);
            }
        } catch (SecurityException error) {
            HwLog2.errorLog("HoldService", "Hold Service or cloudhelper service create fail.");
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (userReceiver != null) {
            unregisterReceiver(userReceiver);
        }

        // Cleared under LOCK so that a following getBinderInstance builds a fresh binder.
        synchronized (LOCK) {
            binderInstance = null;
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        HwLog2.infoLog("LocalService", "Received start id " + startId + ": " + intent);
        // START_STICKY asks the system to recreate the service after its process is killed.
        return START_STICKY;
    }

    /**
     * Receiving side of IHoldService; its methods run on binder threads.
     */
    public final class HoldServiceBinder extends IHoldService.Stub {
        @Override
        public final void notifyBackgroundMgr(String pkgName, int uidOf3RdApk, int permType, int permCfg) {
            // Only logs the arguments, through the masked logger.
            HwLog2.infoMasked("HoldService","pkgName: " + pkgName
                    + ", uidOf3RdApk: " + uidOf3RdApk + ", permType:" + permType
                    + ", permCfg:" + permCfg);
        }

        @Override
        public final Bundle callHsmService(String method, Bundle extras) {
            AntivirusCallerRegistry registry = AntivirusCallerRegistry.instance;
            boolean isContainsSecurityCaller = registry.callerMap.get(method) != null;
            Bundle bundle = null;
            Context context = getApplicationContext();

            if (isContainsSecurityCaller) {
                if (context == null) {
                    HwLog2.errorLog("SecurityCaller", "callMethod: The context is null.");
                    return null;
                }
                CallHandler callHandler = registry.callerMap.get(method);
                if (callHandler == null) {
                    HwLog2.errorLog("SecurityCaller",
                            "callMethod: Can not found method: " + method);
                    return null;
                }
                bundle = handleCall(context, callHandler, extras);
            } else {
                CallHandler callHandler = HsmCallerRegistry.INSTANCE.callers.get(method);
                bundle = handleCall(context, callHandler, extras);
            }
            return bundle;
        }

        /**
         * Enforces ACCESS_INTERFACE_PERMISSION only for handlers whose shouldEnforcePermission is
         * true, then returns the handler's Bundle for the given extras; a null handler gives null.
         */
        private Bundle handleCall(Context context, CallHandler callHandler, Bundle extras) {
            if (callHandler != null) {
                if (callHandler.shouldEnforcePermission()) {
                    context.enforceCallingOrSelfPermission(ACCESS_INTERFACE_PERMISSION, null);
                }
                return callHandler.call(extras);
            } else {
                return null;
            }
        }

        /**
         * Each of the check and hold calls below throws SecurityException for callers without the
         * interface permission, and otherwise returns 0.
         */
        @Override
        public final int checkBeforeShowDialog(int uid, int resType, String pkgName) {
            HoldService.this.enforceCallingOrSelfPermission(ACCESS_INTERFACE_PERMISSION, null);
            return 0;
        }

        @Override
        public final int checkBeforeShowDialogWithPid(int uid, int pid, int permType, String pkgName) {
            HoldService.this.enforceCallingOrSelfPermission(ACCESS_INTERFACE_PERMISSION, null);
            return 0;
        }

        @Override
        public final int holdServiceByRequestPermission(int uid, int operation, int timeout,
                                                  String pkgName) {
            HoldService.this.enforceCallingOrSelfPermission(ACCESS_INTERFACE_PERMISSION, null);
            return 0;
        }

        @Override
        public final int releaseHoldService(int uid, int operation, int timeout) {
            HoldService.this.enforceCallingOrSelfPermission(ACCESS_INTERFACE_PERMISSION, null);
            return 0;
        }

        @Override
        public final void addRecord(int permType, int uid, int uidDst, boolean isIndirect) {
            // Does nothing.
            return;
        }

        @Override
        public final boolean checkSystemAppInternal(int timeout, boolean isIndirect) {
            // Returns true regardless of its arguments.
            return true;
        }

        @Override
        public final void removeRuntimePermissions(String pkgName) {
            HoldService.this.enforceCallingOrSelfPermission(ACCESS_INTERFACE_PERMISSION, null);
            return;
        }

        @Override
        public final PendingIntent getPendingIntent(int option, Intent intent, int type) {
            // Logs the intent and returns null, so callers never get a PendingIntent.
            HwLog2.infoLog("HoldService", "In holdservice, to get pending intent:" + intent);
            return null;
        }

        @Override
        public final boolean checkPreBlock(int timeout, int permGroupFlag, boolean isReset) {
            // Returns false once the permission check passes.
            HoldService.this.enforceCallingOrSelfPermission(ACCESS_INTERFACE_PERMISSION, null);
            return false;
        }

        @Override
        public final void authenticateSmsSend(IBinder token, int uid, int action, String destAddress,
                                        String reason) {
            // Only logs the call; nothing is returned to the caller.
            HwLog2.infoLog("HoldService", "authenticateSmsSend");
        }
    }
}
