/*
 * Stand-in for com.hihonor.android.util.NoExtAPIException (thrown by the vendor SDK when the device
 * lacks an extended API).
 */
package com.hihonor.android.util;

public class NoExtAPIException extends RuntimeException {
    public NoExtAPIException(String message) {
        super(message);
    }
}
