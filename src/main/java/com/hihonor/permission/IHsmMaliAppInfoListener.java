/*
 * Turns a binder into a package-change callback and carries that call between processes.
 * Stub.asInterface returns the object itself when it lives in the same process and otherwise wraps
 * the binder in a Proxy. Proxy writes the interface token and the package name, then sends
 * transaction 1 with FLAG_ONEWAY, so the caller does not wait for the receiver and there is no
 * reply parcel. On the receiving side, Stub.onTransact checks the token and hands the name to the
 * subclass's onMaliAppInfoChanged.
 */
package com.hihonor.permission;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback told when the stored malicious-app records of a package change. The one call,
 * onMaliAppInfoChanged, carries the package name and is one-way.
 */
public interface IHsmMaliAppInfoListener extends IInterface {
    void onMaliAppInfoChanged(String packageName) throws RemoteException;

    abstract class Stub extends Binder implements IHsmMaliAppInfoListener {
        private static final String DESCRIPTOR = "com.hihonor.permission.IHsmMaliAppInfoListener";

        public static final int TRANSACTION_onMaliAppInfoChanged = 1;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface in asInterface find this object
            // within its own process, so local callers skip the Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static IHsmMaliAppInfoListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof IHsmMaliAppInfoListener) {
                return (IHsmMaliAppInfoListener) localInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onMaliAppInfoChanged) {
                // enforceInterface throws a SecurityException when the token the Proxy wrote
                // differs from this descriptor, so a call with a mismatched token never reaches
                // onMaliAppInfoChanged.
                data.enforceInterface(DESCRIPTOR);
                // Nothing is written to reply, because the Proxy sends one-way and passes a null
                // reply parcel.
                onMaliAppInfoChanged(data.readString());
                return true;
            } else if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IHsmMaliAppInfoListener {
            private final IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onMaliAppInfoChanged(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    // The reply parcel is null because a one-way call gets no reply, so nothing
                    // the receiver throws comes back here.
                    mRemote.transact(TRANSACTION_onMaliAppInfoChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    data.recycle();
                }
            }
        }
    }
}
