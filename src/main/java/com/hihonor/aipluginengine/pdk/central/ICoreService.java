/*
 * Defines a binder interface with two calls that hand out further IBinder objects, one with no
 * argument and one selected by an int. Stub is the service side: onTransact checks the interface
 * token, dispatches codes 1 and 2 to the implementation, and writes a no-exception marker before
 * the result binder. Proxy is the client side: it writes the token and any argument in the same
 * order, transacts, then reads the exception marker and the binder back. asInterface chooses
 * between the local object and a Proxy. A process-wide default implementation can answer when a
 * transaction is not handled.
 */
package com.hihonor.aipluginengine.pdk.central;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICoreService extends IInterface {
    IBinder getReportCoreBinder() throws RemoteException;

    IBinder getSplitBinder(int n) throws RemoteException;

    abstract class Stub extends Binder implements ICoreService {
        private static final String DESCRIPTOR = "com.hihonor.aipluginengine.pdk.central.ICoreService";
        /**
         * The codes must match on both sides; onTransact compares against the literals 1 and 2,
         * and Proxy passes the same literals to transact.
         */
        public static final int TRANSACTION_getReportCoreBinder = 1;
        public static final int TRANSACTION_getSplitBinder = 2;

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface in the same
            // process returns it directly.
            this.attachInterface((IInterface) this, "com.hihonor.aipluginengine.pdk.central.ICoreService");
        }

        public static ICoreService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // In-process callers get the implementation itself and skip parceling; any other
            // binder is wrapped in a Proxy.
            IInterface iInterface = iBinder.queryLocalInterface("com.hihonor.aipluginengine.pdk.central.ICoreService");
            if (iInterface != null && iInterface instanceof ICoreService) {
                return (ICoreService) iInterface;
            }
            return new ICoreService.Stub.Proxy(iBinder);
        }

        public static ICoreService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(ICoreService iService) {
            // The default can be set at most once per process. Any call after it is set throws,
            // whatever the argument, while passing null when nothing is set returns false and
            // leaves it unset.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (iService != null) {
                Proxy.sDefaultImpl = iService;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            IBinder iBinder;
            if (code != 1) {
                if (code != 2) {
                    // Other codes go to the standard Binder handling. INTERFACE_TRANSACTION
                    // answers with the descriptor so callers can check which interface the binder
                    // speaks.
                    if (code != IBinder.INTERFACE_TRANSACTION) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString("com.hihonor.aipluginengine.pdk.central.ICoreService");
                    return true;
                }
                // enforceInterface throws a SecurityException when the token does not match,
                // before the int argument is read.
                data.enforceInterface("com.hihonor.aipluginengine.pdk.central.ICoreService");
                IBinder splitBinder = this.getSplitBinder(data.readInt());
                // The no-exception marker must come before the binder to match the Proxy, which
                // reads the exception first and then the binder.
                reply.writeNoException();
                reply.writeStrongBinder(splitBinder);
                return true;
            }
            data.enforceInterface("com.hihonor.aipluginengine.pdk.central.ICoreService");
            iBinder = this.getReportCoreBinder();
            reply.writeNoException();
            reply.writeStrongBinder(iBinder);
            return true;
        }

        public static class Proxy implements ICoreService {
            /**
             * Process-wide fallback, set through Stub.setDefaultImpl and used by both Proxy
             * methods.
             */
            public static ICoreService sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.hihonor.aipluginengine.pdk.central.ICoreService";
            }

            @Override
            public IBinder getReportCoreBinder() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.aipluginengine.pdk.central.ICoreService");
                    // transact returns false when the remote side did not handle the code; only
                    // then, and only when a default is set, does the default serve the call.
                    // Otherwise readException rethrows any exception the service wrote. The
                    // finally block recycles both parcels on every path, including the
                    // default-implementation return.
                    if (!this.mRemote.transact(1, data, reply, 0) && ICoreService.Stub.getDefaultImpl() != null) {
                        return ICoreService.Stub.getDefaultImpl().getReportCoreBinder();
                    }
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder getSplitBinder(int n) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.aipluginengine.pdk.central.ICoreService");
                    // The int goes after the token, which is the order onTransact reads it in.
                    data.writeInt(n);
                    // Same fallback rule as getReportCoreBinder: the default answers only when
                    // transact returns false, and it receives the same n.
                    if (!this.mRemote.transact(2, data, reply, 0) && ICoreService.Stub.getDefaultImpl() != null) {
                        return ICoreService.Stub.getDefaultImpl().getSplitBinder(n);
                    }
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Every method returns null, including asBinder, so this class is an implementation that can
     * be passed to setDefaultImpl.
     */
    class Default implements ICoreService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public IBinder getReportCoreBinder() {
            return null;
        }

        @Override
        public IBinder getSplitBinder(int n) {
            return null;
        }
    }

}
