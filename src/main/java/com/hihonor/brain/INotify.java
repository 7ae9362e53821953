package com.hihonor.brain;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Code 1 is onNotify and code 2 is request. The code numbers and argument order must match on the
 * sending side.
 */
public interface INotify extends IInterface {
    void onNotify(Map map);

    String request(String str);

    abstract class Stub extends Binder implements INotify {
        public Stub() {
            attachInterface(this, "com.hihonor.brain.INotify");
        }

        @Override // com.hihonor.brain.INotify
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i != 1) {
                if (i != 2) {
                    if (i != 1598968902) {
                        return super.onTransact(i, parcel, parcel2, i2);
                    }
                    parcel2.writeString("com.hihonor.brain.INotify");
                    return true;
                }
                parcel.enforceInterface("com.hihonor.brain.INotify");
                String request = request(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeString(request);
                return true;
            }
            parcel.enforceInterface("com.hihonor.brain.INotify");
            onNotify(parcel.readHashMap(getClass().getClassLoader()));
            parcel2.writeNoException();
            return true;
        }
    }
}
