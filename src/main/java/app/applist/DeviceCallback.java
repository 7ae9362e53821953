/*
 * Connection listener for the device manager client that only keeps a reference to its owning
 * SuperNotificationUtils.
 */
package app.applist;

public final class DeviceCallback implements com.hihonor.devicemanager.DeviceManagerClient.ConnectionListener {
    public final SuperNotificationUtils outer;

    public  DeviceCallback(SuperNotificationUtils outer) {
        this.outer = outer;
    }

}
