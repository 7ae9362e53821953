/*
 * Stand-in for com.hihonor.framework.common.ExceptionCode (the vendor network framework's error code
 * of a failed request, for its reports): one code per kind of failure.
 */
package com.hihonor.framework.common;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

public class ExceptionCode {
    public static final int NONE = 0;
    public static final int SOCKET_TIMEOUT = 1;
    public static final int UNKNOWN_HOST = 2;
    public static final int SSL = 3;
    public static final int CONNECT = 4;
    public static final int IO = 5;
    public static final int OTHER = 6;

    public static int getErrorCodeFromException(Throwable throwable) {
        if (throwable == null) {
            return NONE;
        }
        if (throwable instanceof SocketTimeoutException) {
            return SOCKET_TIMEOUT;
        }
        if (throwable instanceof UnknownHostException) {
            return UNKNOWN_HOST;
        }
        if (throwable instanceof SSLException) {
            return SSL;
        }
        if (throwable instanceof ConnectException) {
            return CONNECT;
        }
        return throwable instanceof IOException ? IO : OTHER;
    }
}
