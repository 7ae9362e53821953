/*
 * Stand-in for com.hihonor.android.systemmanager.power.HwDeviceIdleController (the vendor SDK's
 * access to the Doze power-save whitelist). Hands on to the framework's IDeviceIdleController.
 */
package com.hihonor.android.systemmanager.power;

import android.os.IDeviceIdleController;
import android.os.RemoteException;
import android.os.ServiceManager;

public class HwDeviceIdleController {
    private static IDeviceIdleController service() throws RemoteException {
        IDeviceIdleController controller = IDeviceIdleController.Stub.asInterface(
                ServiceManager.getService("deviceidle"));
        if (controller == null) {
            throw new RemoteException("deviceidle service not found");
        }
        return controller;
    }

    public static void addPowerSaveWhitelistApp(String packageName) throws RemoteException {
        service().addPowerSaveWhitelistApp(packageName);
    }

    public static void removePowerSaveWhitelistApp(String packageName) throws RemoteException {
        service().removePowerSaveWhitelistApp(packageName);
    }
}
