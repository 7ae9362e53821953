/*
 * Receives one-way replies from the energy query service. The Binder stub decodes transaction 1
 * into a DubaiCompData and transaction 2 into a DubaiAppData, and hands each to the matching
 * callback, which subclasses implement.
 */
package com.hihonor.dubai;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Subscriber.
 *
 */
public interface IDubaiListener extends IInterface {
    void onQueryResponse(DubaiCompData data);

    void onQueryAppEnergyResponse(DubaiAppData data);

    abstract class DubaiListenerStub extends Binder implements IDubaiListener {

        public DubaiListenerStub() {
            // Registers this object under the descriptor that enforceInterface checks, so a local
            // lookup by that string finds it.
            attachInterface(this, "com.hihonor.dubai.IDubaiListener");
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            DubaiCompData compData = null;
            DubaiAppData appData = null;

            switch (code) {
                // A descriptor query is answered without a token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.hihonor.dubai.IDubaiListener");
                    return true;
                case 1:
                    // Throws if the interface token does not match, before any payload is read.
                    data.enforceInterface("com.hihonor.dubai.IDubaiListener");
                    // A leading zero int marks a null payload, and the callback is still invoked
                    // with null.
                    if (data.readInt() != 0) {
                        compData = DubaiCompData.CREATOR.createFromParcel(data);
                    }
                    this.onQueryResponse(compData);
                    return true;
                case 2:
                    data.enforceInterface("com.hihonor.dubai.IDubaiListener");
                    if (data.readInt() != 0) {
                        appData = DubaiAppData.CREATOR.createFromParcel(data);
                    }
                    this.onQueryAppEnergyResponse(appData);
                    return true;
                default:
                    // Any other code goes to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

}
