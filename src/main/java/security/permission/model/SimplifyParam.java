/*
 * Immutable value holder that bundles one app's package name, package info, package manager, user
 * handle and database permission item. equals, hashCode and toString all cover the same five
 * fields in constructor order, so two instances with equal fields are interchangeable as map keys.
 */
package security.permission.model;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.UserHandle;

import com.hihonor.securitycenter.permission.ui.model.DbPermissionItem;

import kotlin.jvm.internal.Intrinsics;

public final class SimplifyParam {
    public final DbPermissionItem dbPermissionItem;
    public final PackageInfo packageInfo;
    public final PackageManager packageManager;
    public final String pkgName;
    public final UserHandle userHandle;

    public SimplifyParam(String pkgName, PackageInfo packageInfo, PackageManager packageManager, UserHandle userHandle, DbPermissionItem dbPermissionItem) {
        this.pkgName = pkgName;
        this.packageInfo = packageInfo;
        this.packageManager = packageManager;
        this.userHandle = userHandle;
        this.dbPermissionItem = dbPermissionItem;
    }

    public final DbPermissionItem getDbPermissionItem() {
        return this.dbPermissionItem;
    }

    public final PackageInfo getPackageInfo() {
        return this.packageInfo;
    }

    public final PackageManager getPackageManager() {
        return this.packageManager;
    }

    public final String getPkgName() {
        return this.pkgName;
    }

    public final UserHandle getUserHandle() {
        return this.userHandle;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SimplifyParam)) {
            return false;
        }
        SimplifyParam simplifyParam = (SimplifyParam) obj;
        if (!Intrinsics.areEqual(this.pkgName, simplifyParam.pkgName) || !Intrinsics.areEqual(this.packageInfo, simplifyParam.packageInfo) || !Intrinsics.areEqual(this.packageManager, simplifyParam.packageManager) || !Intrinsics.areEqual(this.userHandle, simplifyParam.userHandle) || !Intrinsics.areEqual(this.dbPermissionItem, simplifyParam.dbPermissionItem)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String name = this.pkgName;
        int pkgNameHash = (name == null ? 0 : name.hashCode()) * 31;
        PackageInfo info = this.packageInfo;
        int packageInfoHash = (pkgNameHash + (info == null ? 0 : info.hashCode())) * 31;
        PackageManager manager = this.packageManager;
        int packageManagerHash = (packageInfoHash + (manager == null ? 0 : manager.hashCode())) * 31;
        UserHandle handle = this.userHandle;
        int userHandleHash = (packageManagerHash + (handle == null ? 0 : handle.hashCode())) * 31;
        DbPermissionItem item = this.dbPermissionItem;
        return userHandleHash + (item != null ? item.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "SimplifyParam(pkgName=" + this.pkgName + ", packageInfo=" + this.packageInfo + ", packageManager=" + this.packageManager + ", userHandle=" + this.userHandle + ", dbPermissionItem=" + this.dbPermissionItem + ')';
    }
}
