/*
 * Stand-in for com.hihonor.netassistant.service.INetAssistantService (the binder interface of the
 * system's traffic service, registered as "com.hihonor.netassistant.service.netassistantservice").
 * The service itself is not part of this build; this is its client side: Stub.asInterface wraps the
 * service's binder (null when it is not registered) in a proxy that sends each call over the binder.
 */
package com.hihonor.netassistant.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface INetAssistantService extends IInterface {
    String DESCRIPTOR = "com.hihonor.netassistant.service.INetAssistantService";

    void clearMonthLimitPreference(String imsi) throws RemoteException;

    void clearMonthWarnPreference(String imsi) throws RemoteException;

    void clearDailyWarnPreference(String imsi) throws RemoteException;

    void sendAdjustSMS(String imsi) throws RemoteException;

    int getNetworkUsageDays(String imsi) throws RemoteException;

    void setUnlockScreenNotify(boolean notify) throws RemoteException;

    void putSimProfileDes(Parcelable profile) throws RemoteException;

    /**
     * This Stub has no onTransact override, so a call sent to it from another process meets
     * Binder's default handling, which knows none of these transaction codes. An AIDL-generated
     * Stub would dispatch each code to its method, but this one serves only callers in its own
     * process, who get the object itself from asInterface.
     */
    abstract class Stub extends Binder implements INetAssistantService {
        static final int TRANSACTION_CLEAR_MONTH_LIMIT = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_CLEAR_MONTH_WARN = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_CLEAR_DAILY_WARN = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_SEND_ADJUST_SMS = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_GET_USAGE_DAYS = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_SET_UNLOCK_NOTIFY = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_PUT_SIM_PROFILE = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INetAssistantService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof INetAssistantService) {
                return (INetAssistantService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static final class Proxy implements INetAssistantService {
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

            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private void callWithString(int code, String value) throws RemoteException {
                Parcel data = start();
                data.writeString(value);
                call(code, data).recycle();
            }

            @Override
            public void clearMonthLimitPreference(String imsi) throws RemoteException {
                callWithString(TRANSACTION_CLEAR_MONTH_LIMIT, imsi);
            }

            @Override
            public void clearMonthWarnPreference(String imsi) throws RemoteException {
                callWithString(TRANSACTION_CLEAR_MONTH_WARN, imsi);
            }

            @Override
            public void clearDailyWarnPreference(String imsi) throws RemoteException {
                callWithString(TRANSACTION_CLEAR_DAILY_WARN, imsi);
            }

            @Override
            public void sendAdjustSMS(String imsi) throws RemoteException {
                callWithString(TRANSACTION_SEND_ADJUST_SMS, imsi);
            }

            @Override
            public int getNetworkUsageDays(String imsi) throws RemoteException {
                Parcel data = start();
                data.writeString(imsi);
                Parcel reply = call(TRANSACTION_GET_USAGE_DAYS, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void setUnlockScreenNotify(boolean notify) throws RemoteException {
                Parcel data = start();
                data.writeInt(notify ? 1 : 0);
                call(TRANSACTION_SET_UNLOCK_NOTIFY, data).recycle();
            }

            @Override
            public void putSimProfileDes(Parcelable profile) throws RemoteException {
                Parcel data = start();
                data.writeParcelable(profile, 0);
                call(TRANSACTION_PUT_SIM_PROFILE, data).recycle();
            }
        }
    }
}
