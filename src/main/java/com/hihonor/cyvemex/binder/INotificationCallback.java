/*
 * Defines a binder interface with two argument-less callbacks, one for a notification panel being
 * expanded and one for it being closed. The Stub receives incoming transactions and dispatches
 * them to the implementation. asInterface hands back the local object when the binder belongs to
 * the same process, and otherwise wraps it in a Proxy that sends each call as a transaction. If
 * the remote side does not handle a call, the Proxy falls back to a process-wide default
 * implementation when one has been registered. Default is a do-nothing implementation.
 */
package com.hihonor.cyvemex.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INotificationCallback extends IInterface {
    void onNotificationPanelClosed() throws RemoteException;

    void onNotificationPanelExpanded() throws RemoteException;

    public static abstract class Stub extends Binder implements INotificationCallback {
        /**
         * Both sides must use this exact string, because the proxy writes it as the interface
         * token and onTransact checks it with enforceInterface.
         */
        private static final String DESCRIPTOR = "com.hihonor.cyvemex.binder.INotificationCallback";
        public static final int TRANSACTION_onNotificationPanelClosed = 2;
        public static final int TRANSACTION_onNotificationPanelExpanded = 1;

        @Override
        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            // Registering the descriptor is what lets queryLocalInterface in asInterface find this
            // object when caller and implementation share a process.
            attachInterface(this, DESCRIPTOR);
        }

        public static INotificationCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process this returns the Stub itself, so calls run directly with no
            // parceling; a null result or a foreign type means the binder is remote.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof INotificationCallback)) {
                return new Proxy(obj);
            }
            return (INotificationCallback) iin;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Code 1 goes to onNotificationPanelExpanded, code 2 to onNotificationPanelClosed,
            // INTERFACE_TRANSACTION answers with the descriptor, and any other code is handed to
            // Binder.
            if (code != 1) {
                if (code != 2) {
                    if (code != IBinder.INTERFACE_TRANSACTION) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString(descriptor);
                    return true;
                }
                // Reads the token the proxy wrote; enforceInterface throws a SecurityException
                // when it does not match the descriptor.
                data.enforceInterface(descriptor);
                onNotificationPanelClosed();
            } else {
                data.enforceInterface(descriptor);
                onNotificationPanelExpanded();
            }
            // Both callbacks share this success header, which the proxy's readException consumes.
            reply.writeNoException();
            return true;
        }

        public static class Proxy implements INotificationCallback {
            /**
             * Static, so it is shared by every Proxy; it can only be filled through
             * setDefaultImpl.
             */
            public static INotificationCallback sDefaultImpl;
            private IBinder mRemote;

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onNotificationPanelExpanded() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A false result from transact means the remote did not handle the code; in
                    // that case a registered default is called locally instead. With no default,
                    // the reply is still read.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNotificationPanelExpanded();
                    } else {
                        reply.readException();
                    }
                } finally {
                    // Both parcels are recycled in finally, so they go back to the pool even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onNotificationPanelClosed() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.mRemote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNotificationPanelClosed();
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * The first non-null impl is stored and returns true, while null returns false and stores
         * nothing; once an impl is stored, any further call throws, even with null.
         */
        public static boolean setDefaultImpl(INotificationCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static INotificationCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Its methods do nothing and asBinder returns null, so it can be registered as a harmless
     * fallback.
     */
    public static class Default implements INotificationCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onNotificationPanelClosed() {
        }

        @Override
        public void onNotificationPanelExpanded() {
        }
    }
}
