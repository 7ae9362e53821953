package com.hihonor.brain;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IBrainCallback extends IInterface {
    void onResult(Map map);

    /**
     * Receiver for results. Transaction 1 carries one map, which is passed to onResult.
     */
    abstract class Stub extends Binder implements IBrainCallback {
        public Stub() {
            attachInterface(this, "com.hihonor.brain.IBrainCallback");
        }

        @Override // com.hihonor.brain.IBrainCallback
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i == 1) {
                parcel.enforceInterface("com.hihonor.brain.IBrainCallback");
                onResult(parcel.readHashMap(getClass().getClassLoader()));
                parcel2.writeNoException();
                return true;
            } else if (i != 1598968902) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                parcel2.writeString("com.hihonor.brain.IBrainCallback");
                return true;
            }
        }
    }
}
