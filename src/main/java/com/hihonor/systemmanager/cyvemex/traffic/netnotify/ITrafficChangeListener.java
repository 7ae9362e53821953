/*
 * Defines a Binder callback contract with two notifications: a limit reached for a named network
 * template, and a network stats update. Stub runs in the receiving process and routes each
 * incoming transaction code to the matching method of its concrete subclass. Proxy, on the calling
 * side, packs the arguments into a Parcel and sends them through the remote IBinder. asInterface
 * chooses between the local object and a Proxy. A default implementation, stored in
 * Proxy.sDefaultImpl and settable once, handles a call when the remote binder does not handle its
 * code.
 */
package com.hihonor.systemmanager.cyvemex.traffic.netnotify;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITrafficChangeListener extends IInterface {
    void onLimitReached(String networkTemplate) throws RemoteException;

    void onNetworkStatsUpdated() throws RemoteException;

    public static abstract class Stub extends Binder implements ITrafficChangeListener {
        private static final String DESCRIPTOR = "com.hihonor.systemmanager.cyvemex.traffic.netnotify.ITrafficChangeListener";
        /**
         * These codes must match the literals 1 and 2 that Proxy passes to transact and that
         * onTransact tests.
         */
        public static final int TRANSACTION_onLimitReached = 1;
        public static final int TRANSACTION_onNetworkStatsUpdated = 2;

        public static ITrafficChangeListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * A binder in the same process that was attached under DESCRIPTOR returns the object
         * itself, so calls skip marshalling. Any other binder is wrapped in a new Proxy.
         */
        public static ITrafficChangeListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (localInterface != null && (localInterface instanceof ITrafficChangeListener)) {
                return (ITrafficChangeListener) localInterface;
            }
            return new Proxy(iBinder);
        }

        /**
         * Throws as soon as a default exists, even when the argument is null. With no default set,
         * a null argument returns false and leaves the slot empty.
         */
        public static boolean setDefaultImpl(ITrafficChangeListener iTrafficChangeListenerImpl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (iTrafficChangeListenerImpl != null) {
                Proxy.sDefaultImpl = iTrafficChangeListenerImpl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find this
         * object in-process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // enforceInterface throws SecurityException when the caller's interface token is not
            // DESCRIPTOR. Codes other than 1, 2 and the descriptor query fall through to
            // Binder.onTransact.
            if (code != 1) {
                if (code == 2) {
                    data.enforceInterface(descriptor);
                    onNetworkStatsUpdated();
                    reply.writeNoException();
                    return true;
                }
                // INTERFACE_TRANSACTION: report the descriptor
                if (code == 1598968902) {
                    reply.writeString(descriptor);
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            } else {
                data.enforceInterface(descriptor);
                onLimitReached(data.readString());
                reply.writeNoException();
                return true;
            }
        }

        public static class Proxy implements ITrafficChangeListener {
            public static ITrafficChangeListener sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onLimitReached(String networkTemplate) throws RemoteException {
                // Both parcels come from the shared pool and are recycled in finally on every
                // path, including when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(networkTemplate);
                    // transact returns false when the remote does not handle the code. In that
                    // case the default implementation, if set, gets the call and the reply is not
                    // read. Otherwise readException rethrows any exception the remote wrote.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onLimitReached(networkTemplate);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onNetworkStatsUpdated() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same fallback as onLimitReached, written as an if/else instead of an early
                    // return.
                    if (!this.mRemote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNetworkStatsUpdated();
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }
        }
    }

    /**
     * No-op implementation whose asBinder returns null; both callbacks ignore their input.
     */
    class Default implements ITrafficChangeListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onLimitReached(String networkTemplate) {
        }

        @Override
        public void onNetworkStatsUpdated() {
        }
    }
}
