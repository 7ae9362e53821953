/*
 * Gathers several unrelated callbacks in one class, and each entry point casts the shared owner
 * and argument fields to the types it needs. onResult handles a password check result for a
 * biometric auth fragment, and dismissDialog closes a hide-app dialog and may post follow-up work.
 * get() sends a control request (kind 0) or an event query (any other kind) to the remote device
 * service, and run() sends a device update. A task built for one entry point fails with
 * ClassCastException if another is called, since the casts do not match. Only get() reads kind.
 */
package com.hihonor.devicemanager;

import android.app.Dialog;
import android.os.RemoteException;

import com.hihonor.devicemanager.device.DeviceControlRequest;
import com.hihonor.devicemanager.device.DeviceUpdateRequest;
import com.hihonor.devicemanager.device.EventGetRequest;
import com.hihonor.devicemanager.device.IDeviceManager;

import app.applock.LockPatternHelper;
import app.applock3.BiometricAuthFragment;
import app.applist.SuperNotificationUtils;
import app.hideapp.bean.AppInfo2;
import app.dispatch2.DispatchTask;
import app.hideicon.HideAppFragment;
import app.hideicon.ResultHolder;
import app.log2.Logger2;
import applock.util.AppLockLogger;
import com.hihonor.systemmanager.HiVisionScanManager;
import app.helper.LogUtil;
import app.log.HwLog2;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class DeviceRequestTask implements DeviceManagerClient.RemoteGetter,
    DeviceManagerClient.RemoteAction,
    ResultHolder.ResultCallback,
    SuperNotificationUtils.SwitchCallback,
    LockPatternHelper.ResultCallback,
    HiVisionScanManager.ScanListener2 {

    /**
     * Payload for each entry point: the input String for onResult, AppInfo2 for dismissDialog, a
     * control or event request for get(), and an update request for run().
     */
    public final Object argument;

    /**
     * Receiver for each entry point: BiometricAuthFragment, HideAppFragment, or
     * DeviceManagerClient.
     */
    public final Object owner;

    /**
     * Read only by get(): 0 sends a control request, and any other value sends an event query.
     */
    public final int kind;

    public DeviceRequestTask(int kind, Object owner, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public void onResult(boolean success) {
        BiometricAuthFragment biometricAuthFragment = (BiometricAuthFragment) owner;
        String input = (String) argument;
        AppLockLogger.logInfo("BiometricAuthFragment",
            "verifyNumberPasswordByRealTime result=", success);
        // While passwordVerified stays true, a false result still takes this branch, so the
        // success steps run again on each later result.
        if (success || biometricAuthFragment.passwordVerified) {
            biometricAuthFragment.passwordVerified = true;
            biometricAuthFragment.onPasswordVerified();
            biometricAuthFragment.doAuthInputSuccess(0, "2");
        } else {
            int length = input.length();
            int lastLength = biometricAuthFragment.mLastInputLength;
            // A shorter input than last time counts as deleting. Rebinding happens only on the
            // first shrink after growth, from a previous length of at least 4. For example, after
            // lengths 3 then 4, a drop to 3 rebinds and clears the flag, and a further drop to 2
            // does not rebind.
            if (length < lastLength) {
                if (biometricAuthFragment.mIsInputIncreasing && lastLength >= 4) {
                    biometricAuthFragment.bindBiometricIdValue();
                }
                biometricAuthFragment.mIsInputIncreasing = false;
            } else {
                biometricAuthFragment.mIsInputIncreasing = true;
            }
        }
        // Recorded on both branches so the next callback compares against this input's length.
        biometricAuthFragment.mLastInputLength = input.length();
    }

    /**
     * 处理弹框的取消、确认操作
     *
     * @param confirmed 是否执行剩余步骤。
     */
    public void dismissDialog(boolean confirmed) {
        HideAppFragment hideAppFragment = (HideAppFragment) owner;
        AppInfo2 appInfo = (AppInfo2) argument;
        Dialog dialog = hideAppFragment.dialog;
        // Nulling the field after dismissing keeps a later call from dismissing the same dialog
        // again.
        if (dialog != null) {
            dialog.dismiss();
            hideAppFragment.dialog = null;
        }
        if (confirmed) {
            // The DispatchTask runs on the fragment's main handler after tipDelayMs, not at once.
            hideAppFragment.mainHandler.postDelayed(new DispatchTask(2, hideAppFragment, appInfo),
                hideAppFragment.tipDelayMs);
        } else {
            Logger2.logWarning("HideAppFragment-1", "just dismiss dialog");
        }
    }

    @Override
    public Object get() throws RemoteException, DeviceException {
        switch (kind) {
            case 0:
                DeviceManagerClient deviceManagerClient = (DeviceManagerClient) owner;
                DeviceControlRequest deviceControlRequest = (DeviceControlRequest) argument;
                IDeviceManager remoteService = deviceManagerClient.remoteService;
                // The service is checked before the request, so "service not connect" is reported
                // when both are missing.
                if (remoteService == null) {
                    throw new DeviceException("service not connect");
                }
                if (deviceControlRequest == null) {
                    throw new DeviceException("request is null");
                }
                remoteService.controlDevice(deviceControlRequest);
                // The result comes from the request object after controlDevice returns, not from a
                // return value of the remote call.
                return deviceControlRequest.getActionMap();
            default:
                DeviceManagerClient eventClient = (DeviceManagerClient) owner;
                EventGetRequest eventGetRequest = (EventGetRequest) argument;
                IDeviceManager eventService = eventClient.remoteService;
                if (eventService == null) {
                    throw new DeviceException("service not connect");
                }
                // As with kind 0, the result is read from the request after the call. A null map
                // is replaced by an empty immutable map, so this branch never returns null.
                eventService.getEvents(eventGetRequest);
                Map<String, List<Event>> map;
                if (eventGetRequest.getServiceIdEventsMap() == null) {
                    HwLog2.errorLog("DeviceManager", "result is null.");
                    map = Collections.emptyMap();
                } else {
                    map = eventGetRequest.getServiceIdEventsMap();
                }
                return map;
        }
    }

    @Override
    public void run() throws DeviceException {
        DeviceManagerClient deviceManagerClient = (DeviceManagerClient) owner;
        DeviceUpdateRequest deviceUpdateRequest = (DeviceUpdateRequest) argument;
        try {
            IDeviceManager iDeviceManager = deviceManagerClient.remoteService;
            if (iDeviceManager == null) {
                throw new DeviceException("service not connect");
            }
            if (deviceUpdateRequest == null) {
                throw new DeviceException("request is null");
            }
            iDeviceManager.updateDevice(deviceUpdateRequest);
            ErrorCode errorCode = deviceUpdateRequest.getErrorCode();
            // A null error code counts as success, the same as SUCCESS.
            if (errorCode == null || errorCode == ErrorCode.SUCCESS) {
                HwLog2.infoLog("DeviceManager", "setDeviceProperty succeed.");
            } else {
                HwLog2.errorLog("DeviceManager", "setDeviceProperty failed.");
                // This exception is not a RemoteException, so it passes through the catch below
                // unchanged and carries the service's error message.
                throw new DeviceException(errorCode.getErrorMsg());
            }
        } catch (RemoteException e) {
            HwLog2.errorLog("DeviceManager",
                "setDeviceProperty, error: " + e.getLocalizedMessage());
            throw new DeviceException("remote exception");
        }
    }
}
