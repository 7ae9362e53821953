package com.hihonor.securitycenter.permission.library.struct;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import java.math.BigInteger;
import java.util.ArrayList;

import app.permission.util.PackagePermissionUtil;
import app.permission.util.PermissionUtils;

/**
 * One app as the permission manager sees it: package, uid, label, target SDK, the permission
 * entries it requests, and its stored permission code (which permissions it has) and
 * configuration (which of them are refused).
 */
public class AppInfo {
    private String pkgName;
    private int appUid;
    private String appLabel;
    private int targetVersion;
    private BigInteger permissionCode = BigInteger.ZERO;
    private BigInteger permissionCfg = BigInteger.ZERO;
    private boolean supportOneTimePermission;
    private final ArrayList<HwPermissionInfo> requestPermissions = new ArrayList<>();
    private ApplicationInfo applicationInfo;
    private Context context;

    public AppInfo() {
    }

    /**
     * With loadLabel false the label is read on the first getAppLabel call.
     */
    public AppInfo(Context context, @NonNull ApplicationInfo applicationInfo, boolean loadLabel) {
        this.context = context;
        this.applicationInfo = applicationInfo;
        this.pkgName = applicationInfo.packageName;
        this.appUid = applicationInfo.uid;
        this.targetVersion = applicationInfo.targetSdkVersion;
        if (loadLabel) {
            getAppLabel();
        }
    }

    /**
     * The codes of every table entry naming one of the requested permissions, or-ed together.
     */
    public static BigInteger getCodeMaskByRequestedPermissions(String[] requestedPermissions) {
        BigInteger mask = BigInteger.ZERO;
        if (requestedPermissions == null) {
            return mask;
        }
        for (String permission : requestedPermissions) {
            BigInteger code = PermissionUtils.getPermissionCodeByName(permission);
            if (code == null) { // special access such as the overlay (add-view) has its own table
                code = PermissionUtils.getSpecialPermissionCodes().get(permission);
            }
            if (code != null) {
                mask = mask.or(code);
            }
            mask = mask.or(PermissionUtils.getPermissionCode(permission)); // the table's own code, e.g. location's for fine location
        }
        return mask;
    }

    public static BigInteger getComparePermissionCode(@NonNull Context context, String pkgName, int userId) {
        return PackagePermissionUtil.getComparePermissionCode(context, pkgName, userId);
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getAppUid() {
        return appUid;
    }

    public void setAppUid(int appUid) {
        this.appUid = appUid;
    }

    public String getAppLabel() {
        if (appLabel == null && context != null && applicationInfo != null) {
            CharSequence label = applicationInfo.loadLabel(context.getPackageManager());
            appLabel = label != null ? label.toString() : pkgName;
        }
        return appLabel;
    }

    public int getTargetVersion() {
        return targetVersion;
    }

    public BigInteger getPermissionCode() {
        return permissionCode;
    }

    public void setPermissionCode(BigInteger permissionCode) {
        this.permissionCode = permissionCode;
    }

    public BigInteger getPermissionCfg() {
        return permissionCfg;
    }

    public void setPermissionCfg(BigInteger permissionCfg) {
        this.permissionCfg = permissionCfg;
    }

    public ArrayList<HwPermissionInfo> getRequestPermissions() {
        return requestPermissions;
    }

    public int getPermissionCount() {
        return requestPermissions.size();
    }

    /**
     * 1 allowed, 2 refused, 0 when the app's code lacks the type (see PermissionUtils.getPermissionState).
     */
    public int getOperationByType(BigInteger permissionType) {
        if (permissionType == null) {
            return 0;
        }
        return PermissionUtils.getPermissionState(permissionType, permissionCode, permissionCfg);
    }

    public boolean isSupportOneTimePermission() {
        return supportOneTimePermission;
    }

    public void setSupportOneTimePermission() {
        supportOneTimePermission = true;
    }

    public void setBlockOneTimePermission() {
        supportOneTimePermission = false;
    }

    public Drawable loadUnbadgedIcon(PackageManager packageManager) {
        return applicationInfo != null ? applicationInfo.loadUnbadgedIcon(packageManager) : null;
    }
}
