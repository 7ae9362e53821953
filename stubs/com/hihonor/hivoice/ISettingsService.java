/*
 * Stand-in for com.hihonor.hivoice.ISettingsService (the binder interface this app serves to the voice
 * assistant: it hands in settings events and registers the callback that gets the results). Stub
 * receives the calls over the binder and passes them to the app's implementation.
 */
package com.hihonor.hivoice;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISettingsService extends IInterface {
    String DESCRIPTOR = "com.hihonor.hivoice.ISettingsService";

    void handleEvent(Intent intent) throws RemoteException;

    void registerCallback(ISettingsServiceCallback callback) throws RemoteException;

    void unregisterCallback(ISettingsServiceCallback callback) throws RemoteException;

    /**
     * The Stub that the Android AIDL tool generates also has a static asInterface and a nested
     * Proxy, but this one has neither. It only serves incoming calls, so a process that holds this
     * binder gets no typed client from this class.
     */
    abstract class Stub extends Binder implements ISettingsService {
        static final int TRANSACTION_HANDLE_EVENT = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_REGISTER = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_UNREGISTER = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_HANDLE_EVENT:
                    data.enforceInterface(DESCRIPTOR);
                    handleEvent(data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_REGISTER:
                    data.enforceInterface(DESCRIPTOR);
                    registerCallback(ISettingsServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_UNREGISTER:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(ISettingsServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
