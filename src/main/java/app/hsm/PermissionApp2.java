/*
 * Base for one app's entry in a permission list. It fixes the package, user, permission and group
 * names and a flag value at construction, resolves the app's ApplicationInfo once, and serves
 * label, icon, uid and target-API checks from it. Subclasses supply the grant, revoke and state
 * queries, and the remaining hooks default to doing nothing or answering false. The enabled and
 * oneTime fields are plain switches set from outside, for example by the factory's one-time setup.
 */
package app.hsm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import app.log2.Logger2;
import app.permission.util.PermissionUtils;

import com.hihonor.android.os.UserHandleEx;

import java.math.BigInteger;

public abstract class PermissionApp2 {
    public boolean enabled = true;
    public final BigInteger flags;
    public final String groupName;
    public final Context mContext;
    public final String packageName;
    public final String permissionName;
    public final int userId;
    /**
     * Stays null when the package cannot be found, which makes getUid return -1, getLabel return
     * null and isLegacyTarget return false.
     */
    public ApplicationInfo appInfo = null;
    /**
     * Set through enableOneTime and disableOneTime; PermissionAppFactory2 picks one based on
     * AppInfo.isSupportOneTimePermission.
     */
    public boolean oneTime = false;

    public PermissionApp2(Context context, String packageName, int userId, String permissionName, String groupName, BigInteger flags) {
        this.packageName = packageName;
        this.userId = userId;
        this.permissionName = permissionName;
        this.groupName = groupName;
        this.mContext = context;
        // A null flag value becomes BigInteger.ZERO, and this is the only assignment, so getFlags
        // never returns null.
        if (flags == null) {
            flags = BigInteger.ZERO;
        }
        this.flags = flags;
        try {
            // A negative user id means the package is looked up for the calling user
            if (userId >= 0) {
                PackageInfo packageInfoAsUserFiltered = PermissionUtils.getPackageInfoAsUserFiltered(context, context.getPackageManager(), packageName, 0, userId);
                // A filtered lookup that finds nothing leaves appInfo null without logging.
                if (packageInfoAsUserFiltered == null) {
                    return;
                }
                this.appInfo = packageInfoAsUserFiltered.applicationInfo;
                return;
            }
            this.appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException unused) {
            // A missing package is only logged; the object is still built, with appInfo null.
            Logger2.logError("PermissionApp", "getAppInfo NameNotFoundException");
            this.appInfo = null;
        }
    }

    public boolean isGrouped() {
        // True for every subclass except SensorPermissionApp, unless a subclass overrides it, as
        // MediaStoragePermissionApp does.
        return !(this instanceof SensorPermissionApp);
    }

    public void applyPermissions(String[] permissions) {
    }

    public abstract boolean hasGrantedPermission(String permission);

    public void requestPermissions() {
    }

    public void setExcluded(boolean excluded) {
    }

    public abstract boolean requestPermission(String permission);

    public abstract boolean revokePermission(String permission);

    public void setFlagged(boolean flagged) {
    }

    public void setGranted(boolean granted) {
    }

    public final ApplicationInfo getAppInfo() {
        return this.appInfo;
    }

    public final Drawable getIcon() {
        ApplicationInfo applicationInfo = this.appInfo;
        // Needs a non-null appInfo. The badge is chosen for the user derived from the app's uid,
        // not from the userId field.
        Drawable icon = applicationInfo.loadUnbadgedIcon(this.mContext.getPackageManager());
        return this.mContext.getPackageManager().getUserBadgedIcon(icon, UserHandleEx.getUserHandle(UserHandleEx.getUserId(applicationInfo.uid)));
    }

    public final String getLabel() {
        if (this.appInfo != null) {
            try {
                // Any failure in loadLabel is caught, logged and turned into null, the same result
                // as an unresolved app.
                return this.appInfo.loadLabel(this.mContext.getPackageManager()).toString();
            } catch (Exception unused) {
                Logger2.logError("PermissionApp", "getLabel failed!");
                return null;
            }
        }
        return null;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getPermissionName() {
        return this.permissionName;
    }

    public final boolean isLegacyTarget() {
        ApplicationInfo applicationInfo = this.appInfo;
        // API 33 is the boundary: a target of 32 gives true, 33 gives false, and an unresolved app
        // gives false.
        return applicationInfo != null && applicationInfo.targetSdkVersion < 33;
    }

    public final boolean isSystemApp() {
        return PermissionUtils.isSystemOrLegacyApp(this.appInfo);
    }

    public final BigInteger getFlags() {
        return this.flags;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public boolean isFixedByPolicy() {
        return false;
    }

    public boolean isFixedByUser() {
        return false;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void disableOneTime() {
        this.oneTime = false;
    }

    public final void enableOneTime() {
        this.oneTime = true;
    }

    public boolean isAllAskEachTime() {
        return false;
    }

    public boolean isExceptional() {
        return false;
    }

    public final int getUid() {
        ApplicationInfo appInfo = getAppInfo();
        if (appInfo == null) {
            return -1;
        }
        return appInfo.uid;
    }

    public boolean isPartialAccess() {
        return false;
    }

    public abstract boolean isAllowed();

    public abstract boolean isAllowedAlways();

    public abstract boolean isAskEachTime();

    public abstract boolean isPartialMediaRequested();

    public abstract boolean isPermissionGranted(String permission);

    public abstract void refresh();
}
