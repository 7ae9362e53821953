/*
 * Declares a binder interface with three calls that each return an int: setting a ringtone,
 * setting a vibration and setting a message vibrator. Proxy2 is the client side. Each method
 * writes the interface token and then its arguments in a fixed order, with booleans sent as 1 or
 * 0. It then sends transaction code 1, 2 or 3, reads any remote exception and returns the int
 * reply.
 */
package com.hihonor.mms.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMessageRingtonInterface extends IInterface {
    int setMessageVibrator(String mvOrRvUri, String cmd) throws RemoteException;

    int setRingtone(String addr, String mvOrRvUri, boolean isOldStyle) throws RemoteException;

    int setVibration(int fdm, String mvOrRvUri, boolean isOldStyle) throws RemoteException;

    public static abstract class Stub extends Binder implements IMessageRingtonInterface {
        public static final int defaultCode = 0;

        public static final class Proxy2 implements IMessageRingtonInterface {
            /**
             * Every call is sent through this binder, and asBinder returns it.
             */
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final int setRingtone(String addr, String mvOrRvUri, boolean isOldStyle) throws RemoteException {
                int oldStyleFlag;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must match the receiving side's descriptor; the same literal is
                    // repeated in each method.
                    _data.writeInterfaceToken("com.hihonor.mms.service.IMessageRingtonInterface");
                    // Arguments go in the order addr, mvOrRvUri, then the flag; the receiver must
                    // read them in that order.
                    _data.writeString(addr);
                    _data.writeString(mvOrRvUri);
                    // Parcel has no plain boolean write here, so true is sent as 1 and false as 0.
                    if (isOldStyle) {
                        oldStyleFlag = 1;
                    } else {
                        oldStyleFlag = 0;
                    }
                    _data.writeInt(oldStyleFlag);
                    // Code 1 selects setRingtone; whatever transact returns, the reply is read
                    // next.
                    if (!this.remote.transact(1, _data, _reply, 0)) {
                        int fallback = Stub.defaultCode;
                    }
                    // Rethrows any exception the remote wrote into the reply before the result is
                    // read.
                    _reply.readException();
                    // The result int follows the exception header in the reply.
                    return _reply.readInt();
                } finally {
                    // Both parcels are recycled in finally, so they go back to the pool even after
                    // an exception.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final int setVibration(int fdm, String mvOrRvUri, boolean isOldStyle) throws RemoteException {
                int oldStyleFlag;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.mms.service.IMessageRingtonInterface");
                    // Order here is fdm, then mvOrRvUri, then the flag, and code 2 selects this
                    // call.
                    _data.writeInt(fdm);
                    _data.writeString(mvOrRvUri);
                    if (isOldStyle) {
                        oldStyleFlag = 1;
                    } else {
                        oldStyleFlag = 0;
                    }
                    _data.writeInt(oldStyleFlag);
                    if (!this.remote.transact(2, _data, _reply, 0)) {
                        int fallback = Stub.defaultCode;
                    }
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final int setMessageVibrator(String mvOrRvUri, String cmd) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.mms.service.IMessageRingtonInterface");
                    // Two strings with no flag, sent under code 3.
                    _data.writeString(mvOrRvUri);
                    _data.writeString(cmd);
                    if (!this.remote.transact(3, _data, _reply, 0)) {
                        int fallback = Stub.defaultCode;
                    }
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
