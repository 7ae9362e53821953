/*
 * Builds SensorPermissionApp entries for one permission code, hwType, and grants or revokes that
 * code for many apps at once. createPermissionApp takes the granted state from the app's stored
 * operation value, and the op-allowed state from the add-view manager, a sensor mode,
 * AppOpsManager or the install-packages permission, depending on the code. The bulk methods change
 * each entry's flagged or granted state under the appList lock, collect user-scoped names of
 * changed entries, then hand the list to PermissionDataAdapter in one call.
 */
package app.hsm;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.app.admin.DeviceApplicationManager;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.securitycenter.permission.library.struct.AppInfo;

import app.addview.AddViewAppManager;
import app.context2.SystemUtils;
import app.log2.Logger2;
import app.permission.MonitoredPermission;
import app.permission.data.PermissionDataAdapter;
import app.permission.model.PermissionGroups;
import app.permission.state.PermissionParams;
import app.permission.util.CommonFunctionUtil;
import app.permission.util.PermissionUtils;
import app.sensor.utils.SensorDataUtils;

import java.math.BigInteger;
import java.util.ArrayList;

public final class SingleHwPermissionApps extends PermissionApps {

    private static final String TAG = "SingleHwPermissionApps";
    public final BigInteger hwType;
    public final String permission;

    /**
     * The package name argument doubles as the permission name and the uid argument as the
     * permission code, so uid and hwType hold the same value, except that hwType stays null when
     * uid is null while the inherited uid becomes ZERO.
     */
    public SingleHwPermissionApps(Context context, String packageName, BigInteger uid) {
        super(context, packageName, uid);
        this.permission = packageName;
        this.hwType = uid;
    }

    @Override
    public final PermissionApp2 createPermissionApp(AppInfo appInfo) {
        if (appInfo == null) {
            Logger2.e(TAG, "createPermissionApp app info is null!");
            return null;
        }
        // Granted only when the stored operation value for this code is exactly 1.
        boolean isGranted = appInfo.getOperationByType(this.hwType) == 1;
        boolean isOpAllowed = false;
        String op = "";
        // The sensor code uses a fixed custom op name; other codes map the permission to its
        // platform op, which permissionToOp returns as null when there is none, leaving
        // isOpAllowed false.
        if (SensorDataUtils.isDefaultValue(this.hwType)) {
            op = "hihonor:read_sensor_data";
        } else if (this.permission != null) {
            op = AppOpsManager.permissionToOp(this.permission);
        }
        if (!TextUtils.isEmpty(op)) {
            // For class G codes the add-view permission for the app's user and package decides,
            // and AppOpsManager is not consulted.
            if (PermissionGroups.isClassGType(getDefaultUid())) {
                isOpAllowed = AddViewAppManager.getInstance(getContext()).getAddviewPermissionByPackageName(
                        UserHandleEx.getUserId(appInfo.getAppUid()), appInfo.getPkgName());
            } else {
                AppOpsManager aom = getContext().getSystemService(AppOpsManager.class);
                if (aom != null) {
                    int mode;
                    if (SensorDataUtils.isDefaultValue(this.hwType)) {
                        mode = SensorDataUtils.getOpMode(appInfo.getAppUid(), appInfo.getPkgName());
                    } else {
                        mode = aom.checkOpNoThrow(op, appInfo.getAppUid(), appInfo.getPkgName());
                    }
                    // For class F codes a MODE_DEFAULT op falls back to whether
                    // REQUEST_INSTALL_PACKAGES is granted to the package; in every other case only
                    // mode 0, MODE_ALLOWED, counts, so MODE_IGNORED or MODE_ERRORED give false.
                    if (PermissionGroups.isClassFType(getDefaultUid()) && mode == AppOpsManager.MODE_DEFAULT) {
                        isOpAllowed = PermissionUtils.isPermissionGrantedByPkg(
                                SystemUtils.getAppContext(), appInfo.getPkgName(),
                                appInfo.getAppUid(), Manifest.permission.REQUEST_INSTALL_PACKAGES);
                    } else {
                        isOpAllowed = mode == 0;
                    }
                } else {
                    Logger2.e(TAG, "isApkOpAllow op is empty, or aom is null!");
                }
            }
        }
        PermissionParams permParams = new PermissionParams(appInfo.getPkgName(), this.permission, op, isGranted, isOpAllowed);
        permParams.setPermissionCode(this.hwType);
        MonitoredPermission monitored = new MonitoredPermission(getContext(), permParams, appInfo.getAppUid());
        // Both branches build a SensorPermissionApp for the user derived from the app uid; only
        // the sensor code passes the extra trailing 0, selecting the other constructor.
        return SensorDataUtils.isDefaultValue(hwType)
                ? new SensorPermissionApp(getContext(), appInfo.getPkgName(), UserHandleEx.getUserId(appInfo.getAppUid()), hwType, monitored, 0)
                : new SensorPermissionApp(getContext(), appInfo.getPkgName(), UserHandleEx.getUserId(appInfo.getAppUid()), hwType, monitored);
    }

