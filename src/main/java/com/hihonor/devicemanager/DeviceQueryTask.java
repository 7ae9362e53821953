/*
 * Wraps one per-device query to the remote device service as a RemoteGetter, and the kind code
 * fixed at construction picks which query runs. get() reads the client's remoteService on each
 * call, so any kind throws DeviceException when that reference is null and otherwise makes one
 * remote call. Kind 0 starts a wake-up and returns a BooleanFuture. Kind 1 and the default both
 * ask for the product model but put the device id in different argument slots. Kind 2 reads the
 * screen state through a request Bundle.
 */
package com.hihonor.devicemanager;

import android.os.BaseBundle;
import android.os.Bundle;
import android.os.RemoteException;

import com.hihonor.devicemanager.device.DeviceWakeUpRequest;
import com.hihonor.devicemanager.device.IDeviceManager;

import app.helper.LogUtil;
import app.log.HwLog2;

public final class DeviceQueryTask implements DeviceManagerClient.RemoteGetter {

    /**
     * Selects the branch in get(): 0 is wake-up, 1 is product model by the second argument, 2 is
     * screen state, and any other value is product model by the first argument.
     */
    public final int kind;

    /**
     * Read on every get() instead of capturing remoteService here, so a connection lost after
     * construction is caught at call time.
     */
    public final DeviceManagerClient manager;

    public final String deviceId;

    public DeviceQueryTask(DeviceManagerClient deviceManagerClient, String deviceId, int kind) {
        this.kind = kind;
        this.manager = deviceManagerClient;
        this.deviceId = deviceId;
    }

    @Override
    public Object get() throws RemoteException, DeviceException {
        switch (kind) {
            case 0: {
                DeviceManagerClient manager = this.manager;
                String deviceId = this.deviceId;
                // Checked before the future is built, so no future is created or returned when
                // there is no service to send the request to.
                if (manager.remoteService == null) {
                    throw new DeviceException("service not connect");
                }
                BooleanFuture booleanFuture = new BooleanFuture();
                HwLog2.infoLog("DeviceManager", "begin to wake up device.");
                manager.remoteService.wakeUpDevice(
                    new DeviceWakeUpRequest(deviceId, booleanFuture));
                // The same future was passed into the wake-up request, so the caller keeps it and
                // reads the wake-up outcome from it after this returns.
                return booleanFuture;
            }
            case 1: {
                DeviceManagerClient manager = this.manager;
                String deviceId = this.deviceId;
                IDeviceManager remoteService = manager.remoteService;
                if (remoteService == null) {
                    throw new DeviceException("service not connect");
                }
                // The device id goes in the second argument with null first; the default branch
                // swaps the two.
                return remoteService.getDeviceProductModel(null, deviceId);
            }
            case 2: {
                DeviceManagerClient manager = this.manager;
                String deviceId = this.deviceId;
                if (manager.remoteService == null) {
                    throw new DeviceException("service not connect");
                }
                // The outer bundle is both request and reply. After getSimpleData, the same
                // "getScreenStatusKey" entry is read back from it, and its "screenStatus" boolean
                // becomes the result.
                Bundle request = new Bundle();
                Bundle params = new Bundle();
                params.putString("nodeId", deviceId);
                request.putBundle("getScreenStatusKey", params);
                manager.remoteService.getSimpleData(request);
                BaseBundle retData = request.getBundle("getScreenStatusKey");
                Boolean screenOn = Boolean.FALSE;
                // A missing reply bundle yields FALSE, the same value as a screen reported off.
                if (retData == null) {
                    HwLog2.infoLog("DeviceManager", "isScreenOn: retData is null");
                    return screenOn;
                } else {
                    HwLog2.infoLog("DeviceManager", "isScreenOn:" + params.hashCode() + " "
                        + retData.hashCode());
                    // Bundle.getBoolean returns false for an absent key, so a reply without
                    // "screenStatus" also reads as off.
                    return Boolean.valueOf(retData.getBoolean("screenStatus"));
                }
            }
            default: {
                DeviceManagerClient manager = this.manager;
                String deviceId = this.deviceId;
                IDeviceManager remoteService = manager.remoteService;
                if (remoteService == null) {
                    throw new DeviceException("service not connect");
                }
                // The device id goes in the first argument with null second, the reverse of kind
                // 1.
                return remoteService.getDeviceProductModel(deviceId, null);
            }
        }
    }
}
