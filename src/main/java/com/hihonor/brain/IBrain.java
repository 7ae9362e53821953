package com.hihonor.brain;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IBrain extends IInterface {
    void executeTrigger(Map map, IBrainCallback iBrainCallback) throws RemoteException;

    /**
     * The Proxy2 class inside sends calls to a remote service.
     */
    abstract class Stub extends Binder implements IBrain {
        public static final int NO_ACTION;

        static {
            NO_ACTION = 0;
        }

        public static final class Proxy2 implements IBrain {
            public IBinder remote;

            public Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void executeTrigger(Map map, IBrainCallback iBrainCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.brain.IBrain");
                    obtain.writeMap(map);
                    obtain.writeStrongBinder(iBrainCallback != null ? iBrainCallback.asBinder() : null);
                    this.remote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
