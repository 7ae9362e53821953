/*
 * Stub and Proxy are split as in the other binder. Proxy writes the token, the imsi string, the
 * type int and the bytes long. Stub checks the token and reads the three values back in that order
 * before calling updateBytesFromUser. Changing the order on one side only makes the service read a
 * wrong imsi, type or count.
 */
package com.hihonor.systemmanager.cyvemex.traffic.netnotify.policy;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder of NatTrafficNotifyService: other screens hand it the usage figure the user set for
 * a card and traffic type.
 */
public interface INatTrafficNotifyBinder extends IInterface {
    String DESCRIPTOR = "com.hihonor.systemmanager.cyvemex.traffic.netnotify.policy.INatTrafficNotifyBinder";

    void updateBytesFromUser(String imsi, int type, long bytes) throws RemoteException;

    abstract class Stub extends Binder implements INatTrafficNotifyBinder {
        /**
         * This is the only code, FIRST_CALL_TRANSACTION (1); every other code falls to Binder's
         * default onTransact.
         */
        static final int TRANSACTION_UPDATE_BYTES_FROM_USER = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registering under DESCRIPTOR lets asInterface in the same process return this object
            // directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object in the same process, a proxy otherwise; null for a null binder.
         */
        public static INatTrafficNotifyBinder asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof INatTrafficNotifyBinder) {
                return (INatTrafficNotifyBinder) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_UPDATE_BYTES_FROM_USER) {
                data.enforceInterface(DESCRIPTOR);
                // Java evaluates arguments left to right, so the string, int and long are read in
                // the order the proxy wrote them.
                updateBytesFromUser(data.readString(), data.readInt(), data.readLong());
                // When a reply is present, writeNoException lets the proxy's readException return
                // normally.
                if (reply != null) {
                    reply.writeNoException();
                }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements INatTrafficNotifyBinder {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void updateBytesFromUser(String imsi, int type, long bytes) throws RemoteException {
                // The finally block recycles both pooled parcels even when the transaction fails.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(imsi);
                    data.writeInt(type);
                    data.writeLong(bytes);
                    // Flag 0 makes this synchronous: the caller waits until the service's
                    // updateBytesFromUser has returned.
                    remote.transact(TRANSACTION_UPDATE_BYTES_FROM_USER, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
