/*
 * Declares a binder interface with one call, notifyResult, which sends a package name and an
 * optional Bundle and receives an int. Stub is the receiving side: onTransact unpacks the parcel
 * and calls notifyResult on the implementation. Proxy is the sending side: it writes the same
 * layout and transacts on the remote binder. asInterface picks between them, and Default answers
 * every call with 0 and has no binder.
 */
package com.hihonor.permission;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHoldNotifier extends IInterface {
    abstract class Stub extends Binder implements IHoldNotifier {
        private static final String DESCRIPTOR = "com.hihonor.permission.IHoldNotifier";

        /**
         * Transaction code shared by Stub.onTransact and Proxy.notifyResult; both sides must use
         * the same value.
         */
        public static final int TRANSACTION_notifyResult = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A binder whose local interface is an IHoldNotifier is
         * returned directly, so calls within one process skip parceling; any other binder is
         * wrapped in a Proxy.
         */
        public static IHoldNotifier asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (localInterface != null && (localInterface instanceof IHoldNotifier)) {
                return (IHoldNotifier) localInterface;
            }
            return new Proxy(iBinder);
        }

        public static IHoldNotifier getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Can be set only once: any call after a successful one throws IllegalStateException. A
         * null argument before that returns false and leaves the default unset.
         */
        public static boolean setDefaultImpl(IHoldNotifier iHoldNotifier) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iHoldNotifier != null) {
                Proxy.sDefaultImpl = iHoldNotifier;
                return true;
            } else {
                return false;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // INTERFACE_TRANSACTION answers with DESCRIPTOR,
            // and every other code goes to Binder.
            if (code == TRANSACTION_notifyResult) {
                // enforceInterface throws SecurityException when the parcel's interface token is
                // not DESCRIPTOR, before any field is read.
                data.enforceInterface(DESCRIPTOR);
                // Reads in the order Proxy.notifyResult writes: the package string, then a flag
                // int, then the Bundle only when the flag is non-zero.
                int notifyResult = notifyResult(data.readString(),
                        data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                // The reply holds an exception marker followed by the result, which Proxy reads
                // back with readException and readInt.
                reply.writeNoException();
                reply.writeInt(notifyResult);
                return true;
            } else if (code != INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        public static class Proxy implements IHoldNotifier {
            /**
             * Fallback set once through Stub.setDefaultImpl and used by notifyResult.
             */
            public static IHoldNotifier sDefaultImpl;

            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            // com.hihonor.permission.IHoldNotifier
            public int notifyResult(String pkgName, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(pkgName);
                    // The flag 1 tells the receiver that a Bundle follows, and 0 stands for null.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A false return from transact means the remote did not handle the code; the
                    // default implementation, if one was set, then answers locally.
                    if (!this.mRemote.transact(Stub.TRANSACTION_notifyResult, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().notifyResult(pkgName, bundle);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    public int notifyResult(String pkgName, Bundle bundle) throws RemoteException;

    /**
     * Answers 0 to every call and returns a null binder.
     */
    class Default implements IHoldNotifier {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public int notifyResult(String pkgName, Bundle bundle) {
            return 0;
        }
    }
}
