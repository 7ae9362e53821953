/*
 * Client side of the brain binder interface: executeTrigger sends a map and an optional callback
 * binder, and Proxy2 does the parceling. Stub here only carries the NO_ACTION constant and Proxy2.
 */
package com.hihonor.brain;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IBrain extends IInterface {
    void executeTrigger(Map map, IBrainCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IBrain {
        public static final int NO_ACTION;

        static {
            NO_ACTION = 0;
        }

        public static final class Proxy2 implements IBrain {
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            /**
             * Sends transaction 1 synchronously with the interface token, the map and the
             * callback's binder or null. readException rethrows any exception the remote side
             * reported, and both parcels are recycled on every path.
             */
            @Override
            public final void executeTrigger(Map map, IBrainCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.brain.IBrain");
                    data.writeMap(map);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
