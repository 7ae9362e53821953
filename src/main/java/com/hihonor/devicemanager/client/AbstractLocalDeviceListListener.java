/*
 * Service that gives each binding client a listener stub. It turns every device-list change call
 * into a parameterless onDeviceListChanged callback and drops the two strings sent with the call.
 */
package com.hihonor.devicemanager.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.hihonor.devicemanager.callback.LocalDeviceListListener;

public abstract class  AbstractLocalDeviceListListener extends Service {

    @Override
    public final IBinder onBind(Intent intent) {
        return new LocalDeviceListListener.LocalDeviceListListenerStub() {

            @Override
            public final void onLocalDeviceListChange(String des, String event) {
                onDeviceListChanged();
            }
        };
    }

    /**
     * Called when the local device list changes.
     */
    public abstract void onDeviceListChanged();
}
