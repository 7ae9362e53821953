/*
 * Binder interface with a single call, release. Stub is the receiving side: it decodes transaction
 * codes and dispatches to release. Proxy is the calling side: it writes the interface token, sends
 * the call and rethrows any remote exception from the reply. asInterface returns the local object
 * when the binder lives in the same process and wraps it in a Proxy otherwise. A process-wide
 * default implementation can be installed once, and the proxy uses it when the remote does not
 * handle the call.
 */
package com.hihonor.systemmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Declare the interface of SoundBooster.
 */
public interface SoundBooster extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements SoundBooster {
        /**
         * Written as the interface token by the proxy and checked by enforceInterface, so both
         * sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.hihonor.systemmanager.SoundBooster";

        /**
         * Wire code for release; a peer built with a different code would not reach release.
         */
        public static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 0;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR, which is what lets queryLocalInterface find
            // it for callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.hihonor.systemmanager.SoundBooster interface,
         * generating a proxy if needed.
         */
        public static SoundBooster asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Returns non-null only when the binder is a local object attached under this
            // descriptor; in that case calls go straight to it without marshalling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof SoundBooster))) {
                return ((SoundBooster) iin);
            }
            return new SoundBooster.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with the interface name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_release: {
                    // Rejects a parcel whose token is not this descriptor before release runs.
                    data.enforceInterface(DESCRIPTOR);
                    this.release();
                    // Writes the success header that Proxy.release reads with readException.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements SoundBooster {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void release() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a blocking call that waits for the reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_release, _data, _reply, 0);
                    // transact returns false when the remote did not handle the code; only then is
                    // the installed default implementation used instead.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().release();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static SoundBooster sDefaultImpl;
        }

        /**
         * Passing null stores nothing and returns false. Any call after a successful one throws,
         * even with null.
         */
        public static boolean setDefaultImpl(SoundBooster impl) {
            // Only one user of this interface can use this function
            // at a time. This is a heuristic to detect if two different
            // users in the same process use this function.
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static SoundBooster getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation with no binder, usable as a default implementation.
     */
    class Default implements SoundBooster {
        public IBinder asBinder() {
            return null;
        }

        public void release() {
        }
    }

    /**
     * Release the sound booster.
     */
    void release() throws RemoteException;
}
