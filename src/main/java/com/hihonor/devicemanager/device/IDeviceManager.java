/*
 * Defines the binder contract of the device-manager service and both ends of it. Proxy turns each
 * method into a transaction: it writes the interface token and either string arguments or one
 * nullable request, sends it, rethrows any exception the service wrote, and reads the answer.
 * DeviceManagerStub on the service side checks the token, reads the same values in the same order
 * and calls the implementation. It then writes a no-exception header followed by the nullable
 * answer. Both ends must agree on the transaction codes and on the 0/1 marker that writeNullable
 * puts before each optional object.
 */
package com.hihonor.devicemanager.device;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.devicemanager.Device;
import com.hihonor.devicemanager.ErrorCode;
import com.hihonor.devicemanager.ProductModel;

/**
 * Binder interface of the device-manager service (com.hihonor.iconnect). Requests passed to
 * getSimpleData, getProperties, controlDevice, getEvents and updateDevice are in-out: the service
 * fills them, and the caller reads its answer back from the same object.
 */
public interface IDeviceManager extends IInterface {
    /**
     * The interface token written first in every call and checked by the stub, so both processes
     * must use the same string.
     */
    String DESCRIPTOR = "com.hihonor.devicemanager.device.IDeviceManager";

    Device getLocalDevice() throws RemoteException;

    void getSimpleData(Bundle bundle) throws RemoteException;

    void getProperties(PropertyGetRequest request) throws RemoteException;

    void wakeUpDevice(DeviceWakeUpRequest request) throws RemoteException;

    ProductModel getDeviceProductModel(String nodeId, String productId) throws RemoteException;

    void controlDevice(DeviceControlRequest request) throws RemoteException;

    void getEvents(EventGetRequest request) throws RemoteException;

    void updateDevice(DeviceUpdateRequest request) throws RemoteException;

    ErrorCode watchDevice(DeviceWatchRequest request) throws RemoteException;

    /**
     * Base of the service side: unparcels each call, runs it, and writes the answer and the
     * in-out request back.
     */
    abstract class DeviceManagerStub extends Binder implements IDeviceManager {
        public static final int DEFAULT_VALUE = 0;

        /**
         * The codes are consecutive from FIRST_CALL_TRANSACTION. The range check in onTransact
         * claims every code from the first up to TRANSACTION_WATCH_DEVICE, so a new code must fall
         * inside that range and be added to the switch.
         */
        static final int TRANSACTION_GET_LOCAL_DEVICE = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_GET_SIMPLE_DATA = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_GET_PROPERTIES = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_WAKE_UP_DEVICE = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_GET_PRODUCT_MODEL = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_CONTROL_DEVICE = FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_GET_EVENTS = FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_UPDATE_DEVICE = FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_WATCH_DEVICE = FIRST_CALL_TRANSACTION + 8;

        public DeviceManagerStub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface with that descriptor
            // returns the object itself instead of a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's interface query with the descriptor before any token check,
            // because that transaction carries no token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this interface's range go to Binder's default handling.
            if (code < TRANSACTION_GET_LOCAL_DEVICE || code > TRANSACTION_WATCH_DEVICE) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller's token is not DESCRIPTOR.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_GET_LOCAL_DEVICE:
                    Device device = getLocalDevice();
                    reply.writeNoException();
                    writeNullable(reply, device);
                    return true;
                case TRANSACTION_GET_SIMPLE_DATA:
                    // A missing bundle is replaced by an empty one, so the reply always carries
                    // marker 1 and a bundle for the client to read back.
                    Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : new Bundle();
                    getSimpleData(bundle);
                    reply.writeNoException();
                    writeNullable(reply, bundle);
                    return true;
                case TRANSACTION_GET_PROPERTIES:
                    PropertyGetRequest propertyRequest = data.readInt() != 0
                        ? PropertyGetRequest.CREATOR.createFromParcel(data) : null;
                    getProperties(propertyRequest);
                    reply.writeNoException();
                    writeNullable(reply, propertyRequest);
                    return true;
                case TRANSACTION_WAKE_UP_DEVICE:
                    // No answer body is written; the client reads only the exception header.
                    wakeUpDevice(data.readInt() != 0 ? DeviceWakeUpRequest.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_GET_PRODUCT_MODEL:
                    // The two strings are read in the order Proxy writes them: node id first, then
                    // product id.
                    ProductModel model = getDeviceProductModel(data.readString(), data.readString());
                    reply.writeNoException();
                    writeNullable(reply, model);
                    return true;
                case TRANSACTION_CONTROL_DEVICE:
                    DeviceControlRequest controlRequest = data.readInt() != 0
                        ? DeviceControlRequest.CREATOR.createFromParcel(data) : null;
                    controlDevice(controlRequest);
                    reply.writeNoException();
                    writeNullable(reply, controlRequest);
                    return true;
                case TRANSACTION_GET_EVENTS:
                    EventGetRequest eventRequest = data.readInt() != 0
                        ? EventGetRequest.CREATOR.createFromParcel(data) : null;
                    getEvents(eventRequest);
                    reply.writeNoException();
                    writeNullable(reply, eventRequest);
                    return true;
                case TRANSACTION_UPDATE_DEVICE:
                    DeviceUpdateRequest updateRequest = data.readInt() != 0
                        ? DeviceUpdateRequest.CREATOR.createFromParcel(data) : null;
                    updateDevice(updateRequest);
                    reply.writeNoException();
                    writeNullable(reply, updateRequest);
                    return true;
                // Only TRANSACTION_WATCH_DEVICE reaches this branch, because the range check and
                // the cases above cover every other code.
                default:
                    ErrorCode errorCode = watchDevice(data.readInt() != 0
                        ? DeviceWatchRequest.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    writeNullable(reply, errorCode);
                    return true;
            }
        }

