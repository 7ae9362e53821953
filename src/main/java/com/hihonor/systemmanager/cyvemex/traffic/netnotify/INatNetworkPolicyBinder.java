/*
 * Stub runs in the service's process and dispatches incoming transactions to its abstract methods.
 * asInterface returns Proxy for a binder from another process, and Proxy writes each call into a
 * Parcel. Both sides must agree on DESCRIPTOR, the three transaction codes and the order of the
 * parcel fields. If one side changes alone, enforceInterface throws or the fields are read
 * wrongly. Every proxy call is synchronous, and an exception the service writes to the reply is
 * rethrown in the caller by readException.
 */
package com.hihonor.systemmanager.cyvemex.traffic.netnotify;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder of the traffic change service: other apps register an ITrafficChangeListener to hear
 * of network stats updates and reached limits.
 */
public interface INatNetworkPolicyBinder extends IInterface {
    /**
     * This token is written first in every request and checked by enforceInterface. It is also the
     * key queryLocalInterface looks up.
     */
    String DESCRIPTOR = "com.hihonor.systemmanager.cyvemex.traffic.netnotify.INatNetworkPolicyBinder";

    void registerTrafficChangeListener(ITrafficChangeListener listener) throws RemoteException;

    void unRegisterTrafficChangeListener(ITrafficChangeListener listener) throws RemoteException;

    void advisePersistThreshold(long thresholdBytes) throws RemoteException;

    abstract class Stub extends Binder implements INatNetworkPolicyBinder {
        /**
         * The codes start at FIRST_CALL_TRANSACTION (1) and form the wire protocol. A caller built
         * with different numbers reaches the wrong method or the default handler.
         */
        static final int TRANSACTION_REGISTER = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_UNREGISTER = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_ADVISE_PERSIST_THRESHOLD = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // attachInterface registers this object under DESCRIPTOR, so that queryLocalInterface
            // in the same process returns it and no parceling takes place.
            attachInterface(this, DESCRIPTOR);
        }

        public static INatNetworkPolicyBinder asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A caller in the same process gets the Stub itself; any other binder is wrapped in a
            // Proxy.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof INatNetworkPolicyBinder) {
                return (INatNetworkPolicyBinder) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_REGISTER:
                    // enforceInterface throws a SecurityException when the request's token is not
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    // The listener arrives as a strong binder and is turned back into the listener
                    // interface on this side.
                    registerTrafficChangeListener(ITrafficChangeListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_UNREGISTER:
                    data.enforceInterface(DESCRIPTOR);
                    unRegisterTrafficChangeListener(ITrafficChangeListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_ADVISE_PERSIST_THRESHOLD:
                    data.enforceInterface(DESCRIPTOR);
                    // The long is read right after the token, where the proxy wrote it.
                    advisePersistThreshold(data.readLong());
                    break;
                default:
                    // Unknown codes go to Binder's default handling, which covers system codes
                    // such as interface queries.
                    return super.onTransact(code, data, reply, flags);
            }
            // The reply is null for one-way calls. Otherwise writeNoException marks success, so
            // the proxy's readException returns normally.
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }

        private static final class Proxy implements INatNetworkPolicyBinder {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // The remote binder is returned, so callers can compare proxies or link to its
                // death.
                return remote;
            }

            @Override
            public void registerTrafficChangeListener(ITrafficChangeListener listener) throws RemoteException {
                transactBinder(TRANSACTION_REGISTER, listener);
            }

            @Override
            public void unRegisterTrafficChangeListener(ITrafficChangeListener listener) throws RemoteException {
                transactBinder(TRANSACTION_UNREGISTER, listener);
            }

            @Override
            public void advisePersistThreshold(long thresholdBytes) throws RemoteException {
                // Pooled parcels must be recycled; the finally block frees both even when transact
                // or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(thresholdBytes);
                    remote.transact(TRANSACTION_ADVISE_PERSIST_THRESHOLD, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private void transactBinder(int code, ITrafficChangeListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder instead of failing on the caller's
                    // side.
                    data.writeStrongBinder(listener == null ? null : listener.asBinder());
                    // Flag 0 makes the call block until the service has replied.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
