/*
 * Keeps the entries for one permission as an ordered list plus a map keyed by user-scoped package
 * name, and lets subclasses build each entry from an AppInfo through createPermissionApp. Readers
 * of the list lock appList and work on a copy, so filtered views never see the list change
 * mid-scan; key lookups lock appsByKey instead. The bulk grant and revoke methods walk the list
 * under the same lock, skip disabled or excluded entries, call each entry's own requestPermission
 * or revokePermission, and ignore the returned results.
 */
package app.hsm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.ArraySet;

import com.hihonor.android.app.admin.DeviceApplicationManager;
import com.hihonor.securitycenter.permission.library.struct.AppInfo;

import app.log2.Logger2;
import app.log.HwLog2;
import app.permission.util.CommonFunctionUtil;
import app.permission.util.PermissionUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class PermissionApps {
    private static final String TAG = "PermissionApps";

    public final ArrayList<PermissionApp2> appList;
    public final Context context;

    public final HashMap<String, PermissionApp2> appsByKey;
    public final String packageName;
    public final BigInteger uid;

    public abstract PermissionApp2 createPermissionApp(AppInfo appInfo);

    public PermissionApps(Context context, String packageName, BigInteger uid) {
        new ArraySet<>();
        this.appList = new ArrayList<>(10);
        this.appsByKey = new HashMap<>(16);
        this.context = context;
        this.packageName = packageName;
        // A null uid becomes ZERO, so getDefaultUid and the checks that pass this.uid never
        // receive null.
        this.uid = uid == null ? BigInteger.ZERO : uid;
    }

    /**
     * Copies the element references under the lock, so callers may iterate or sort the result
     * without holding appList; the entries themselves are still shared.
     */
    public final ArrayList<PermissionApp2> getAllPermissionApps() {
        synchronized (this.appList) {
            ArrayList<PermissionApp2> appsList = new ArrayList<>(this.appList.size());
            appsList.addAll(this.appList);
            return appsList;
        }
    }

    /**
     * Keeps entries that are allowed and whose isExceptional value equals the argument: with true
     * it returns allowed exceptional entries, with false the allowed non-exceptional ones. The
     * nested call to getAllPermissionApps takes the same monitor again, which Java allows because
     * intrinsic locks are reentrant.
     */
    public final ArrayList<PermissionApp2> getAppsByState(boolean allowed) {
        synchronized (this.appList) {
            ArrayList<PermissionApp2> filteredApps = new ArrayList<>(this.appList.size());
            Iterator<PermissionApp2> iter = getAllPermissionApps().iterator();
            while (iter.hasNext()) {
                PermissionApp2 app = iter.next();
                // By De Morgan this reads isAllowed() && allowed == isExceptional(); an entry that
                // is not allowed is never returned, whatever the argument.
                if (!(!app.isAllowed() || allowed != app.isExceptional())) {
                    filteredApps.add(app);
                }
            }
            return filteredApps;
        }
    }

    public final ArrayList<PermissionApp2> getActivePermissionApps() {
        synchronized (this.appList) {
            ArrayList<PermissionApp2> activeApps = new ArrayList<>(this.appList.size());
            Iterator<PermissionApp2> iter = getAllPermissionApps().iterator();
            while (iter.hasNext()) {
                PermissionApp2 app = iter.next();
                // Both the ask-each-time state and the entry's oneTime field must hold.
                if (app.isAskEachTime() && app.oneTime) {
                    activeApps.add(app);
                }
            }
            return activeApps;
        }
    }

    public final ArrayList<PermissionApp2> getSupportedApps() {
        synchronized (this.appList) {
            ArrayList<PermissionApp2> supportedApps = new ArrayList<>(this.appList.size());
            Iterator<PermissionApp2> iter = getAllPermissionApps().iterator();
            while (iter.hasNext()) {
                PermissionApp2 app = iter.next();
                // Every entry in the list must be a MediaStoragePermissionApp here, otherwise the
                // cast throws ClassCastException while the lock is held.
                if (((MediaStoragePermissionApp) app).isLegacyStorageAccessible()) {
                    supportedApps.add(app);
                }
            }
            return supportedApps;
        }
    }

    public final ArrayList<PermissionApp2> getGrantableApps() {
        synchronized (this.appList) {
            ArrayList<PermissionApp2> grantableApps = new ArrayList<>(this.appList.size());
            Iterator<PermissionApp2> iter = getAllPermissionApps().iterator();
            while (iter.hasNext()) {
                PermissionApp2 app = iter.next();
                // Entries need both allowed and partial access; an allowed entry without partial
                // access is left out.
                if (app.isAllowed() && app.isPartialAccess()) {
                    grantableApps.add(app);
                }
            }
            return grantableApps;
        }
    }

    /**
     * Returns null for a null or empty package name, and null when no entry is stored under the
     * key built from the user id and package name.
     */
    public final PermissionApp2 getPermissionApp(int userId, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            HwLog2.infoLog(TAG, "getPermissionApp pkg is " + packageName);
            return null;
        }
        synchronized (this.appsByKey) {
            String userScopedPackage = PermissionUtils.getUserScopedName(userId, packageName);
            PermissionApp2 permissionApp = this.appsByKey.get(userScopedPackage);
            if (permissionApp != null) {
                return permissionApp;
            }
            return null;
        }

    }

    /**
     * Returns null instead of throwing when the package is not found for that user, so callers
     * must check the result.
     */
    public final PackageInfo getPackageInfo(int userId, String pkgName) {
        try {
            return PermissionUtils.getPackageInfoAsUserFiltered(this.context,
                    this.context.getPackageManager(), pkgName, 12288, userId);
        } catch (PackageManager.NameNotFoundException e) {
            HwLog2.infoLog(TAG, "getPackageInfo NameNotFoundException pkg is " + pkgName);
            return null;
        }
    }

    public final Context getContext() {
        return this.context;
    }

    public final BigInteger getDefaultUid() {
        return this.uid;
    }

    /**
     * Grants only to enabled entries that have no restricted permission for this uid and no
     * installed-apps flag set. The size is read once under the lock, so the index loop stays
     * within bounds.
     */
    public void grantPermissionForAll() {
        synchronized (this.appList) {
            int size = this.appList.size();
            StringBuilder builder = new StringBuilder().append("grantPermissionForAll size = ");
            Logger2.i(TAG,
                    builder.append(size).append(" user fixed is ").append(false).toString());
            for (int i = 0; i < size; i++) {
                PermissionApp2 app = this.appList.get(i);
                if (app.enabled && !(
                        PermissionUtils.hasRestrictedPermission(
                                app.packageName, this.uid)
                                || PermissionUtils.isInstalledAppsFlagSet(
                                app.appInfo, app) )) {
                    app.requestPermission(null);
                }
            }
        }
    }

    public void revokePermissionForAll() {
        synchronized (this.appList) {
            int size = this.appList.size();
            StringBuilder builder = new StringBuilder().append("revokePermissionForAll size = ");
            Logger2.i(TAG,
                    builder.append(size).append(" user fixed is ").append(false).toString());
            // The fix list is fetched once, before the loop, and each entry is checked against it
            // by package name.
            ArrayList<String> keepGrantedList =
                    new DeviceApplicationManager().getRuntimePermissionFixAppList(null);
            for (int i = 0; i < size; i++) {
                PermissionApp2 app = this.appList.get(i);
                // An entry is revoked only if it is enabled, is not the default SMS app for its
                // flags, is not in the fix list and has no installed-apps flag set; failing any
                // one test skips it.
                if (!(!app.isEnabled()
                        || CommonFunctionUtil.isDefaultSmsAppForCode(
                        this.context, app.getPackageName(), app.getFlags())
                        || PermissionUtils.isInRuntimePermissionFixList(app.getPackageName(),
                                keepGrantedList)
                        || PermissionUtils.isInstalledAppsFlagSet(
                                app.getAppInfo(), app))) {
                    app.revokePermission(null);
                }
            }
        }
    }
}
