/*
 * Receiving side of a brain callback: the Stub unpacks a map sent with transaction 1 and hands it
 * to onResult.
 */
package com.hihonor.brain;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IBrainCallback extends IInterface {
    void onResult(Map map);

    abstract class Stub extends Binder implements IBrainCallback {
        public Stub() {
            attachInterface(this, "com.hihonor.brain.IBrainCallback");
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        /**
         * enforceInterface rejects a parcel without this descriptor's token before anything is
         * read. The map is read with the concrete subclass's class loader, which must be able to
         * load any custom classes inside it. Codes other than 1 and INTERFACE_TRANSACTION go to
         * Binder.
         */
        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface("com.hihonor.brain.IBrainCallback");
                onResult(data.readHashMap(getClass().getClassLoader()));
                reply.writeNoException();
                return true;
            } else if (code != INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString("com.hihonor.brain.IBrainCallback");
                return true;
            }
        }
    }
}
