/*
 * Binder contract for the scan and clean service: a client registers or unregisters a callback and
 * asks for a scan or a clean. Stub turns each incoming transaction into one of the four method
 * calls on the implementation and writes a reply that carries no exception.
 */
package com.hihonor.systemmanager.appmarket;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAppMarket extends IInterface {
    void registerCallback(IAppMarketCallback iAppMarketCallback) throws RemoteException;

    void startClean();

    void startScan();

    void unRegisterCallback(IAppMarketCallback iAppMarketCallback);

    public static abstract class Stub extends Binder implements IAppMarket {
        public Stub() {
            // Registering the descriptor lets queryLocalInterface in the same process return this
            // object itself.
            attachInterface(this, "com.hihonor.systemmanager.appmarket.IAppMarket");
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Stays null when the caller sent no binder, and the registration methods then receive
            // null.
            IAppMarketCallback iAppMarketCallback = null;
            // Codes 1 to 4 map to registerCallback, unRegisterCallback, startScan and startClean;
            // callers must use the same numbering.
            if (code == 1) {
                // A parcel whose interface token differs from this descriptor is rejected with a
                // SecurityException.
                data.enforceInterface("com.hihonor.systemmanager.appmarket.IAppMarket");
                IBinder callbackBinder = data.readStrongBinder();
                if (callbackBinder != null) {
                    IInterface localInterface = callbackBinder.queryLocalInterface("com.hihonor.systemmanager.appmarket.IAppMarketCallback");
                    // A callback in the same process is used directly; a remote one is wrapped in
                    // Proxy2, which marshals its calls.
                    if ((localInterface instanceof IAppMarketCallback) && localInterface != null) {
                        iAppMarketCallback = (IAppMarketCallback) localInterface;
                    } else {
                        iAppMarketCallback = new IAppMarketCallback.Stub.Proxy2(callbackBinder);
                    }
                }
                registerCallback(iAppMarketCallback);
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                data.enforceInterface("com.hihonor.systemmanager.appmarket.IAppMarket");
                IBinder callbackBinder = data.readStrongBinder();
                if (callbackBinder != null) {
                    IInterface localInterface = callbackBinder.queryLocalInterface("com.hihonor.systemmanager.appmarket.IAppMarketCallback");
                    if ((localInterface instanceof IAppMarketCallback) && localInterface != null) {
                        iAppMarketCallback = (IAppMarketCallback) localInterface;
                    } else {
                        iAppMarketCallback = new IAppMarketCallback.Stub.Proxy2(callbackBinder);
                    }
                }
                unRegisterCallback(iAppMarketCallback);
                reply.writeNoException();
                return true;
            } else if (code == 3) {
                data.enforceInterface("com.hihonor.systemmanager.appmarket.IAppMarket");
                startScan();
                reply.writeNoException();
                return true;
            } else if (code == 4) {
                data.enforceInterface("com.hihonor.systemmanager.appmarket.IAppMarket");
                startClean();
                reply.writeNoException();
                return true;
            } else if (code != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString("com.hihonor.systemmanager.appmarket.IAppMarket");
                return true;
            }
        }
    }
}
