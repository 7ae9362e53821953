package app.hsm;

import android.content.Context;

import app.log2.Logger2;
import app.permission.MonitoredPermission;
import app.permission.model.PermissionGroups;
import app.sensor.utils.SensorDataUtils;

import java.math.BigInteger;

/**
 * Permission entry for a single MonitoredPermission. With a null permission it reports not granted
 * and changes nothing.
 */
public final class SensorPermissionApp extends PermissionApp2 {
    public final MonitoredPermission sensorPermission;

    public SensorPermissionApp(Context context, String packageName, int i, BigInteger bigInteger, MonitoredPermission monitoredPermission) {
        super(context, packageName, i, null, null, bigInteger);
        this.sensorPermission = monitoredPermission;
    }

    // The extra argument only selects this overload, which sets the sensor permission and group names
    public SensorPermissionApp(Context context, String packageName, int i, BigInteger bigInteger, MonitoredPermission monitoredPermission, int i1) {
        super(context, packageName, i, "com.honor.permission.READ_SENSOR_DATA", "com.honor.permission-group.READ_SENSOR_DATA_GROUP", bigInteger);
        this.sensorPermission = monitoredPermission;
    }

    @Override // app.hsm.PermissionApp2
    public final void setFlagged(boolean z) {
        MonitoredPermission monitoredPermission = this.sensorPermission;
        if (monitoredPermission != null) {
            monitoredPermission.opAllowed = z;
        }
    }

    /**
     * Types for which isDefaultValue holds go through SensorDataUtils.AppOpsHelper.applyMode with
     * 0 for grant and 2 for deny. Class F and G types toggle opAllowed. Any other type only has its
     * granted field set.
     */
    @Override // app.hsm.PermissionApp2
    public final void setGranted(boolean z) {
        MonitoredPermission monitoredPermission = this.sensorPermission;
        if (monitoredPermission != null) {
            if (SensorDataUtils.isDefaultValue(monitoredPermission.permissionType)) {
                int i = z ? 0 : 2;
                SensorDataUtils.AppOpsHelper.applyMode(i, monitoredPermission.getPackageInfo(), monitoredPermission.pkgName);
            } else if (!PermissionGroups.isClassFType(monitoredPermission.permissionType) && !PermissionGroups.isClassGType(monitoredPermission.permissionType)) {
                if (SensorDataUtils.isDefaultValue(monitoredPermission.permissionType)) {
                    if (z) {
                        monitoredPermission.grantPermission();
                        return;
                    } else {
                        monitoredPermission.revokePermission();
                        return;
                    }
                }
                monitoredPermission.granted = z;
            } else {
                monitoredPermission.opAllowed = z;
            }
        }
    }

    @Override // app.hsm.PermissionApp2
    public final boolean isAllowed() {
        return this.sensorPermission != null && this.sensorPermission.isGranted();
    }

    @Override // app.hsm.PermissionApp2
    public final boolean isPermissionGranted(String str) {
        return this.sensorPermission != null && this.sensorPermission.isGranted();
    }

    @Override // app.hsm.PermissionApp2
    public final boolean requestPermission(String permission) {
        // The log is written before the null check, so a missing permission is logged as well.
        StringBuilder sb = new StringBuilder();
        sb.append("grantPermission permission ");
        sb.append(this.sensorPermission);
        Logger2.logInfo("HwPermissionApp", sb.toString());
        return this.sensorPermission != null && this.sensorPermission.grantPermission();
    }

    @Override // app.hsm.PermissionApp2
    public final boolean isAllowedAlways() {
        return false;
    }

    @Override // app.hsm.PermissionApp2
    public final boolean isAskEachTime() {
        return false;
    }

    @Override // app.hsm.PermissionApp2
    public final boolean isPartialMediaRequested() {
        return false;
    }

    @Override // app.hsm.PermissionApp2
    public final boolean hasGrantedPermission(String str) {
        return isPermissionGranted(str);
    }

    @Override // app.hsm.PermissionApp2
    public final void refresh() {
        MonitoredPermission monitoredPermission = this.sensorPermission;
        if (monitoredPermission != null) {
            monitoredPermission.refreshState();
        }
    }

    @Override // app.hsm.PermissionApp2
    public final boolean revokePermission(String permission) {
        StringBuilder sb = new StringBuilder();
        sb.append("revokePermission permission ");
        sb.append(this.sensorPermission);
        Logger2.logInfo("HwPermissionApp", sb.toString());
        return this.sensorPermission != null && this.sensorPermission.revokePermission();
    }
}
