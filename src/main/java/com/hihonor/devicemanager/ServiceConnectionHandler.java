/*
 * Receives the bound service's binder and hands it to the DeviceManagerClient under the client's
 * write lock. The connection callback goes with the binder into a DispatchTask, so this setup
 * never runs during a remote call. The listener is used only to log the connection.
 */
package com.hihonor.devicemanager;

import android.os.IBinder;

import app.binding.ServiceBinding;
import app.context.CommonUtils;
import app.log.HwLog2;
import tasks.DispatchTask;

public final class ServiceConnectionHandler implements ServiceBinding.Callback {
    public final DeviceManagerClient client;

    public final DeviceManagerClient.ConnectionCallback callback;

    public final DeviceManagerClient.ConnectionListener listener;

    public ServiceConnectionHandler(DeviceManagerClient deviceManagerClient, DeviceManagerClient.ConnectionCallback connectionCallback, DeviceManagerClient.ConnectionListener connectionListener) {
        this.client = deviceManagerClient;
        this.callback = connectionCallback;
        listener = connectionListener;
    }

    public final void onServiceConnected(IBinder iBinder) {
        // A null binder is logged and dropped, leaving the client unchanged.
        if (iBinder == null) {
            CommonUtils.logError("DeviceManager", "binder is null in onEstablished");
            return;
        }
        DeviceManagerClient deviceManagerClient = client;
        DeviceManagerClient.ConnectionCallback connectionCallback = callback;
        // runWithWriteLock waits for in-flight remote calls to finish before the DispatchTask
        // runs.
        DeviceManagerClient.runWithWriteLock(deviceManagerClient, new DispatchTask(this, iBinder, connectionCallback, 1));
        DeviceManagerClient.ConnectionListener connectionListener = listener;
        if (connectionListener != null) {
            HwLog2.infoLog("SuperNotificationUtils", "onConnect");
        }
    }
}