    @Override
    public final void grantPermissionForAll() {
        ArrayList<String> allowedList;
        synchronized (this.appList) {
            int size = this.appList.size();
            allowedList = new ArrayList<>(size);
            StringBuilder builder = new StringBuilder().append("grantPermissionForAll size = ");
            Logger2.i(TAG, builder.append(size).append(" user fixed is ").append(false).toString());
            for (int i = 0; i < size; i++) {
                PermissionApp2 app = this.appList.get(i);
                if (app != null) {
                    if (app.enabled) {
                        // Class F and G codes set the flagged state; other codes set granted
                        // unless the package has a restricted permission for this code, in which
                        // case continue skips it so it is not reported. Null and disabled entries
                        // are skipped too.
                        if (PermissionGroups.isClassFType(hwType) || PermissionGroups.isClassGType(hwType)) {
                            app.setFlagged(true);
                        } else if (!PermissionUtils.hasRestrictedPermission(app.packageName, hwType)) {
                            app.setGranted(true);
                        } else {
                            continue;
                        }
                        // The key uses the entry's appInfo uid, or -1 when appInfo is missing.
                        allowedList.add(PermissionUtils.getUserScopedName(
                                app.appInfo == null ? -1 : app.appInfo.uid, app.packageName));
                    }
                }
            }
        }
        // The adapter is called outside the lock with action 1 for grant, then the local list is
        // cleared.
        PermissionDataAdapter.getInstance().setPermissionForAllApp(this.hwType, 1, allowedList);
        allowedList.clear();
    }

    @Override
    public final void revokePermissionForAll() {
        ArrayList<String> revokedList;
        synchronized (this.appList) {
            int size = this.appList.size();
            revokedList = new ArrayList<>(size);
            StringBuilder builder = new StringBuilder().append("revokePermissionForAll size = ");
            Logger2.i(TAG, builder.append(size).append(" user fixed is ").append(false).toString());
            ArrayList<String> keepGrantedList = new DeviceApplicationManager().getRuntimePermissionFixAppList(null);
            for (int i = 0; i < size; i++) {
                PermissionApp2 app = this.appList.get(i);
                if (app != null && app.isEnabled() && !CommonFunctionUtil.isDefaultSmsAppForCode(
                        getContext(), app.getPackageName(), app.getFlags())) {
                    // Reads as (not grouped and not class G) or not in the fix list: a fix-list
                    // package is kept only when its entry is grouped or the code is class G. For
                    // example, an ungrouped entry in the fix list under a non-G code is still
                    // revoked.
                    if (!app.isGrouped() && !PermissionGroups.isClassGType(uid) ||
                            !PermissionUtils.isInRuntimePermissionFixList(
                                    app.getPackageName(), keepGrantedList)) {
                        // Class F is tested on hwType and class G on uid, which hold the same code
                        // unless it was null. Those codes clear the flag; others clear granted.
                        if (PermissionGroups.isClassFType(hwType) || PermissionGroups.isClassGType(uid)) {
                            app.setFlagged(false);
                        } else {
                            app.setGranted(false);
                        }
                        revokedList.add(PermissionUtils.getUserScopedName(
                                app.appInfo == null ? -1 : app.appInfo.uid, app.packageName));
                    }
                }
            }
        }
        // Revoked names are reported with action 2, again after the lock is released.
        PermissionDataAdapter.getInstance().setPermissionForAllApp(this.hwType, 2, revokedList);
        revokedList.clear();
    }
}
