/*
 * Runnable that carries up to three arguments and a kind number, and when run performs one of
 * seven unrelated jobs chosen by kind. Kind 0 expires a pending brain callback, and 1 finishes a
 * device-manager service connection and registers a device watch. Kind 2 loads an intercepted-call
 * record for a message row, 3 forwards an authentication error code, 4 handles package add, remove
 * and change broadcasts, and 5 prunes stored permission records for a package. Any other kind
 * equalizes the heights of three text views. What first, second and third hold depends on kind,
 * and a wrong pairing fails with ClassCastException.
 */
package tasks;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteClosable;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import app.addview.AddViewAppManager;
import app.backup.store.HwPermissionHelper;
import app.brain.util.BrainUtils;
import app.context.CommonUtils;
import app.context2.SystemUtils;
import app.harassment.db.DbAdapter;
import app.harassment.db.DbBaseAdapter;
import app.log2.Logger2;
import app.permission.model.PermissionBits;
import app.permission.model.PermissionGroups;
import app.permission.util.PackagePermissionUtil;
import app.user.TimeUtils;
import app.util3.KeyValue;

import auth.AuthEvent;
import auth.AuthType;

import com.hihonor.brain.BrainCallbackBase;
import com.hihonor.brain.BrainClient;
import com.hihonor.devicemanager.DeviceManagerClient;
import com.hihonor.devicemanager.ServiceConnectionHandler;
import com.hihonor.devicemanager.device.DeviceWatchRequest;
import com.hihonor.devicemanager.device.DeviceWatcher;
import com.hihonor.devicemanager.device.IDeviceManager;
import com.hihonor.harassmentinterception.common.CommonObject;
import com.hihonor.harassmentinterception.ui.HarassmentMessageListActivity;
import com.hihonor.securitycenter.permission.service.addview.AppChangeReceiver;
import com.hihonor.securitycenter.permission.ui.model.DbPermissionItem;
import com.hihonor.securitycenter.privacy.report.PermRecordBroadcastReceiver;
import com.hihonor.systemmanager.power.ui.PowerManagerFragment;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import rcs.record.InterceptRecordDb;

import permission.cloud.PermCloudHelper;

import task2.TaskListener;

import kotlin.jvm.internal.Intrinsics;

import java.math.BigInteger;
import java.util.ArrayList;

public final class DispatchTask implements Runnable {

