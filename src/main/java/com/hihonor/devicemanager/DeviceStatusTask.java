/*
 * Answers connection-level questions about the device service for a DeviceManagerClient, chosen by
 * kind. Kind 0 reports whether remoteService is set, kind 1 fetches the local device, and any
 * other value asks the service whether it is usable. Only kind 0 works without a connection; the
 * others throw DeviceException when remoteService is null.
 */
package com.hihonor.devicemanager;

import android.os.Bundle;
import android.os.RemoteException;

import com.hihonor.devicemanager.device.IDeviceManager;

public final class DeviceStatusTask implements DeviceManagerClient.RemoteGetter {
    public final int kind;
    public final DeviceManagerClient manager;

    public DeviceStatusTask(DeviceManagerClient deviceManagerClient, int kind) {
        this.kind = kind;
        this.manager = deviceManagerClient;
    }

    @Override
    public Object get() throws RemoteException, DeviceException {
        boolean connected = false;
        switch (kind) {
            case 0:
                if (this.manager.remoteService != null) {
                    connected = true;
                }
                return Boolean.valueOf(connected);
            case 1:
                DeviceManagerClient deviceManagerClient = this.manager;
                IDeviceManager iDeviceManager = deviceManagerClient.remoteService;
                if (iDeviceManager == null) {
                    throw new DeviceException("service not connect");
                }
                Device localDevice = iDeviceManager.getLocalDevice();
                if (localDevice != null) {
                    // Links the returned device back to this client; a null device is returned as
                    // is.
                    localDevice.manager = deviceManagerClient;
                }
                return localDevice;
            default:
                DeviceManagerClient client = this.manager;
                if (client.remoteService == null) {
                    throw new DeviceException("service not connect");
                }
                Bundle bundle = new Bundle();
                // The key is seeded false and read back after getSimpleData, so the result is true
                // only if the remote side set it true.
                bundle.putBoolean("checkServiceUsableKey", false);
                client.remoteService.getSimpleData(bundle);
                return Boolean.valueOf(bundle.getBoolean("checkServiceUsableKey"));
        }
    }
}
