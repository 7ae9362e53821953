package app.hsm;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.hihonor.android.app.AppOpsManagerEx;

import app.check.ProfileUtils;
import app.log2.Logger2;
import app.permission.state.PermissionEntry;
import app.permission.util.PermissionUtils;
import app.permission6.AppPermissionGroup;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Permission entry backed by an AppPermissionGroup. Most calls do nothing and return false when
 * the group is null.
 */
public final class MediaStoragePermissionApp extends PermissionApp2 {
    // Runtime permissions that together stand for legacy storage access
    public static final String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_MEDIA_LOCATION", "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"};
    public final AppPermissionGroup group;

    public MediaStoragePermissionApp(Context context, String packageName, int userId, String groupName, BigInteger bigInteger, AppPermissionGroup appPermissionGroup) {
        super(context, packageName, userId, groupName, null, bigInteger);
        this.group = appPermissionGroup;
    }

    /**
     * Revokes every runtime permission in the group and marks them one-time. Does nothing without
     * a group.
     */
    @Override // app.hsm.PermissionApp2
    public final void requestPermissions() {
        String str = null;
        if (TextUtils.isEmpty(null)) {
            AppPermissionGroup appPermissionGroup = this.group;
            if (appPermissionGroup != null) {
                appPermissionGroup.revokeRuntimePermissionsAndSetOneTime(null, userId);
                return;
            }
            return;
        }
        AppPermissionGroup appPermissionGroup2 = this.group;
        if (appPermissionGroup2 != null) {
            appPermissionGroup2.revokeRuntimePermissionsAndSetOneTime(new String[]{str}, userId);
        }
    }

    public final AppPermissionGroup getGroup() {
        return this.group;
    }

    /**
     * False for non-media groups, for unknown apps and below API 30. A null manager is replaced by
     * a fresh system lookup.
     */
    public final boolean isManageStorageAllowed(AppOpsManager appOpsManager) {
        int unsafeCheckOpNoThrow;
        if (!PermissionUtils.isMediaGroup(this.group.groupName)) {
            return false;
        }
        ApplicationInfo appInfo = getAppInfo();
        if (appInfo == null || Build.VERSION.SDK_INT < 30) {
            return false;
        }
        if (appOpsManager == null) {
            Object service = mContext.getSystemService(AppOpsManager.class);
            unsafeCheckOpNoThrow = ((AppOpsManager) service).unsafeCheckOpNoThrow("android:manage_external_storage", appInfo.uid, getPackageName());
        } else {
            unsafeCheckOpNoThrow = appOpsManager.unsafeCheckOpNoThrow("android:manage_external_storage", appInfo.uid, getPackageName());
        }
        // Allowed or foreground mode; default mode falls back to the runtime permission
        if (unsafeCheckOpNoThrow == 0 || unsafeCheckOpNoThrow == 4) {
            return true;
        }
        return unsafeCheckOpNoThrow == 3 && mContext.getPackageManager().checkPermission("android.permission.MANAGE_EXTERNAL_STORAGE", getPackageName()) == 0;
    }

    /**
     * True only when every storage permission the group declares is granted. An app targeting
     * exactly API 29 whose legacy_storage op is in mode 0 (allowed) is reported as not accessible.
     * On API 30+, all-files access must also be off.
     */
    public final boolean isLegacyStorageAccessible() {
        if (!PermissionUtils.isMediaGroup(this.group.groupName)) {
            return false;
        }
        ApplicationInfo appInfo = getAppInfo();
        if (!(appInfo != null && appInfo.targetSdkVersion >= 29)) {
            return false;
        }
        Object service = mContext.getSystemService(AppOpsManager.class);
        AppOpsManager appOpsManager = (AppOpsManager) service;
        int unsafeCheckOpNoThrow = appOpsManager.unsafeCheckOpNoThrow("android:legacy_storage", getAppInfo().uid, getPackageName());
        if (getAppInfo().targetSdkVersion == 29 && unsafeCheckOpNoThrow == 0) {
            return false;
        }
        boolean z = true;
        // Permissions the group does not declare are skipped and cannot turn the result false.
        for (String permission : storagePermissions) {
            if (this.group.hasPermission(permission) && !isPermissionGranted(permission)) {
                z = false;
                break;
            }
        }
        if (Build.VERSION.SDK_INT < 30) {
            return z;
        }
        // The manager already fetched is passed on so the all-files check does not look it up
        // again.
        return z && !isManageStorageAllowed(appOpsManager);
    }

