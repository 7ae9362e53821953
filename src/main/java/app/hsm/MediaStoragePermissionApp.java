/*
 * Wraps one AppPermissionGroup for one package and user, and carries out the PermissionApp2 grant,
 * revoke, one-time and state queries by delegating to that group and its PermissionEntry list.
 * Alongside the runtime permissions it reads and writes the manage_external_storage app-op.
 * Whole-group grants and revokes on the STORAGE group set that op first, and the legacy storage
 * check folds its result in. It also works out partial media access by weighing
 * READ_MEDIA_VISUAL_USER_SELECTED against the image and video permissions. Most methods treat a
 * null group as no access, but isManageStorageAllowed, isLegacyStorageAccessible,
 * isPartialMediaRequested, isFixedByPolicy, isFixedByUser and isAllAskEachTime read it without a
 * check, so they need a non-null group.
 */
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

public final class MediaStoragePermissionApp extends PermissionApp2 {
    // Runtime permissions that together stand for legacy storage access
    public static final String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_MEDIA_LOCATION", "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"};
    /**
     * The group that every query and change goes to; it may be null, and then the null-checked
     * methods report false or do nothing.
     */
    public final AppPermissionGroup group;

    /**
     * The group name goes into the base class's permissionName slot and the base groupName stays
     * null, so this class reads the name from group.groupName instead.
     */
    public MediaStoragePermissionApp(Context context, String packageName, int userId, String groupName, BigInteger permissionCode, AppPermissionGroup appPermissionGroup) {
        super(context, packageName, userId, groupName, null, permissionCode);
        this.group = appPermissionGroup;
    }

    @Override
    public final void requestPermissions() {
        String permission = null;
        if (TextUtils.isEmpty(null)) {
            AppPermissionGroup appPermissionGroup = this.group;
            if (appPermissionGroup != null) {
                appPermissionGroup.revokeRuntimePermissionsAndSetOneTime(null, userId);
                return;
            }
            return;
        }
        AppPermissionGroup appPermissionGroup = this.group;
        if (appPermissionGroup != null) {
            appPermissionGroup.revokeRuntimePermissionsAndSetOneTime(new String[]{permission}, userId);
        }
    }

    public final AppPermissionGroup getGroup() {
        return this.group;
    }

    /**
     * Reports whether the app holds all-files access through the manage_external_storage app-op.
     * Only a media group (per PermissionUtils.isMediaGroup) on API 30 or later with a resolved
     * ApplicationInfo can answer true. A null appOpsManager makes it fetch the system service
     * itself, so a caller that already holds one can pass it in.
     */
    public final boolean isManageStorageAllowed(AppOpsManager appOpsManager) {
        int unsafeCheckOpNoThrow;
        if (!PermissionUtils.isMediaGroup(this.group.groupName)) {
            return false;
        }
        ApplicationInfo appInfo = getAppInfo();
        if (appInfo == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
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
        // Mode 3 is MODE_DEFAULT, and a checkPermission result of 0 is PERMISSION_GRANTED; any
        // other mode, such as MODE_IGNORED (1) or MODE_ERRORED (2), gives false.
        return unsafeCheckOpNoThrow == 3 && mContext.getPackageManager().checkPermission("android.permission.MANAGE_EXTERNAL_STORAGE", getPackageName()) == 0;
    }

    /**
     * True when the app relies on broad storage through its storage runtime permissions. It must
     * be in a media group and target API 29 or higher, every storage permission the group defines
     * must be granted, and from API 30 on it must not also hold all-files access. Example: target
     * 30, the group holds READ_EXTERNAL_STORAGE granted, and the op is MODE_DEFAULT without
     * MANAGE_EXTERNAL_STORAGE granted, so allGranted stays true and the result is true.
     */
    public final boolean isLegacyStorageAccessible() {
        if (!PermissionUtils.isMediaGroup(this.group.groupName)) {
            return false;
        }
        ApplicationInfo appInfo = getAppInfo();
        if (!(appInfo != null && appInfo.targetSdkVersion >= 29)) {
            return false;
        }
        AppOpsManager appOpsManager = mContext.getSystemService(AppOpsManager.class);
        int unsafeCheckOpNoThrow = appOpsManager.unsafeCheckOpNoThrow("android:legacy_storage", getAppInfo().uid, getPackageName());
        // An app targeting exactly 29 with legacy_storage allowed gets false before the permission
        // loop; apps targeting 30 or above skip this test.
        if (getAppInfo().targetSdkVersion == 29 && unsafeCheckOpNoThrow == AppOpsManager.MODE_ALLOWED) {
            return false;
        }
        boolean allGranted = true;
        for (String permission : storagePermissions) {
            // Permissions the group does not define are skipped, so only the defined ones must be
            // granted; the first ungranted one ends the loop.
            if (this.group.hasPermission(permission) && !isPermissionGranted(permission)) {
                allGranted = false;
                break;
            }
        }
        // Below API 30 the all-files op does not apply, and isManageStorageAllowed would return
        // false there anyway, so the permission result stands alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return allGranted;
        }
        return allGranted && !isManageStorageAllowed(appOpsManager);
    }

