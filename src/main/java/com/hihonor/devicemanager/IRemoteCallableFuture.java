/*
 * Declares a Binder interface for getting and setting a ParcelableBoolean across processes, with a
 * stub that serves incoming transactions. The stub reads from and writes to the object it is
 * attached to by casting itself to BooleanFuture. Any concrete stub must therefore be a
 * BooleanFuture, or each get or set transaction fails with ClassCastException.
 */
package com.hihonor.devicemanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteCallableFuture extends IInterface {
    ParcelableBoolean innerGet();

    void innerSet(ParcelableBoolean value);

    public static abstract class RemoteCallableFutureStub extends Binder implements IRemoteCallableFuture {
        /**
         * Registers this object under the descriptor string so that local lookups with that string
         * return it directly.
         */
        public RemoteCallableFutureStub() {
            attachInterface(this, "com.hihonor.devicemanager.IRemoteCallableFuture");
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        // code 1 reads the stored value, code 2 sets it, 1598968902 is the interface descriptor query
        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != 2) {
                    if (code != 1598968902) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString("com.hihonor.devicemanager.IRemoteCallableFuture");
                    return true;
                }
                data.enforceInterface("com.hihonor.devicemanager.IRemoteCallableFuture");
                // A leading int acts as a presence flag: zero means the caller sent null, and any
                // other value means a ParcelableBoolean follows.
                ParcelableBoolean parcelableBoolean = data.readInt() != 0 ? ParcelableBoolean.CREATOR.createFromParcel(data) : null;
                ((BooleanFuture) this).innerSet(parcelableBoolean);
                reply.writeNoException();
                return true;
            }
            data.enforceInterface("com.hihonor.devicemanager.IRemoteCallableFuture");
            ParcelableBoolean result = ((BooleanFuture) this).value;
            reply.writeNoException();
            // The reply is the no-exception header, then either 1 followed by the parceled value,
            // or 0 alone when no value is stored. Readers must check the flag before reading the
            // value.
            if (result != null) {
                reply.writeInt(1);
                result.writeToParcel(reply, 1);
            } else {
                reply.writeInt(0);
            }
            return true;
        }
    }
}
