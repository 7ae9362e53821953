/*
 * Forwards each element this Consumer accepts to the handler's onPackageAdd after a cast to
 * AppInfo, so any other element type fails with ClassCastException.
 */
package app.permission.data;

import com.hihonor.securitycenter.permission.library.struct.AppInfo;

import java.util.function.Consumer;

public final class AppInfoConsumer implements Consumer {
    public final int kind;
    public final PermissionDataAdapter handler;

    public AppInfoConsumer(PermissionDataAdapter handler, int kind) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public final void accept(Object appInfo) {
        handler.onPackageAdd((AppInfo) appInfo);
    }
}
