/*
 * Stand-in for com.hihonor.framework.common.IoUtils (the vendor network framework's stream helpers):
 * closes a stream, ignoring a failure to close.
 */
package com.hihonor.framework.common;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {
    public static void closeSecure(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Logger.w("IoUtils", "close failed: " + e.getMessage());
        }
    }
}
