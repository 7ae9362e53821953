/*
 * Declares a Binder callback that delivers a request result as a Map, together with its
 * receiving-side stub. The stub registers itself under the interface descriptor. onTransact checks
 * that descriptor on each call, reads the map, forwards it to onRequestFinished and writes an
 * empty success reply.
 */
package com.hihonor.devicemanager.callback;

import java.util.Map;

public interface  IDeviceUpdateCallback extends android.os.IInterface
{
    void onRequestFinished(Map result);

    public abstract class DeviceUpdateCallbackStub extends android.os.Binder implements IDeviceUpdateCallback
    {

        public DeviceUpdateCallbackStub() {
            this.attachInterface(this, "com.hihonor.devicemanager.callback.IDeviceUpdateCallback");
        }

        public final android.os.IBinder asBinder() {
            return this;
        }

        static final int TRANSACTION_onRequestFinished = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;


        @Override
        public final boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                case TRANSACTION_onRequestFinished: {
                    // Throws SecurityException if the parcel was written for a different interface
                    // descriptor.
                    data.enforceInterface("com.hihonor.devicemanager.callback.IDeviceUpdateCallback");
                    Map result;
                    // The map is read with this class's loader, so any custom Parcelable values in
                    // it must be loadable through that loader.
                    result = data.readHashMap(getClass().getClassLoader());
                    this.onRequestFinished(result);
                    reply.writeNoException();
                    return true;
                }
                case android.os.IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString("com.hihonor.devicemanager.callback.IDeviceUpdateCallback");
                    return true;
                }
                default: {
                    // Any other transaction code is handed to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
    }
}