    /**
     * Sets the all-files app-op for the app's uid: MODE_ALLOWED when allowed is true, MODE_ERRORED
     * when false. Below API 30, for an unknown package, or when the app does not request
     * MANAGE_EXTERNAL_STORAGE, the op is left alone.
     */
    public final void updateManageStorageAppOp(boolean allowed) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        PackageManager packageManager = mContext.getPackageManager();
        String packageName = getPackageName();
        PackageInfo packageInfo = null;
        try {
            // The filtered lookup can return null as well as throw; both leave packageInfo null,
            // which leaves the op unchanged.
            packageInfo = PermissionUtils.getPackageInfoAsUserFiltered(mContext, packageManager, packageName, PackageManager.GET_PERMISSIONS, userId);
        } catch (PackageManager.NameNotFoundException unused) {
            Logger2.logError("GroupPermissionApp", "package not found: " + getPackageName());
        }
        boolean requestsManageStorage = false;
        if (packageInfo != null) {
            String[] requestedPermissions = packageInfo.requestedPermissions;
            int length = requestedPermissions.length;
            int index = 0;
            // Linear search over the requested permissions that stops at the first
            // MANAGE_EXTERNAL_STORAGE match.
            while (true) {
                if (index >= length) {
                    break;
                } else if ("android.permission.MANAGE_EXTERNAL_STORAGE".equals(requestedPermissions[index])) {
                    requestsManageStorage = true;
                    break;
                } else {
                    index++;
                }
            }
        }
        if (requestsManageStorage) {
            int mode = !allowed ? AppOpsManager.MODE_ERRORED : AppOpsManager.MODE_ALLOWED;
            // The mode is set for the uid from getUid rather than for the package name.
            AppOpsManagerEx.setUidMode(mContext.getSystemService(AppOpsManager.class), "android:manage_external_storage", getUid(), mode);
        }
    }

    @Override
    public final boolean isAllowed() {
        // A null group counts as not allowed.
        return this.group != null && this.group.areOnlyForegroundPermissionGranted();
    }

    @Override
    public final boolean isPermissionGranted(String permission) {
        // A null or empty name passes null to the group instead of a one-element array.
        if (TextUtils.isEmpty(permission)) {
            return this.group != null && this.group.hasRuntimeGrantedPermissions(null);
        }
        if (this.group != null && this.group.hasRuntimeGrantedPermissions(new String[]{permission})) {
            return true;
        }
        return false;
    }

    @Override
    public final void applyPermissions(String[] permissions) {
        // A null or empty array is forwarded as null rather than as the empty array.
        if (permissions == null || permissions.length <= 0) {
            AppPermissionGroup appPermissionGroup = this.group;
            if (appPermissionGroup != null) {
                appPermissionGroup.grantForegroundRuntimePermissions(null);
                return;
            }
            return;
        }
        AppPermissionGroup appPermissionGroup = this.group;
        if (appPermissionGroup != null) {
            appPermissionGroup.grantForegroundRuntimePermissions(permissions);
        }
    }

    @Override
    public final boolean requestPermission(String permission) {
        // With no name the request covers the whole group, and for the STORAGE group the all-files
        // op is switched to MODE_ALLOWED before the runtime grant. A named permission grants only
        // that one and leaves the op alone. The result is true whenever a group exists, whatever
        // the grant call did.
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

    @Override
    public final boolean isAllowedAlways() {
        return this.group != null && this.group.hasLinkedPermissions();
    }

    @Override
    public final boolean isGrouped() {
        AppPermissionGroup appPermissionGroup = this.group;
        return appPermissionGroup != null && appPermissionGroup.supportsRuntimePermissions;
    }

    /**
     * True as soon as one leaf entry (one without children) is ask-each-time; entries with
     * children are passed over. A null group gives false, and so does an empty list, which is also
     * logged.
     */
    @Override
    public final boolean isAskEachTime() {
        if (this.group == null) {
            return false;
        }
        ArrayList<PermissionEntry> permissions = this.group.permissions;
        boolean askEachTime = false;
        if (!permissions.isEmpty()) {
            Iterator<PermissionEntry> it = this.group.permissions.iterator();
            while (true) {
                if (it.hasNext()) {
                    PermissionEntry entry = it.next();
                    if (!entry.hasChildren() && entry.isAskEachTime()) {
                        askEachTime = true;
                        break;
                    }
                } else {
                    break;
                }
            }
        } else {
            Logger2.logError("AppPermissionGroup", "areAskEachTime get empty permission list.");
        }
        return askEachTime;
    }

    /**
     * Looks for READ_MEDIA_VISUAL_USER_SELECTED among the requested permissions of the group's
     * package and answers from the flags of the first match. A package that lacks it, or has no
     * requested list, gives false.
     */
    @Override
    public final boolean isPartialMediaRequested() {
        PackageInfo packageInfo = this.group.packageInfo;
        String[] requestedPermissions = packageInfo.requestedPermissions;
        if (requestedPermissions == null) {
            Logger2.logWarning("GroupPermissionApp", "reqPermissions is null");
            return false;
        }
        int length = requestedPermissions.length;
        for (int i = 0; i < length; i++) {
            if (requestedPermissions[i].equals("android.permission.READ_MEDIA_VISUAL_USER_SELECTED")) {
                // A permission the system
                // added on the app's behalf does not count.
                if ((packageInfo.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_IMPLICIT) == 0) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Two routes lead to true. In the first, every entry other than
     * READ_MEDIA_VISUAL_USER_SELECTED is ask-each-time and READ_MEDIA_VISUAL_USER_SELECTED is
     * granted; an empty list or a null group closes this route. In the second,
     * READ_MEDIA_VISUAL_USER_SELECTED is granted while neither READ_MEDIA_IMAGES nor
     * READ_MEDIA_VIDEO is. Example: user-selected and images granted, video not, and one other
     * entry not ask-each-time; the loop sets false, the second route fails on images, and the
     * result is false.
     */
    @Override
    public final boolean isPartialAccess() {
        boolean askEachTimeCase;
        if (this.group != null) {
            ArrayList<PermissionEntry> permissions = this.group.permissions;
            if (!permissions.isEmpty()) {
                Iterator<PermissionEntry> it = this.group.permissions.iterator();
                while (true) {
                    if (it.hasNext()) {
                        PermissionEntry entry = it.next();
                        if (!"android.permission.READ_MEDIA_VISUAL_USER_SELECTED".equals(entry.permissionName) && !entry.isAskEachTime()) {
                            askEachTimeCase = false;
                            break;
                        }
                    } else {
                        askEachTimeCase = true;
                        break;
                    }
                }
            } else {
                Logger2.logError("AppPermissionGroup", "areAskEachTime get empty permission list.");
                askEachTimeCase = false;
            }
            if (askEachTimeCase && isPermissionGranted("android.permission.READ_MEDIA_VISUAL_USER_SELECTED")) {
                askEachTimeCase = true;
            } else {
                askEachTimeCase = false;
            }
        } else {
            askEachTimeCase = false;
        }
        boolean onlyUserSelected = isPermissionGranted("android.permission.READ_MEDIA_VISUAL_USER_SELECTED") && !isPermissionGranted("android.permission.READ_MEDIA_IMAGES") && !isPermissionGranted("android.permission.READ_MEDIA_VIDEO");
        return askEachTimeCase || onlyUserSelected;
    }

    @Override
    public final boolean hasGrantedPermission(String permission) {
        ArrayList<PermissionEntry> permissions;
        if (this.group == null || (permissions = this.group.permissions) == null) {
            return false;
        }
        Iterator<PermissionEntry> it = permissions.iterator();
        do {
            if (!it.hasNext()) {
                return false;
            }
        } while (!it.next().isEffectivelyGranted());
        return true;
    }

    @Override
    public final boolean isFixedByPolicy() {
        // When the factory builds an app it drops groups for which this or isFixedByUser is true,
        // so both are false as of creation.
        return this.group.hasForegroundPermissions();
    }

    @Override
    public final boolean isFixedByUser() {
        return this.group.hasUserSetPermissions();
    }

    /**
     * True only when every entry is one-time granted; an empty list gives true because the loop
     * never runs.
     */
    @Override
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

    @Override
    public final void refresh() {
        // Refreshes the state of each entry; a null group leaves nothing to refresh.
        if (this.group != null) {
            AppPermissionGroup appPermissionGroup = this.group;
            int size = appPermissionGroup.permissions.size();
            for (int i = 0; i < size; i++) {
                appPermissionGroup.permissions.get(i).refreshState();
            }
        }
    }

    @Override
    public final boolean revokePermission(String permission) {
        // Mirrors requestPermission. A whole-group revoke on the STORAGE group first sets the
        // all-files op to MODE_ERRORED, while a named revoke leaves the op alone. True is returned
        // whenever a group exists.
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