        /**
         * Writes 0 for null; otherwise writes 1 followed by the object's own fields with flags 0.
         * Readers check the int first and only then read the object, so both sides must keep this
         * order.
         */
        static void writeNullable(Parcel parcel, android.os.Parcelable value) {
            if (value == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                value.writeToParcel(parcel, 0);
            }
        }

        /**
         * Client side over a binder of another process.
         */
        public static class Proxy implements IDeviceManager {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Returns the reply positioned after the exception header; the caller owns it and must
             * recycle it. When args are given, only they are written and request is ignored;
             * otherwise the request is written with its null marker. The data parcel is always
             * recycled, and on failure the reply is recycled before the exception is rethrown.
             */
            private Parcel call(int code, android.os.Parcelable request, String... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (args.length > 0) {
                        for (String arg : args) {
                            data.writeString(arg);
                        }
                    } else {
                        writeNullable(data, request);
                    }
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception the service wrote in place of writeNoException, so the
                    // caller sees it thrown here.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public Device getLocalDevice() throws RemoteException {
                // An empty args array makes call write the null request marker instead of strings.
                Parcel reply = call(TRANSACTION_GET_LOCAL_DEVICE, null, new String[0]);
                try {
                    return reply.readInt() != 0 ? Device.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void getSimpleData(Bundle bundle) throws RemoteException {
                Parcel reply = call(TRANSACTION_GET_SIMPLE_DATA, bundle);
                try {
                    // Copies the answer into the caller's bundle in place. With a null bundle, the
                    // reply's contents are skipped.
                    if (reply.readInt() != 0 && bundle != null) {
                        bundle.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void getProperties(PropertyGetRequest request) throws RemoteException {
                Parcel reply = call(TRANSACTION_GET_PROPERTIES, request);
                try {
                    if (reply.readInt() != 0 && request != null) {
                        request.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void wakeUpDevice(DeviceWakeUpRequest request) throws RemoteException {
                // call has already checked the exception header and there is no body, so the reply
                // is recycled at once.
                call(TRANSACTION_WAKE_UP_DEVICE, request).recycle();
            }

            @Override
            public ProductModel getDeviceProductModel(String nodeId, String productId) throws RemoteException {
                // With string arguments, call writes no request marker. A null id is written as a
                // null string, which the stub reads back as null.
                Parcel reply = call(TRANSACTION_GET_PRODUCT_MODEL, null, nodeId, productId);
                try {
                    return reply.readInt() != 0 ? ProductModel.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void controlDevice(DeviceControlRequest request) throws RemoteException {
                Parcel reply = call(TRANSACTION_CONTROL_DEVICE, request);
                try {
                    if (reply.readInt() != 0 && request != null) {
                        request.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void getEvents(EventGetRequest request) throws RemoteException {
                Parcel reply = call(TRANSACTION_GET_EVENTS, request);
                try {
                    if (reply.readInt() != 0 && request != null) {
                        request.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void updateDevice(DeviceUpdateRequest request) throws RemoteException {
                Parcel reply = call(TRANSACTION_UPDATE_DEVICE, request);
                try {
                    if (reply.readInt() != 0 && request != null) {
                        request.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public ErrorCode watchDevice(DeviceWatchRequest request) throws RemoteException {
                Parcel reply = call(TRANSACTION_WATCH_DEVICE, request);
                try {
                    // The service's result comes back as a parcelled ErrorCode, or null when the
                    // service returned null.
                    return reply.readInt() != 0 ? ErrorCode.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
