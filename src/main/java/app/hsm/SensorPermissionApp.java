/*
 * Represents one app's access to sensor data through a MonitoredPermission and maps the
 * PermissionApp2 calls onto it. Grant and revoke requests are logged and handed to the
 * MonitoredPermission, and state queries read its isGranted. setGranted picks between the app-op
 * helper, the opAllowed field and the granted field according to the permission type. A null
 * MonitoredPermission makes every query false and every change a no-op or false. The base
 * isGrouped reports false for this class, and the always, ask-each-time and partial-media queries
 * are fixed at false.
 */
package app.hsm;

import android.content.Context;

import app.log2.Logger2;
import app.permission.MonitoredPermission;
import app.permission.model.PermissionGroups;
import app.sensor.utils.SensorDataUtils;

import java.math.BigInteger;

public final class SensorPermissionApp extends PermissionApp2 {
    /**
     * May be null; each method checks it before use.
     */
    public final MonitoredPermission sensorPermission;

    public SensorPermissionApp(Context context, String packageName, int userId, BigInteger flags, MonitoredPermission monitoredPermission) {
        // This form leaves the base permission and group names null.
        super(context, packageName, userId, null, null, flags);
        this.sensorPermission = monitoredPermission;
    }

    // The extra argument only selects this overload, which sets the sensor permission and group names
    public SensorPermissionApp(Context context, String packageName, int userId, BigInteger flags, MonitoredPermission monitoredPermission, int overloadMarker) {
        super(context, packageName, userId, "com.honor.permission.READ_SENSOR_DATA", "com.honor.permission-group.READ_SENSOR_DATA_GROUP", flags);
        this.sensorPermission = monitoredPermission;
    }

    /**
     * Writes opAllowed directly, with no check of the permission type, unlike setGranted.
     */
    @Override
    public final void setFlagged(boolean flagged) {
        MonitoredPermission monitoredPermission = this.sensorPermission;
        if (monitoredPermission != null) {
            monitoredPermission.opAllowed = flagged;
        }
    }

    /**
     * Types for which isDefaultValue holds go through SensorDataUtils.AppOpsHelper.applyMode with
     * 0 for grant and 2 for deny. Class F and G types toggle opAllowed. Any other type only has its
     * granted field set.
     */
    @Override
    public final void setGranted(boolean granted) {
        MonitoredPermission monitoredPermission = this.sensorPermission;
        if (monitoredPermission != null) {
            if (SensorDataUtils.isDefaultValue(monitoredPermission.permissionType)) {
                int mode = granted ? 0 : 2;
                SensorDataUtils.AppOpsHelper.applyMode(mode, monitoredPermission.getPackageInfo(), monitoredPermission.pkgName);
            } else if (!PermissionGroups.isClassFType(monitoredPermission.permissionType) && !PermissionGroups.isClassGType(monitoredPermission.permissionType)) {
                if (SensorDataUtils.isDefaultValue(monitoredPermission.permissionType)) {
                    if (granted) {
                        monitoredPermission.grantPermission();
                        return;
                    } else {
                        monitoredPermission.revokePermission();
                        return;
                    }
                }
                monitoredPermission.granted = granted;
            } else {
                monitoredPermission.opAllowed = granted;
            }
        }
    }

    @Override
    public final boolean isAllowed() {
        return this.sensorPermission != null && this.sensorPermission.isGranted();
    }

    /**
     * Every name gets the same answer, the MonitoredPermission's isGranted, so isAllowed, this
     * method and hasGrantedPermission always agree.
     */
    @Override
    public final boolean isPermissionGranted(String permission) {
        return this.sensorPermission != null && this.sensorPermission.isGranted();
    }

    @Override
    public final boolean requestPermission(String permission) {
        // The MonitoredPermission is logged through its string form before the null check, so a
        // null one is logged as null.
        StringBuilder sb = new StringBuilder();
        sb.append("grantPermission permission ");
        sb.append(this.sensorPermission);
        Logger2.logInfo("HwPermissionApp", sb.toString());
        // The result is grantPermission's own return value, so a failed grant reports false.
        return this.sensorPermission != null && this.sensorPermission.grantPermission();
    }

    @Override
    public final boolean isAllowedAlways() {
        return false;
    }

    @Override
    public final boolean isAskEachTime() {
        return false;
    }

    @Override
    public final boolean isPartialMediaRequested() {
        return false;
    }

    @Override
    public final boolean hasGrantedPermission(String permission) {
        return isPermissionGranted(permission);
    }

    @Override
    public final void refresh() {
        MonitoredPermission monitoredPermission = this.sensorPermission;
        if (monitoredPermission != null) {
            monitoredPermission.refreshState();
        }
    }

    @Override
    public final boolean revokePermission(String permission) {
        StringBuilder sb = new StringBuilder();
        sb.append("revokePermission permission ");
        sb.append(this.sensorPermission);
        Logger2.logInfo("HwPermissionApp", sb.toString());
        // Like requestPermission, it logs first and returns revokePermission's result, or false
        // when there is no MonitoredPermission.
        return this.sensorPermission != null && this.sensorPermission.revokePermission();
    }
}
