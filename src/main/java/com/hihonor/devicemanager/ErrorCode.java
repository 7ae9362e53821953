/*
 * Maps numeric error codes to named constants, each holding its numeric code and a message equal
 * to its name. A static map built once at class load lets getStatus find a constant by numeric
 * code, falling back to UNKNOWN_ERROR for any unlisted number. Parceling uses the ordinal instead
 * of the numeric code, so the two numbering schemes must not be mixed.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum ErrorCode implements Parcelable {
    SUCCESS(0, "SUCCESS"),
    FAIL(1, "FAIL"),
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
    JSON_EXCEPTION(13, "JSON_EXCEPTION"),
    DUPLICATED_DEV_NAME(14, "DUPLICATED_DEV_NAME"),
    DATABASE_EXCEPTION(15, "DATABASE_EXCEPTION"),
    HTTPS_ERROR(16, "HTTPS_ERROR"),
    NO_DEVICE_ONLINE_ERROR(17, "NO_DEVICE_ONLINE_ERROR"),
    UNSUPPORT_ERROR(18, "UNSUPPORT_ERROR"),
    COMMUNICATION_ERROR(19, "COMMUNICATION_ERROR"),
    COMMUNICATION_PROTOCOL_ERROR(20, "COMMUNICATION_PROTOCOL_ERROR"),
    HANDLER_NOT_EXIST_ERROR(21, "HANDLER_NOT_EXIST_ERROR"),
    DEVICE_NOT_ALLOW_CONTROL_ERROR(48, "DEVICE_NOT_ALLOW_CONTROL_ERROR"),
    UNKNOWN_ERROR(100, "UNKNOWN_ERROR"),
    RT_OVERDUE(201011, "RT_OVERDUE"),
    AT_INVALID(201013, "AT_INVALID"),
    CANCEL_GRANT_FAILURE(202003, "CANCEL_GRANT_FAILURE"),
    SERVICE_NOT_CONNECT(-1, "SERVICE_NOT_CONNECT");

    /**
     * Keyed by errorCode, not by ordinal; if two constants shared a code, only the last one put
     * would remain in the map.
     */
    private static final Map<Integer, ErrorCode> TYPES_BY_VALUE;
    public static final Parcelable.Creator<ErrorCode> CREATOR = new Parcelable.Creator<ErrorCode>() {
        @Override
        public ErrorCode createFromParcel(Parcel in) {
            return ErrorCode.values()[in.readInt()];
        }

        @Override
        public ErrorCode[] newArray(int size) {
            return new ErrorCode[size];
        }
    };
    
    private int errorCode;
    
    private String errorMsg;

    static {
        ErrorCode[] codes = values();
        TYPES_BY_VALUE = new HashMap<>();

        for (ErrorCode type : codes) {
            TYPES_BY_VALUE.put(type.errorCode, type);
        }

    }

    private ErrorCode(int errCode, String errMsg) {
        errorCode = errCode;
        errorMsg = errMsg;
    }

    /**
     * Looks up by numeric code. getStatus(48) gives DEVICE_NOT_ALLOW_CONTROL_ERROR and
     * getStatus(-1) gives SERVICE_NOT_CONNECT, while getStatus(22) has no entry and gives
     * UNKNOWN_ERROR.
     */
    public static ErrorCode getStatus(int errCode) {
        ErrorCode status = TYPES_BY_VALUE.get(errCode);
        return status == null ? ErrorCode.UNKNOWN_ERROR : status;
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

    /**
     * Writes the ordinal, which CREATOR reverses through values(). For
     * DEVICE_NOT_ALLOW_CONTROL_ERROR that value is 22, not its code 48.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}
