/*
 * Lists device-manager result codes, each with a numeric error code and a message, and lets them
 * cross Binder as Parcelables. getStatus maps a raw code back through a table built when the class
 * loads. Parcels carry the constant's ordinal, not its error code.
 */
package com.hihonor.devicemanager.client;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum DeviceManagerStatus implements Parcelable {

    SUCCESS(0, "SUCCESS"),
    SERVICE_NOT_CONNECT(1, "SERVICE_NOT_CONNECT"),
    INVALID_ARGUMENT(2, "INVALID_ARGUMENT"),
    PERMISSION_DENIED(3, "PERMISSION_DENIED"),
    ALREADY_REGISTERED(4, "ALREADY_REGISTERED"),
    NO_DEVICE_CONNECTED_ERROR(5, "NO_DEVICE_CONNECTED_ERROR"),
    CALLBACK_NOT_REGISTERED(6, "CALLBACK_NOT_REGISTERED"),
    REMOTE_EXCEPTION(7, "REMOTE_EXCEPTION"),
    NO_DEVICE_EXCEPTION(8, "NO_DEVICE_EXCEPTION"),
    NOT_INITIALIZED(9, "NOT_INITIALIZED"),
    HTTPS_NOT_INITIALIZED(10, "HTTPS_NOT_INITIALIZED"),
    NETWORK_ERROR(11, "NETWORK_ERROR"),
    IO_EXCEPTION(12, "IO_EXCEPTION"),
    JSON_EXCEPTION(12, "JSON_EXCEPTION"),
    UNKNOWN_ERROR(100, "UNKNOWN_ERROR");

    private static final Map<Integer, DeviceManagerStatus> TYPES_BY_VALUE = new HashMap<>();

    static {
        for (DeviceManagerStatus status : values()) {
            // Filled once from values(). IO_EXCEPTION and JSON_EXCEPTION share 12, so the later
            // put wins and getStatus(12) returns JSON_EXCEPTION.
            TYPES_BY_VALUE.put(status.errorCode, status);
        }
    }

    public static final Parcelable.Creator<DeviceManagerStatus> CREATOR
            = new Parcelable.Creator<DeviceManagerStatus>() {
        public DeviceManagerStatus createFromParcel(Parcel in) {
            // Indexes by ordinal to match writeToParcel. An out-of-range value throws
            // ArrayIndexOutOfBoundsException, and reordering the constants changes what existing
            // parcels decode to.
            return DeviceManagerStatus.values()[in.readInt()];
        }

        public DeviceManagerStatus[] newArray(int size) {
            return new DeviceManagerStatus[size];
        }
    };

    private String errorMsg;

    private int errorCode;

    DeviceManagerStatus(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public static DeviceManagerStatus getStatus(int errorCode) {
        DeviceManagerStatus status = TYPES_BY_VALUE.get(errorCode);
        // A code with no entry, such as 50, falls back to UNKNOWN_ERROR.
        if (status == null) {
            return UNKNOWN_ERROR;
        }
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.ordinal());
    }
}
