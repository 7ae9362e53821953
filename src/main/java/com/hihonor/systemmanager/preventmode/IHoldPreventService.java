/*
 * Binder interface for a prevent-mode service with two calls: whether a string value with a flag
 * is prevented, and the full array of whitelisted phone numbers. Stub is the service side:
 * onTransact unpacks the parcel by transaction code and calls the implementation. Proxy is the
 * client side: it writes the interface token and arguments, calls transact and reads the reply.
 * asInterface returns the local object when the binder lives in the same process, and a Proxy
 * otherwise. A process-wide default implementation can be set once, and the proxy falls back to it
 * when transact returns false.
 */
package com.hihonor.systemmanager.preventmode;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHoldPreventService extends IInterface {

    abstract class Stub extends Binder implements IHoldPreventService {
        /**
         * The proxy writes this descriptor as the interface token, and the stub checks it with
         * enforceInterface, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.hihonor.systemmanager.preventmode.IHoldPreventService";
        /**
         * onTransact and the proxy use the literal codes 1 and 2, so these constants must keep
         * those values.
         */
        public static final int TRANSACTION_isPrevent = 1;
        public static final int TRANSACTION_queryAllWhiteListPhoneNo = 2;

        public static class Proxy implements IHoldPreventService {
            private IBinder mRemote;
            public static IHoldPreventService sDefaultImpl;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public boolean isPrevent(String value, boolean flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(value);
                    data.writeInt(flag ? 1 : 0);
                    // The flag travels as an int, 1 for true. If transact returns false and a
                    // default is set, the call goes to that local default instead of the reply.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isPrevent(value, flag);
                    }
                    // Rethrows an exception that the remote side wrote, before the result is read.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Recycling in finally returns both parcels to the pool even when the call
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public String[] queryAllWhiteListPhoneNo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.mRemote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().queryAllWhiteListPhoneNo();
                    }
                    reply.readException();
                    // Yields null if the remote side wrote a null array.
                    return reply.createStringArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface finds it in
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IHoldPreventService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Callers in the same process get the implementation directly, with no parceling.
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof IHoldPreventService)) {
                return (IHoldPreventService) iin;
            }
            return new Proxy(binder);
        }

        public static IHoldPreventService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IHoldPreventService impl) {
            // Once a default is set, any further call throws. Passing null before that returns
            // false and sets nothing.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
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
            String[] queryAllWhiteListPhoneNo;
            // Code 1 reads a string and an int flag (nonzero means true) and replies with
            // isPrevent as 1 or 0. Code 2 replies with the whitelist array. The large code replies
            // with the descriptor without checking the token. Any other code goes to Binder's own
            // handling.
            if (code != 1) {
                if (code != 2) {
                    if (code != 1598968902) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // The caller's interface token is checked before the call runs.
                data.enforceInterface(DESCRIPTOR);
                queryAllWhiteListPhoneNo = queryAllWhiteListPhoneNo();
                reply.writeNoException();
                reply.writeStringArray(queryAllWhiteListPhoneNo);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            boolean isPrevent = isPrevent(data.readString(), data.readInt() != 0);
            reply.writeNoException();
            reply.writeInt(isPrevent ? 1 : 0);
            return true;
        }
    }

    boolean isPrevent(String value, boolean flag) throws RemoteException;

    String[] queryAllWhiteListPhoneNo() throws RemoteException;

    /**
     * Does nothing: it has no binder, reports not prevented and returns a null whitelist.
     */
    class Default implements IHoldPreventService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public boolean isPrevent(String value, boolean flag) {
            return false;
        }

        @Override
        public String[] queryAllWhiteListPhoneNo() {
            return null;
        }
    }
}
