/*
 * Implements the binder callback the device-manager service uses to push device change
 * notifications to a client. The client subclasses the stub and implements onNotify, and the
 * service wraps the client's binder with asInterface. Proxy writes the interface token, then a
 * presence flag, then the notification; onTransact reads them back in that same order before
 * calling onNotify.
 */
package com.hihonor.devicemanager.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.devicemanager.notification.DeviceChangeNotification;

/**
 * Callback the device-manager service calls with device change notifications. The client hands
 * its DeviceWatcherStub to the service in a DeviceWatchRequest.
 */
public interface IDeviceWatcher extends IInterface {
    /**
     * Both sides must use this exact token: the proxy writes it into every call and onTransact
     * checks it.
     */
    String DESCRIPTOR = "com.hihonor.devicemanager.device.IDeviceWatcher";

    void onNotify(DeviceChangeNotification notification) throws RemoteException;

    /**
     * Client side: receives the calls of the service.
     */
    abstract class DeviceWatcherStub extends Binder implements IDeviceWatcher {
        /**
         * The one call code; Proxy and onTransact must agree on it.
         */
        static final int TRANSACTION_ON_NOTIFY = FIRST_CALL_TRANSACTION;

        public DeviceWatcherStub() {
            // Registers this stub so that queryLocalInterface finds it, letting asInterface in the
            // same process return the stub itself instead of a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The watcher behind a binder: the local stub itself, or a proxy to another process.
         */
        public static IDeviceWatcher asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDeviceWatcher) {
                return (IDeviceWatcher) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code != TRANSACTION_ON_NOTIFY) {
                return super.onTransact(code, data, reply, flags);
            }
            // Rejects the parcel if its token is not DESCRIPTOR.
            data.enforceInterface(DESCRIPTOR);
            // A flag of 0 means the proxy sent null, so no notification is read from the parcel.
            onNotify(data.readInt() != 0 ? DeviceChangeNotification.CREATOR.createFromParcel(data) : null);
            return true;
        }

        /**
         * Service side over the client's binder; calls are one-way.
         */
        static final class Proxy implements IDeviceWatcher {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onNotify(DeviceChangeNotification notification) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (notification == null) {
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        notification.writeToParcel(data, 0);
                    }
                    // The call is one-way with no reply parcel, so transact returns without
                    // waiting for the client's onNotify.
                    remote.transact(TRANSACTION_ON_NOTIFY, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The finally block returns the parcel to the pool even when transact throws.
                    data.recycle();
                }
            }
        }
    }
}
