/*
 * Binder contract for one generic call: a name and an optional Bundle go in, and an optional
 * Bundle comes back. The Proxy writes the token and the name, then passes args through writeBundle
 * and transacts synchronously. It then reads the exception header and the optional result.
 * Stub.onTransact does the reverse: it checks the token, reads the name and args, runs call, and
 * writes a no-exception header followed by the result. Both directions use writeBundle's 1/0
 * presence marker, so the two sides agree on the layout.
 */
package com.hihonor.securitycenter;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The security binder published by HwSecService under
 * "com.hihonor.securitycenter.mainservice.HwSecService". Its one call takes an ability name and a
 * Bundle of arguments and answers with a Bundle. Stub and Proxy write the name, then 1 and the
 * Bundle, or 0 for a null Bundle; the reply is laid out the same way.
 */
public interface IHwSecService extends IInterface {
    Bundle call(String name, Bundle args) throws RemoteException;

    abstract class Stub extends Binder implements IHwSecService {
        private static final String DESCRIPTOR = "com.hihonor.securitycenter.IHwSecService";

        public static final int TRANSACTION_call = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. An object in the same process is returned directly, and any
         * other binder is wrapped in a Proxy.
         */
        public static IHwSecService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof IHwSecService) {
                return (IHwSecService) localInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_call) {
                data.enforceInterface(DESCRIPTOR);
                String name = data.readString();
                // A 0 marker gives null rather than an empty Bundle, so implementations of call
                // must accept null args.
                Bundle args = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                Bundle result = call(name, args);
                // The header must come before the result, because the Proxy's readException
                // consumes it before reading the marker.
                reply.writeNoException();
                writeBundle(reply, result);
                return true;
            } else if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * A Bundle is written as a marker of 1 followed by the Bundle's contents, and null as a
         * lone 0. Because the method is package-private and static, both Stub and Proxy share this
         * one layout.
         */
        static void writeBundle(Parcel parcel, Bundle bundle) {
            if (bundle != null) {
                parcel.writeInt(1);
                bundle.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
        }

        private static class Proxy implements IHwSecService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public Bundle call(String name, Bundle args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    writeBundle(data, args);
                    // Flags 0 make the call synchronous, so the calling thread blocks until the
                    // remote side fills the reply.
                    mRemote.transact(TRANSACTION_call, data, reply, 0);
                    // If the remote side wrote an exception instead of the no-exception header,
                    // readException rethrows it here.
                    reply.readException();
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    // The return value is built from the reply before finally runs, and both
                    // parcels are recycled on success and on failure alike.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