    /**
     * Sets the all-files app-op for the app's uid: mode 0 (allowed) when z is true, 2 (errored)
     * when false. Below API 30, for an unknown package, or when the app does not request
     * MANAGE_EXTERNAL_STORAGE, the op is left alone.
     */
    public final void updateManageStorageAppOp(boolean z) {
        if (Build.VERSION.SDK_INT < 30) {
            return;
        }
        PackageManager packageManager = mContext.getPackageManager();
        String packageName = getPackageName();
        PackageInfo packageInfo = null;
        try {
            // 4096 is PackageManager.GET_PERMISSIONS, needed to fill requestedPermissions.
            packageInfo = PermissionUtils.getPackageInfoAsUserFiltered(mContext, packageManager, packageName, 4096, userId);
        } catch (PackageManager.NameNotFoundException unused) {
            Logger2.logError("GroupPermissionApp", "package not found: " + getPackageName());
        }
        boolean z2 = false;
        if (packageInfo != null) {
            String[] strArr = packageInfo.requestedPermissions;
            int length = strArr.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                } else if ("android.permission.MANAGE_EXTERNAL_STORAGE".equals(strArr[i])) {
                    z2 = true;
                    break;
                } else {
                    i++;
                }
            }
        }
        if (z2) {
            int i2 = !z ? 2 : 0;
            Object service = mContext.getSystemService(AppOpsManager.class);
            AppOpsManagerEx.setUidMode((AppOpsManager) service, "android:manage_external_storage", getUid(), i2);
        }
    }

    @Override // app.hsm.PermissionApp2
    public final boolean isAllowed() {
        // Only foreground permissions count as allowed here.
        return this.group != null && this.group.areOnlyForegroundPermissionGranted();
    }

    @Override // app.hsm.PermissionApp2
    public final boolean isPermissionGranted(String str) {
        // An empty name asks whether any runtime permission in the group is granted.
        if (TextUtils.isEmpty(str)) {
            return this.group != null && this.group.hasRuntimeGrantedPermissions(null);
        }
        if (this.group != null && this.group.hasRuntimeGrantedPermissions(new String[]{str})) {
            return true;
        }
        return false;
    }

    @Override // app.hsm.PermissionApp2
    public final void applyPermissions(String[] strArr) {
        // A null or empty array grants all foreground permissions of the group.
        if (strArr == null || strArr.length <= 0) {
            AppPermissionGroup appPermissionGroup = this.group;
            if (appPermissionGroup != null) {
                appPermissionGroup.grantForegroundRuntimePermissions(null);
                return;
            }
            return;
        }
        AppPermissionGroup appPermissionGroup2 = this.group;
        if (appPermissionGroup2 != null) {
            appPermissionGroup2.grantForegroundRuntimePermissions(strArr);
        }
    }

    @Override // app.hsm.PermissionApp2
    public final boolean requestPermission(String permission) {
        if (TextUtils.isEmpty(permission)) {
            if (this.group != null && "android.permission-group.STORAGE".equals(this.group.groupName)) {
                updateManageStorageAppOp(true);
            }
            if (this.group != null) {
                this.group.grantRuntimePermissions(null, userId);
                return true;
            }
            return false;
        } else if (this.group != null) {
            this.group.grantRuntimePermissions(new String[]{permission}, userId);
            return true;
        } else {
            return false;
        }
    }

    @Override // app.hsm.PermissionApp2
    public final boolean isAllowedAlways() {
        return this.group != null && this.group.hasLinkedPermissions();
    }

    @Override // app.hsm.PermissionApp2
    public final boolean isGrouped() {
        AppPermissionGroup appPermissionGroup = this.group;
        return appPermissionGroup != null && appPermissionGroup.supportsRuntimePermissions;
    }

    /**
     * True if any leaf entry (one without children) is ask-each-time. An empty list is logged and
     * gives false.
     */
    @Override // app.hsm.PermissionApp2
    public final boolean isAskEachTime() {
        if (this.group == null) {
            return false;
        }
        ArrayList<PermissionEntry> permissions = this.group.permissions;
        boolean z = false;
        if (!permissions.isEmpty()) {
            ArrayList<PermissionEntry> permissions2 = this.group.permissions;
            Iterator<PermissionEntry> it = permissions2.iterator();
            while (true) {
                if (it.hasNext()) {
                    PermissionEntry next = it.next();
                    if (!next.hasChildren() && next.isAskEachTime()) {
                        z = true;
                        break;
                    }
                } else {
                    break;
                }
            }
        } else {
            Logger2.logError("AppPermissionGroup", "areAskEachTime get empty permission list.");
        }
        return z;
    }

    /**
     * True when READ_MEDIA_VISUAL_USER_SELECTED is requested explicitly. Only the first match in
     * the list is checked. Needs a non-null group.
     */
    @Override // app.hsm.PermissionApp2
    public final boolean isPartialMediaRequested() {
        PackageInfo packageInfo = this.group.packageInfo;
        String[] strArr = packageInfo.requestedPermissions;
        if (strArr == null) {
            Logger2.logWarning("GroupPermissionApp", "reqPermissions is null");
            return false;
        }
        int length = strArr.length;
        for (int i = 0; i < length; i++) {
            if (strArr[i].equals("android.permission.READ_MEDIA_VISUAL_USER_SELECTED")) {
                // Bit 4 is PackageInfo.REQUESTED_PERMISSION_IMPLICIT; a permission the system
                // added on the app's behalf does not count.
                if ((packageInfo.requestedPermissionsFlags[i] & 4) == 0) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Partial access holds in either of two cases. In the first, every other entry is
     * ask-each-time and user-selected media is granted. In the second, user-selected media is
     * granted while neither images nor video is.
     */
    @Override // app.hsm.PermissionApp2
    public final boolean isPartialAccess() {
        boolean z;
        if (this.group != null) {
            ArrayList<PermissionEntry> permissions = this.group.permissions;
            if (!permissions.isEmpty()) {
                ArrayList<PermissionEntry> permissions2 = this.group.permissions;
                Iterator<PermissionEntry> it = permissions2.iterator();
                while (true) {
                    if (it.hasNext()) {
                        PermissionEntry next = it.next();
                        // One entry other than user-selected media that is not ask-each-time rules
                        // out the first case.
                        if (!"android.permission.READ_MEDIA_VISUAL_USER_SELECTED".equals(next.permissionName) && !next.isAskEachTime()) {
                            z = false;
                            break;
                        }
                    } else {
                        z = true;
                        break;
                    }
                }
            } else {
                Logger2.logError("AppPermissionGroup", "areAskEachTime get empty permission list.");
                z = false;
            }
            if (z && isPermissionGranted("android.permission.READ_MEDIA_VISUAL_USER_SELECTED")) {
                z = true;
            } else {
                z = false;
            }
        } else {
            z = false;
        }
        boolean z2 = isPermissionGranted("android.permission.READ_MEDIA_VISUAL_USER_SELECTED") && !isPermissionGranted("android.permission.READ_MEDIA_IMAGES") && !isPermissionGranted("android.permission.READ_MEDIA_VIDEO");
        return z || z2;
    }

    @Override // app.hsm.PermissionApp2
    public final boolean hasGrantedPermission(String str) {
        ArrayList<PermissionEntry> arrayList;
        if (this.group == null || (arrayList = this.group.permissions) == null) {
            return false;
        }
        Iterator<PermissionEntry> it = arrayList.iterator();
        do {
            if (!it.hasNext()) {
                return false;
            }
        } while (!it.next().isEffectivelyGranted());
        return true;
    }

    @Override // app.hsm.PermissionApp2
    public final boolean isFixedByPolicy() {
        return this.group.hasForegroundPermissions();
    }

    @Override // app.hsm.PermissionApp2
    public final boolean isFixedByUser() {
        return this.group.hasUserSetPermissions();
    }

    @Override // app.hsm.PermissionApp2
    public final boolean isAllAskEachTime() {
        AppPermissionGroup appPermissionGroup = this.group;
        int size = appPermissionGroup.permissions.size();
        for (int i = 0; i < size; i++) {
            if (!appPermissionGroup.permissions.get(i).isOneTimeGranted()) {
                return false;
            }
        }
        return true;
    }

    @Override // app.hsm.PermissionApp2
    public final void refresh() {
        if (this.group != null) {
            AppPermissionGroup appPermissionGroup = this.group;
            int size = appPermissionGroup.permissions.size();
            for (int i = 0; i < size; i++) {
                appPermissionGroup.permissions.get(i).refreshState();
            }
        }
    }

    @Override // app.hsm.PermissionApp2
    public final boolean revokePermission(String permission) {
        if (TextUtils.isEmpty(permission)) {
            if (this.group != null && "android.permission-group.STORAGE".equals(this.group.groupName)) {
                updateManageStorageAppOp(false);
            }
            if (this.group != null) {
                this.group.revokeRuntimePermissions(false, false, null, userId);
                return true;
            }
            return false;
        } else if (this.group != null) {
            this.group.revokeRuntimePermissions(false, false, new String[]{permission}, userId);
            return true;
        } else {
            return false;
        }
    }
}