    /**
     * Arguments for the job selected by kind; each case casts them to the types it needs.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public DispatchTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        boolean serviceUsable = false;
        int currentKind = this.kind;
        // Starts null so that a missing second view gives a null height in the default case's
        // comparison.
        Object secondHeight = null;
        // Used only as a non-zero flag in the default case's condition.
        int trueValue = 1;
        switch (currentKind) {
            case 0:
                BrainClient brainClient = (BrainClient) this.first;
                BrainCallbackBase brainCallbackBase = (BrainCallbackBase) this.second;
                String callbackKey = (String) this.third;
                // These getClass calls act as null checks: a null client or callback throws
                // NullPointerException before the map is touched.
                brainClient.getClass();
                brainCallbackBase.getClass();
                // A callback still registered under the key is removed and logged as timed out; if
                // it was already removed, nothing happens.
                if (((BrainCallbackBase) brainClient.listeners.remove(callbackKey)) != null) {
                    BrainUtils.logError("BrainCallback", "onTimeout");
                    return;
                }
                return;
            case 1:
                ServiceConnectionHandler serviceConnectionHandler = (ServiceConnectionHandler) this.first;
                IBinder iBinder = (IBinder) this.second;
                DeviceManagerClient.EstablishedCallback establishedCallback = (DeviceManagerClient.EstablishedCallback) this.third;
                DeviceManagerClient deviceManagerClient = serviceConnectionHandler.client;
                IDeviceManager manager = null;
                // A same-process binder returns its own IDeviceManager implementation, otherwise
                // calls go through a proxy; a null binder leaves the manager null, which the start
                // step below checks.
                if (iBinder != null) {
                    IInterface localInterface = iBinder.queryLocalInterface("com.hihonor.devicemanager.device.IDeviceManager");
                    if (localInterface != null && (localInterface instanceof IDeviceManager)) {
                        manager = (IDeviceManager) localInterface;
                    } else {
                        manager = new IDeviceManager.DeviceManagerStub.Proxy(iBinder);
                    }
                }
                deviceManagerClient.remoteService = manager;
                DeviceWatcher deviceWatcher = serviceConnectionHandler.client.session;
                // The callback is stored under the watcher's lock, the same lock the start step
                // below takes before reading it.
                synchronized (deviceWatcher.lock) {
                    deviceWatcher.connectionCallback = establishedCallback;
                }
                DeviceManagerClient currentClient = serviceConnectionHandler.client;
                DeviceWatcher currentWatcher = currentClient.session;
                IDeviceManager iDeviceManager = currentClient.remoteService;
                synchronized (currentWatcher.lock) {
                    // With no remote service the watch is never registered and the stored callback
                    // stays unused.
                    if (iDeviceManager == null) {
                        CommonUtils.logWarn("DeviceWatcher", "start: remote null");
                        return;
                    }
                    try {
                        // Usability is probed by sending a bundle with the key set to false and
                        // reading it back afterwards. It becomes true only if the call leaves true
                        // in this bundle; a RemoteException keeps it false.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("checkServiceUsableKey", false);
                        iDeviceManager.getSimpleData(bundle);
                        serviceUsable = bundle.getBoolean("checkServiceUsableKey");
                    } catch (RemoteException e) {
                        CommonUtils.logWarn("DeviceWatcher", "checkServiceUsable: check service usable catch a remote exception");
                    }
                    if (serviceUsable && currentWatcher.connectionCallback != null) {
                        CommonUtils.logInfo("DeviceWatcher", "service has been ready. do callback right now");
                        currentWatcher.connectionCallback.getClass();
                    }
                    // The manager is stored and the observer map reset before the watch request is
                    // sent with the watcher's node id, listener and type.
                    currentWatcher.deviceManager = iDeviceManager;
                    currentWatcher.initObserverMap();
                    try {
                        iDeviceManager.watchDevice(new DeviceWatchRequest(currentWatcher.localNodeId, currentWatcher.notificationListener, currentWatcher.type));
                        return;
                    } catch (RemoteException e) {
                        CommonUtils.logError("DeviceWatcher", "Failed to add watcher to remote");
                        return;
                    }
                }
            case 2:
                HarassmentMessageListActivity.MessageAdapter messageAdapter = (HarassmentMessageListActivity.MessageAdapter) this.first;
                HarassmentMessageListActivity.ViewHolder viewHolder = (HarassmentMessageListActivity.ViewHolder) this.second;
                CommonObject.MessageInfo messageInfo = (CommonObject.MessageInfo) this.third;
                // Without a message handler there is nowhere to deliver the result, so no query is
                // made.
                if (messageAdapter.activity.messageHandler != null) {
                    String[] columns = DbAdapter.CALL_LOG_COLUMNS;
                    InterceptRecordDb recordDb = DbAdapter.lock;
                    Context appContext = SystemUtils.appContext;
                    String phoneNumber = messageInfo.getPhoneNumber();
                    long date = messageInfo.getDate();
                    recordDb.getClass();
                    // The record is looked up by the message's phone number and date and stored on
                    // the view holder. Message 1 carrying the holder is then posted so the handler
                    // can apply it on its own thread.
                    viewHolder.pendingText = InterceptRecordDb.queryRecord(phoneNumber, date, appContext);
                    messageAdapter.activity.messageHandler.obtainMessage(1, viewHolder).sendToTarget();
                }
                return;
            case 3:
                ((TaskListener) this.first).onProgress((AuthType) this.second, ((AuthEvent) this.third).errorCode);
                return;
            case 4:
                AppChangeReceiver appChangeReceiver = (AppChangeReceiver) this.first;
                Context context = (Context) this.second;
                Intent intent = (Intent) this.third;
                AppChangeReceiver receiverInstance = AppChangeReceiver.receiver;
                appChangeReceiver.getClass();
                String action = intent.getAction();
                String logMessage;
                // Broadcasts without a data URI are only logged.
                if (intent.getData() == null) {
                    logMessage = "doInBackground: onReceive(), intent.getData() == null";
                } else {
                    // A true REPLACING extra makes ADDED and REMOVED fall through to the return
                    // below, so for an update only CHANGED and REPLACED broadcasts do work.
                    boolean booleanExtra = intent.getBooleanExtra("android.intent.extra.REPLACING", false);
                    Logger2.logInfo("AppChangeReceiver", "doInBackground: is replacing: " + booleanExtra);
                    if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
                        if (AppChangeReceiver.shouldIgnorePackage(context, intent)) {
                            Logger2.logInfo("AppChangeReceiver", "doInBackground: onReceive(), shouldIgnoreIntent add operation!");
                            return;
                        }
                        if (!booleanExtra) {
                            AppChangeReceiver.handlePackageAdded(context, intent);
                            return;
                        }
                    }
                    // A non-replacing removal passes false as the last argument; the not-monitored
                    // path below passes true.
                    if ("android.intent.action.PACKAGE_REMOVED".equals(action) && !booleanExtra) {
                        AppChangeReceiver.handlePackageRemoved(context, intent, false);
                        return;
                    }
                    // Anything else, including a replacing ADDED or REMOVED, stops here.
                    if (!"android.intent.action.PACKAGE_CHANGED".equals(action) && !"android.intent.action.PACKAGE_REPLACED".equals(action)) {
                        return;
                    }
                    if (!AppChangeReceiver.shouldIgnorePackage(context, intent)) {
                        Uri data = intent.getData();
                        if (data == null) {
                            Logger2.logError("AppChangeReceiver", "can't get data from intent");
                            return;
                        }
                        String schemeSpecificPart = data.getSchemeSpecificPart();
                        int userIdFromIntent = AppChangeReceiver.getUserIdFromIntent(intent);
                        Logger2.logInfo("AppChangeReceiver", "handlePackageReplace package: " + schemeSpecificPart + ",userId = " + userIdFromIntent);
                        if (context == null) {
                            Logger2.logWarning("AppChangeReceiver", "handlePackageReplace context null in handlePackageReplace.");
                            return;
                        }
                        Object permissionHelper = HwPermissionHelper.EMPTY_PERMISSION;
                        // The package's current permission code is compared with its stored
                        // database item; a package missing from the database is handled as a new
                        // install.
                        BigInteger comparePermissionCode = PackagePermissionUtil.getComparePermissionCode(context, schemeSpecificPart, userIdFromIntent);
                        DbPermissionItem permissionItem = HwPermissionHelper.getPermissionItem(userIdFromIntent, schemeSpecificPart);
                        if (permissionItem == null) {
                            Logger2.logError("AppChangeReceiver", "handlePackageReplace DbPermissionItem is null for " + schemeSpecificPart);
                            AppChangeReceiver.handlePackageAdded(context, intent);
                            return;
                        }
                        BigInteger permissionCode = permissionItem.getPermissionCode();
                        BigInteger permissionCfg = permissionItem.getPermissionCfg();
                        // If the current code holds no monitored permission, the package is
                        // treated as removed, with true as the last argument.
                        if (!PermissionGroups.isHwMonitorPermission(comparePermissionCode)) {
                            Logger2.logInfo("AppChangeReceiver", "handlePackageReplace package acme permission should not monitor: " + schemeSpecificPart);
                            AppChangeReceiver.handlePackageRemoved(context, intent, true);
                            return;
                        }
                        AddViewAppManager.getInstance(context).getClass();
                        // newPermissionCode is the current code OR-ed with the op-mask bits
                        // derived from the stored code.
                        BigInteger opMask = AddViewAppManager.applyOpMask(permissionCode);
                        BigInteger newPermissionCode = comparePermissionCode.or(opMask);
                        if (!newPermissionCode.equals(permissionCode)) {
                            Logger2.logInfo("AppChangeReceiver", "handlePackageReplace package " + schemeSpecificPart + " permission change");
                            // The config gains only bits that became set. Old 0101 and new 0110
                            // give changed bits 0011, and new AND changed gives 0010. So bit 1 is
                            // added to the config, while bit 0, now cleared, is left in the config
                            // as it was.
                            BigInteger changedBits = newPermissionCode.xor(permissionCode);
                            permissionCfg = permissionCfg.or(newPermissionCode.and(changedBits));
                            BigInteger permissionBit = PermissionBits.permissionBit29;
                            // When the permissionBit29 mask is among the changed bits and set in
                            // the new code, and the add-view permission currently reads true, that
                            // permission is written again with true and false.
                            if (PermissionGroups.compareToZero(changedBits.and(permissionBit)) != 0
                                    && PermissionGroups.compareToZero(newPermissionCode.and(permissionBit)) != 0
                                    && AddViewAppManager.getInstance(context).getAddviewPermissionByPackageName(userIdFromIntent, schemeSpecificPart)) {
                                AddViewAppManager.getInstance(context).setAddviewPermissionByPackageName(userIdFromIntent, schemeSpecificPart, true, false);
                            }
                        }
                        // The stored item is replaced even when the code did not change, with the
                        // op mask also OR-ed into the config.
                        HwPermissionHelper.replacePermissionInfo(schemeSpecificPart, userIdFromIntent, newPermissionCode, permissionCfg.or(opMask), permissionItem.getUid());
                        return;
                    }
                    logMessage = "doInBackground: onReceive(), shouldIgnoreIntent changed operation!";
                }
                Logger2.logInfo("AppChangeReceiver", logMessage);
                return;
            case 5:
                PermRecordBroadcastReceiver permRecordBroadcastReceiver = (PermRecordBroadcastReceiver) this.first;
                Context receiverContext = (Context) this.second;
                String packageName = (String) this.third;
                permRecordBroadcastReceiver.getClass();
                // The helper is kept on the receiver, and the loop below reaches it through the
                // reporter field.
                PermCloudHelper permCloudHelper = permRecordBroadcastReceiver.reporter = PermCloudHelper.getInstance(receiverContext);
                // try-with-resources closes the writable database when the loop ends or throws; an
                // SQLiteException while opening or querying is logged and the job ends.
                try (SQLiteClosable writableDatabase = permCloudHelper.getWritableDatabase()) {
                    for (KeyValue keyValue : (ArrayList<KeyValue>) permRecordBroadcastReceiver.reporter.queryPackagePermissions(packageName)) {
                        // Records are deleted when TimeUtils.isTimeStale returns false for their
                        // tag; the others are kept.
                        if (!TimeUtils.isTimeStale(keyValue.tag)) {
                            permRecordBroadcastReceiver.reporter.deletePackagePermissions(packageName, keyValue.value);
                        }
                    }
                } catch (SQLiteException e) {
                    Logger2.logError("PermRecordBroadcastReceiver", "Fail to get database");
                }
                return;
            default:
                HwTextView firstView = (HwTextView) this.first;
                HwTextView secondView = (HwTextView) this.second;
                HwTextView thirdView = (HwTextView) this.third;
                int syncMode = PowerManagerFragment.INIT_FLAG;
                // Heights are boxed so a missing first or second view compares as null rather than
                // zero.
                Integer firstHeight = firstView != null ? Integer.valueOf(firstView.getHeight()) : null;
                if (secondView != null) {
                    secondHeight = Integer.valueOf(secondView.getHeight());
                }
                // Heights are equalized unless the first matches the second and the second matches
                // the third. For 40, 48 and 40 all three become 48, while 40, 40 and 40 are left
                // alone.
                if (!Intrinsics.areEqual(firstHeight, secondHeight) || !(secondView == null || secondView.getHeight() != thirdView.getHeight() ? false : trueValue != 0)) {
                    int max = Math.max(Math.max(firstView.getHeight(), secondView.getHeight()), thirdView.getHeight());
                    firstView.setHeight(max);
                    secondView.setHeight(max);
                    thirdView.setHeight(max);
                    return;
                }
                return;
        }
    }
}
