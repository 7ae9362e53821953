/*
 * Declares the calls the framework makes into HoldService and the Stub that turns incoming binder
 * transactions into them. Stub.onTransact answers the interface query and hands codes outside 1 to
 * 12 to Binder. For the rest it checks the interface token, unmarshals the arguments, calls the
 * matching abstract method that a subclass implements, and writes the exception header followed by
 * any result.
 */
package com.hihonor.permission;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface that HoldService publishes for the framework. The Stub reads each call from
 * the parcel in the order of the method's arguments (a boolean as an int, a Bundle or Intent as 1
 * followed by its parcel, or 0 for null) and writes the result back the same way. Transaction
 * codes follow the order of the methods below, starting at 1.
 */
public interface IHoldService extends IInterface {
    /**
     * Code 1; like the other void methods, its reply carries only the exception header.
     */
    void notifyBackgroundMgr(String pkgName, int uidOf3RdApk, int permType, int permCfg) throws RemoteException;

    Bundle callHsmService(String method, Bundle extras) throws RemoteException;

    int checkBeforeShowDialog(int uid, int resType, String pkgName) throws RemoteException;

    int checkBeforeShowDialogWithPid(int uid, int pid, int permType, String pkgName) throws RemoteException;

    int holdServiceByRequestPermission(int uid, int operation, int timeout, String pkgName) throws RemoteException;

    int releaseHoldService(int uid, int operation, int timeout) throws RemoteException;

    void addRecord(int permType, int uid, int uidDst, boolean isIndirect) throws RemoteException;

    boolean checkSystemAppInternal(int timeout, boolean isIndirect) throws RemoteException;

    void removeRuntimePermissions(String pkgName) throws RemoteException;

    PendingIntent getPendingIntent(int option, Intent intent, int type) throws RemoteException;

    boolean checkPreBlock(int timeout, int permGroupFlag, boolean isReset) throws RemoteException;

    void authenticateSmsSend(IBinder token, int uid, int action, String destAddress, String reason)
            throws RemoteException;

    abstract class Stub extends Binder implements IHoldService {
        /**
         * Token that callers must write first; enforceInterface compares against it.
         */
        private static final String DESCRIPTOR = "com.hihonor.permission.IHoldService";

        public Stub() {
            // Registers this object under DESCRIPTOR, so a caller in the same process gets it from
            // queryLocalInterface and calls it directly without parcels.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static void writeParcelable(Parcel reply, android.os.Parcelable value) {
            if (value != null) {
                reply.writeInt(1);
                value.writeToParcel(reply, 0);
            } else {
                reply.writeInt(0);
            }
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answered before the range check and without enforceInterface, because this query is
            // how a caller learns the descriptor.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // E.g. 0 or 13 goes to Binder.onTransact, which returns false for codes it does not
            // handle.
            if (code < 1 || code > 12) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller's token differs from DESCRIPTOR, before any
            // argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1:
                    // Java evaluates arguments left to right, so the string and the three ints are
                    // read in the order the caller wrote them.
                    notifyBackgroundMgr(data.readString(), data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    break;
                case 2: {
                    // Read into a local first so the string is taken before the flag and Bundle
                    // that follow it.
                    String method = data.readString();
                    Bundle extras = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    Bundle result = callHsmService(method, extras);
                    reply.writeNoException();
                    // The exception header goes before the result, since the caller reads it first
                    // to see whether the call threw.
                    writeParcelable(reply, result);
                    break;
                }
                case 3: {
                    int result = checkBeforeShowDialog(data.readInt(), data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
                case 4: {
                    int result = checkBeforeShowDialogWithPid(data.readInt(), data.readInt(), data.readInt(),
                            data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
                case 5: {
                    int result = holdServiceByRequestPermission(data.readInt(), data.readInt(), data.readInt(),
                            data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
                case 6: {
                    int result = releaseHoldService(data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
                case 7:
                    // The last int becomes isIndirect: any non-zero value, e.g. 2, counts as true.
                    addRecord(data.readInt(), data.readInt(), data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    break;
                case 8: {
                    boolean result = checkSystemAppInternal(data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    break;
                }
                case 9:
                    removeRuntimePermissions(data.readString());
                    reply.writeNoException();
                    break;
                case 10: {
                    int option = data.readInt();
                    Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    // The type int is read inline after the Intent, matching the write order:
                    // option, Intent flag and parcel, then type.
                    PendingIntent result = getPendingIntent(option, intent, data.readInt());
                    reply.writeNoException();
                    writeParcelable(reply, result);
                    break;
                }
                case 11: {
                    // All three values are read inline in order; the third int becomes isReset
                    // when non-zero.
                    boolean result = checkPreBlock(data.readInt(), data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    break;
                }
                default:
                    // Only code 12 reaches this branch, as the range check and cases 1 to 11 take
                    // all others; the token binder comes first, then two ints and two strings.
                    authenticateSmsSend(data.readStrongBinder(), data.readInt(), data.readInt(), data.readString(),
                            data.readString());
                    reply.writeNoException();
                    break;
            }
            return true;
        }
    }
}
