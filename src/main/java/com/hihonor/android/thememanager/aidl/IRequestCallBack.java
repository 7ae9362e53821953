/*
 * Binder plumbing for a one-method callback that sends two ints to the receiving side and gets
 * back an Intent that the receiver fills. Stub.asInterface gives the in-process Stub directly, or
 * a Proxy for a remote binder. The Proxy parcels the ints, and the remote Stub's onTransact
 * unpacks them, calls onRequestResult and writes the Intent back. The Proxy then copies that reply
 * into the caller's own Intent, so the argument works as an out-parameter, and one static default
 * shared by every Proxy can take calls the remote end does not handle.
 */
package com.hihonor.android.thememanager.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRequestCallBack extends IInterface {
    /**
     * The intent argument is filled in by the call, not read from it: across the binder the
     * receiver starts from an empty Intent, and its contents are copied back into this one.
     */
    void onRequestResult(int i, int i2, Intent intent) throws RemoteException;

    abstract class Stub extends Binder implements IRequestCallBack {
        private static final String DESCRIPTOR = "com.hihonor.android.thememanager.aidl.IRequestCallBack";
        public static final int TRANSACTION_onRequestResult = 1;

        public Stub() {
            attachInterface(this, "com.hihonor.android.thememanager.aidl.IRequestCallBack");
        }

        /**
         * Returns null for a null binder. If the binder lives in this process and its local
         * interface is an IRequestCallBack, that object is returned so calls skip parceling; any
         * other binder is wrapped in a new Proxy.
         */
        public static IRequestCallBack asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.hihonor.android.thememanager.aidl.IRequestCallBack");
            if (localInterface == null || !(localInterface instanceof IRequestCallBack)) {
                return new Proxy(binder);
            }
            return (IRequestCallBack) localInterface;
        }

        public static IRequestCallBack getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The default can be set only once, and a second attempt throws. Passing null while none
         * is set just returns false and leaves it unset.
         */
        public static boolean setDefaultImpl(IRequestCallBack iRequestCallBack) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iRequestCallBack == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iRequestCallBack;
                return true;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Code 1 reads the two ints in the order the Proxy writes them. The callee then fills a
         * fresh Intent, and the reply holds the no-exception header, the marker 1 and that Intent.
         * Any other code goes to the base class, except INTERFACE_TRANSACTION, which answers with
         * the descriptor string.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface("com.hihonor.android.thememanager.aidl.IRequestCallBack");
                int readInt = data.readInt();
                int readInt2 = data.readInt();
                Intent intent = new Intent();
                onRequestResult(readInt, readInt2, intent);
                reply.writeNoException();
                reply.writeInt(1);
                intent.writeToParcel(reply, 1);
                return true;
            } else if (code != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString("com.hihonor.android.thememanager.aidl.IRequestCallBack");
                return true;
            }
        }

        public static class Proxy implements IRequestCallBack {
            public static IRequestCallBack sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.hihonor.android.thememanager.aidl.IRequestCallBack";
            }

            @Override
            public void onRequestResult(int i, int i2, Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.android.thememanager.aidl.IRequestCallBack");
                    data.writeInt(i);
                    data.writeInt(i2);
                    // transact returns false when the remote side does not handle the code. Only
                    // then, and only with a default set, does the call go to the default with the
                    // same Intent; otherwise the reply is read.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // A zero marker leaves the caller's Intent untouched; the Stub side always
                        // writes 1.
                        if (reply.readInt() != 0) {
                            intent.readFromParcel(reply);
                            return;
                        }
                        return;
                    }
                    Stub.getDefaultImpl().onRequestResult(i, i2, intent);
                } finally {
                    // Both parcels return to the pool on every path, including when readException
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation whose asBinder is null; it is a ready value to pass to setDefaultImpl.
     */
    class Default implements IRequestCallBack {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onRequestResult(int i, int i2, Intent intent) {
        }
    }
}
