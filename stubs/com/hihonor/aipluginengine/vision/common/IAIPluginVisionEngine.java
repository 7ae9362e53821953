/*
 * Stand-in for com.hihonor.aipluginengine.vision.common.IAIPluginVisionEngine (the binder interface
 * of a vision engine that runs in its plugin's process). The engines are not part of this build;
 * this is the client side: Stub.asInterface wraps the engine's binder in a proxy that sends each
 * call over it. A callback is passed as a binder only when it is one (IInterface).
 */
package com.hihonor.aipluginengine.vision.common;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAIPluginVisionEngine extends IInterface {
    String DESCRIPTOR = "com.hihonor.aipluginengine.vision.common.IAIPluginVisionEngine";

    void setConfiguration(Bundle configuration) throws RemoteException;

    Bundle getAbility() throws RemoteException;

    int prepare() throws RemoteException;

    void process(Bundle bundle, IAIPluginVisionCallback callback) throws RemoteException;

    int release() throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one does not extend Binder and has no onTransact. It
     * gives only the client side, so an engine cannot be built by extending it.
     */
    abstract class Stub {
        static final int TRANSACTION_SET_CONFIGURATION = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_GET_ABILITY = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_PREPARE = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_PROCESS = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_RELEASE = IBinder.FIRST_CALL_TRANSACTION + 4;

        public static IAIPluginVisionEngine asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAIPluginVisionEngine) {
                return (IAIPluginVisionEngine) local;
            }
            return new Proxy(binder);
        }

        private static final class Proxy implements IAIPluginVisionEngine {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void setConfiguration(Bundle configuration) throws RemoteException {
                Parcel data = start();
                data.writeBundle(configuration);
                call(TRANSACTION_SET_CONFIGURATION, data).recycle();
            }

            @Override
            public Bundle getAbility() throws RemoteException {
                Parcel reply = call(TRANSACTION_GET_ABILITY, start());
                try {
                    return reply.readBundle(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int prepare() throws RemoteException {
                Parcel reply = call(TRANSACTION_PREPARE, start());
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void process(Bundle bundle, IAIPluginVisionCallback callback) throws RemoteException {
                Parcel data = start();
                data.writeBundle(bundle);
                // In this stub a callback that is not an IInterface is sent as a null binder, and
                // the engine gets no callback. An AIDL proxy sends the binder of any non-null
                // callback.
                data.writeStrongBinder(callback instanceof IInterface ? ((IInterface) callback).asBinder() : null);
                call(TRANSACTION_PROCESS, data).recycle();
            }

            @Override
            public int release() throws RemoteException {
                Parcel reply = call(TRANSACTION_RELEASE, start());
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
