/*
 * Maps permission bit values to drawable and string resource ids for display, and reads the
 * theme's disabled alpha. Both static maps are filled once in the class initializer;
 * getPermissionName looks up a label id and resolves it through the given context, logging and
 * returning null when the bit has no label.
 */
package app.backup.store;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.systemmanager.R;

import app.log.HwLog2;
import app.permission.model.PermissionBits;

import java.math.BigInteger;
import java.util.HashMap;

public final class UiResourceUtils {

    /**
     * Holds four entries keyed by permission bit, so permissionBit13 and permissionBit20, which do
     * have labels, have no icon here.
     */
    public static final HashMap<BigInteger, Integer> permIconResIds = new HashMap<>(6);

    /**
     * Holds six entries: the four icon bits plus permissionBit13 and permissionBit20; assigned in
     * the static block rather than at declaration.
     */
    public static final HashMap<BigInteger, Integer> permLabelResIds;

    static {
        // icon resource ids of hw permission
        permIconResIds.put(PermissionBits.permissionBit24,
                R.drawable.perm_icon_homescreen_shortcuts);
        permIconResIds.put(PermissionBits.permissionBit29,
                R.drawable.perm_icon_dropzone);
        permIconResIds.put(PermissionBits.permissionBit32,
                R.drawable.perm_app_install_other_app);
        permIconResIds.put(PermissionBits.permissionBit30,
                R.drawable.perm_icon_access_browser_history);

        // string resource ids of hw permission
        permLabelResIds = new HashMap<>(6);
        permLabelResIds.put(PermissionBits.permissionBit24,
                R.string.EditShortcutPermission);
        permLabelResIds.put(PermissionBits.permissionBit29,
                R.string.DropzoneAppTitle);
        permLabelResIds.put(PermissionBits.permissionBit32,
                R.string.install_package_permission);
        permLabelResIds.put(PermissionBits.permissionBit30,
                R.string.permlable_browser_history);
        permLabelResIds.put(PermissionBits.permissionBit13,
                R.string.SendMMSPermission);
        permLabelResIds.put(PermissionBits.permissionBit20,
                R.string.permission_call_forward);
    }

    /**
     * Get permission name by permission value and current context.
     *
     * @param context whose getString() function is used to get the content of permission
     * @param perm given permission value
     * @return null if failed, else the permission name string
     */
    @Nullable
    public static String getPermissionName(@NonNull Context context,
                                           BigInteger perm) {
        // HashMap lookup uses BigInteger value equality, so any BigInteger with the same value
        // matches, not only the PermissionBits constants.
        Integer resId = permLabelResIds.get(perm);
        if (resId == null) {
            HwLog2.errorLog("UiResourceUtils", "getHwPermissionName the string res id is null!");
            return null;
        }
        return context.getString(resId);
    }

    public static float getDisabledAlpha(@Nullable Context context) {
        // Without a context there is no theme to read, so a fixed 0.38 is returned.
        if (context == null) {
            return 0.38f;
        }
        TypedValue typeValue = new TypedValue();
        // Passing true follows attribute references so typeValue holds the resolved float rather
        // than a reference to it.
        context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, typeValue, true);
        return typeValue.getFloat();
    }
}
