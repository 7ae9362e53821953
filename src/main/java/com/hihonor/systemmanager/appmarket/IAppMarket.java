package com.hihonor.systemmanager.appmarket;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Transaction codes 1 register, 2 unregister, 3 scan and 4 clean must match the client's proxy.
 */
public interface IAppMarket extends IInterface {
    void registerCallback(IAppMarketCallback iAppMarketCallback) throws RemoteException;

    void startClean();

    void startScan();

    void unRegisterCallback(IAppMarketCallback iAppMarketCallback);

    public static abstract class Stub extends Binder implements IAppMarket {
        public Stub() {
            // attachInterface lets queryLocalInterface return this object for callers in the same
            // process.
            attachInterface(this, "com.hihonor.systemmanager.appmarket.IAppMarket");
        }

        @Override // android.os.IInterface
        public final IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            IAppMarketCallback iAppMarketCallback = null;
            if (i == 1) {
                // enforceInterface rejects a parcel whose interface token does not match this
                // descriptor.
                parcel.enforceInterface("com.hihonor.systemmanager.appmarket.IAppMarket");
                IBinder readStrongBinder = parcel.readStrongBinder();
                // A null binder gives a null callback, which registerCallback stores, so the
                // current callback is cleared.
                if (readStrongBinder != null) {
                    // Same-process callers get their local object back, and other processes get a
                    // Proxy2 over the binder.
                    IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.hihonor.systemmanager.appmarket.IAppMarketCallback");
                    if ((queryLocalInterface instanceof IAppMarketCallback) && queryLocalInterface != null) {
                        iAppMarketCallback = (IAppMarketCallback) queryLocalInterface;
                    } else {
                        iAppMarketCallback = new IAppMarketCallback.Stub.Proxy2(readStrongBinder);
                    }
                }
                registerCallback(iAppMarketCallback);
                parcel2.writeNoException();
                return true;
            } else if (i == 2) {
                parcel.enforceInterface("com.hihonor.systemmanager.appmarket.IAppMarket");
                // The binder is read so the parcel is consumed in the same layout as for register.
                IBinder readStrongBinder2 = parcel.readStrongBinder();
                if (readStrongBinder2 != null) {
                    IInterface queryLocalInterface2 = readStrongBinder2.queryLocalInterface("com.hihonor.systemmanager.appmarket.IAppMarketCallback");
                    if ((queryLocalInterface2 instanceof IAppMarketCallback) && queryLocalInterface2 != null) {
                        iAppMarketCallback = (IAppMarketCallback) queryLocalInterface2;
                    } else {
                        iAppMarketCallback = new IAppMarketCallback.Stub.Proxy2(readStrongBinder2);
                    }
                }
                unRegisterCallback(iAppMarketCallback);
                parcel2.writeNoException();
                return true;
            } else if (i == 3) {
                parcel.enforceInterface("com.hihonor.systemmanager.appmarket.IAppMarket");
                startScan();
                parcel2.writeNoException();
                return true;
            } else if (i == 4) {
                parcel.enforceInterface("com.hihonor.systemmanager.appmarket.IAppMarket");
                startClean();
                parcel2.writeNoException();
                return true;
            } else if (i != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                parcel2.writeString("com.hihonor.systemmanager.appmarket.IAppMarket");
                return true;
            }
        }
    }
}
