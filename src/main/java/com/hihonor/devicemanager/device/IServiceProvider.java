package com.hihonor.devicemanager.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface a device service provider implements; the device-manager service binds to it.
 */
public interface IServiceProvider extends IInterface {
    String DESCRIPTOR = "com.hihonor.devicemanager.device.IServiceProvider";

    /**
     * Base of a provider in this process.
     */
    abstract class ServiceProviderStub extends Binder implements IServiceProvider {
        public ServiceProviderStub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
