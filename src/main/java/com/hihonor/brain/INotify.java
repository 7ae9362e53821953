/*
 * Binder interface that a bound service implements to receive maps through onNotify and answer
 * string requests through request, with the Stub decoding incoming transactions.
 */
package com.hihonor.brain;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface INotify extends IInterface {
    void onNotify(Map map);

    String request(String message);

    abstract class Stub extends Binder implements INotify {
        public Stub() {
            attachInterface(this, "com.hihonor.brain.INotify");
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        /**
         * Code 1 reads a map and calls onNotify. Code 2 reads one string, calls request and writes
         * the result after the no-exception header, and both codes check the interface token
         * first. INTERFACE_TRANSACTION answers with the descriptor, and any other code goes to
         * Binder.
         */
        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != 2) {
                    if (code != INTERFACE_TRANSACTION) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString("com.hihonor.brain.INotify");
                    return true;
                }
                data.enforceInterface("com.hihonor.brain.INotify");
                String result = request(data.readString());
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            data.enforceInterface("com.hihonor.brain.INotify");
            onNotify(data.readHashMap(getClass().getClassLoader()));
            reply.writeNoException();
            return true;
        }
    }
}
