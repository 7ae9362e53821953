/*
 * Holds the content URIs of the provider's PermissionOuterTable and PermissionOuterView; unlike
 * every other path in this package, these segments start uppercase.
 */
package app.rainbow.config2;

import android.net.Uri;

public final class PermissionUris {

    /**
     * 权限列表对应的uri
     */
    public static final Uri permissionOuterTable = Uri.parse(
            "content://com.hihonor.systemmanager.rainbow.rainbowprovider/PermissionOuterTable");

    public static final Uri permissionOuterView = Uri.parse(
            "content://com.hihonor.systemmanager.rainbow.rainbowprovider/PermissionOuterView");
}
