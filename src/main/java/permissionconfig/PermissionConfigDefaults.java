/*
 * Adds only defaultCodes, a public static mutable two-element array.
 */
package permissionconfig;

public final class PermissionConfigDefaults extends PermissionConfigBase {
    public static final int[] defaultCodes = new int[]{0, 2};

}
