/*
 * Binder contract the service uses to hand JSON result strings back to its client, with one method
 * for scan results and one for clean results. Proxy2 wraps the client's binder and turns each call
 * into a transaction carrying the interface token and the string.
 */
package com.hihonor.systemmanager.appmarket;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAppMarketCallback extends IInterface {
    void cleanFinish(String result) throws RemoteException;

    void scanFinish(String result) throws RemoteException;

    public static abstract class Stub extends Binder implements IAppMarketCallback {
        public static final int DEFAULT_CODE = 0;

        public static final class Proxy2 implements IAppMarketCallback {
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void scanFinish(String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.systemmanager.appmarket.IAppMarketCallback");
                    data.writeString(result);
                    // Code 2 for scanFinish and 1 for cleanFinish must match the client's
                    // numbering; flag 0 makes the call wait for the reply.
                    this.remote.transact(2, data, reply, 0);
                    // Rethrows an exception that the client side reported.
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void cleanFinish(String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.systemmanager.appmarket.IAppMarketCallback");
                    data.writeString(result);
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
