/*
 * Client side of the energy query service. asInterface turns a binder into an IDubaiService, and
 * DubaiServiceProxy marshals each request into a Parcel and sends it one-way. Results arrive later
 * through the supplied IDubaiListener, not as a return value. Transaction 1 carries a query with a
 * client command, and transaction 2 carries one with a list of app names.
 */
package com.hihonor.dubai;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * IDubaiService.
 *
 */
public interface IDubaiService extends IInterface {
    void requestQueryData(long beginTime, long endTime, int period, int timeOut,
                          int clientCmd, IDubaiListener listener) throws RemoteException;

    void requestAppEnergyData(long beginTime, long endTime, int period, int timeOut,
                              List<String> appNameList, IDubaiListener listener)
            throws RemoteException;

    abstract class DubaiServiceStub extends Binder implements IDubaiService {
        public static final int FLAG_NONE = 0;

        /**
         * Returns null for a null binder. When the binder has an in-process implementation
         * registered under this descriptor, that object is returned directly and calls skip
         * marshalling; otherwise the binder is wrapped in a proxy.
         */
        public static IDubaiService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.hihonor.dubai.IDubaiService");
            if (iin != null && iin instanceof IDubaiService) {
                return (IDubaiService) iin;
            }
            return new DubaiServiceProxy(obj);
        }

        public static final class DubaiServiceProxy implements IDubaiService {
            public IBinder mRemote;

            public DubaiServiceProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void requestQueryData(long beginTime, long endTime, int period, int timeOut,
                                         int clientCmd, final IDubaiListener listener)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    // The service side must read the token, times, period, timeout, command and
                    // listener binder in exactly this order.
                    _data.writeInterfaceToken("com.hihonor.dubai.IDubaiService");
                    _data.writeLong(beginTime);
                    _data.writeLong(endTime);
                    _data.writeInt(period);
                    _data.writeInt(timeOut);
                    _data.writeInt(clientCmd);
                    // A null listener is sent as a null binder.
                    _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    // one-way call
                    if (!mRemote.transact(1, _data, null, IBinder.FLAG_ONEWAY)) {
                    }
                } finally {
                    // Recycled in finally so the pooled parcel is released even if transact
                    // throws. No reply parcel exists because the call is one-way.
                    _data.recycle();
                }
            }

            @Override
            public void requestAppEnergyData(long beginTime, long endTime, int period, int timeOut,
                                             List<String> appNameList, final IDubaiListener listener)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.dubai.IDubaiService");
                    _data.writeLong(beginTime);
                    _data.writeLong(endTime);
                    _data.writeInt(period);
                    _data.writeInt(timeOut);
                    // Same layout as requestQueryData except that the app-name list replaces the
                    // client command. writeStringList also encodes a null list.
                    _data.writeStringList(appNameList);
                    _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    // one-way call
                    if (!mRemote.transact(2, _data, null, IBinder.FLAG_ONEWAY)) {
                    }
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
