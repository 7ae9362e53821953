package com.hihonor.devicemanager;

/**
 * Thrown by the device-manager client when a request cannot be made or the service refuses it.
 * A numeric code is one of ErrorCode's codes; the message is then that code's name.
 */
public class DeviceException extends Exception {

    private final int errorCode;

    public DeviceException(String message) {
        super(message);
        errorCode = ErrorCode.FAIL.getErrorCode();
    }

    public DeviceException(int errorCode) {
        super(ErrorCode.getStatus(errorCode).getErrorMsg());
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
