/*
 * Base for handlers selected by method name: call maps a request Bundle to a reply Bundle, and
 * permission enforcement defaults to on.
 */
package app.ipc;

import android.os.Bundle;

public abstract class CallHandler {
    public static final Companion Companion = new Companion();
    public static final String KEY_PKG = "pkgName";

    public abstract Bundle call(Bundle bundle);

    public abstract String getMethodName();

    public boolean shouldEnforcePermission() {
        return true;
    }

    public static final class Companion {
    }
}
