/*
 * Derives one permission code for a package from the permissions it requests. Each
 * HwPermissionInfo entry of the shared PermissionUtils table is tested against the package's
 * requested names, and every entry that matches adds its own code to a running BigInteger sum. An
 * empty name, a missing package or a package with no requested permissions yields zero.
 */
package app.permission.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.securitycenter.permission.library.struct.HwPermissionInfo;

import app.log2.Logger2;

import java.math.BigInteger;
import java.util.ArrayList;

public final class PackagePermissionUtil {

    /**
     * Holds the list reference taken when this class is initialized; a later reassignment of
     * PermissionUtils.permissionInfos is not seen here.
     */
    public static ArrayList<HwPermissionInfo> permissionInfos =
        PermissionUtils.permissionInfos;

    public PackagePermissionUtil() {
    }

    /**
     * 获取应用程序的权限码
     */
    public static BigInteger getComparePermissionCode(@NonNull Context context, String pkgName, int userId) {
        PackageInfo packageInfo = null;
        PackageManager packageManager = context.getPackageManager();
        BigInteger permCode = BigInteger.valueOf(0);
        if (TextUtils.isEmpty(pkgName)) {
            return permCode;
        }
        try {
            // GET_PERMISSIONS in the flags sends the result through restriction filtering, so call
            // and SMS permissions dropped there cannot count below.
            packageInfo = PermissionUtils.getPackageInfoAsUserFiltered(context, packageManager, pkgName, PackageManager.MATCH_UNINSTALLED_PACKAGES | PackageManager.GET_PERMISSIONS, userId);
            if (packageInfo == null || packageInfo.requestedPermissions == null) {
                return permCode;
            }
            int size = permissionInfos.size();
            for (int i = 0; i < size; i++) {
                HwPermissionInfo hwPermissionInfo = permissionInfos.get(i);
                boolean isUnit = permissionInfos.get(i).isUnit();
                int length = packageInfo.requestedPermissions.length;
                String[] permissionStrs = hwPermissionInfo.getPermissionStr();
                int stringCount = permissionStrs.length;
                // Net rule of the labeled loops: an entry whose isUnit() is true needs every one
                // of its names requested, and any other entry needs just one. E.g. entry names A
                // and B with requested {A}: a non-unit entry matches A and counts; a unit entry
                // finds A, then scans for B up to the last index, misses, and is dropped.
                permissionStrings:
                for (int j = 0; j < stringCount; j++) {
                    String permissionStr = permissionStrs[j];
                    for (int k = 0; k < length; k++) {
                        if (!permissionStr.equals(packageInfo.requestedPermissions[k])) {
                            if (isUnit && k == length - 1) {
                                isUnit = false;
                                break permissionStrings;
                            }
                        } else if (!isUnit) {
                            isUnit = true;
                            break permissionStrings;
                        } else {
                            break;
                        }
                    }
                }
                if (isUnit) {
                    // The codes are summed, not OR'ed, so the result equals a bit union only when
                    // the matched codes share no bits.
                    permCode = permCode.add(permissionInfos.get(i).getPermissionCode());
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup throws before the loop starts, so the value returned after this log is
            // always zero.
            Logger2.logError("PackagePermissionsUtil", "getComparePermissionCode function NameNotFoundException." + e);
        }
        return permCode;
    }
}
