/*
 * Builds the app rows for a single permission group. It fetches the apps for a selection and group
 * from BigIntConstants, drops the apps that must not be shown, and wraps the rest in
 * PermissionAppInfoItem. For grouped apps and the nearby-devices group, a row is marked selected
 * when its package is on the runtime permission fix list. Rows are built with hostContext rather
 * than the inherited context.
 */
package security.permission.factory;

import android.content.Context;

import androidx.annotation.NonNull;

import app.hsm.PermissionApp2;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.permission.data.BigIntConstants;
import app.permission.item.PermissionAppInfoItem;
import app.permission.item.PermissionItem;
import app.permission.model.PermissionGroups;
import app.permission.util.PermissionUtils;
import app.sensor.utils.SensorDataUtils;

import com.hihonor.android.app.admin.DeviceApplicationManager;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public final class PermissionListViewItemFactory extends ItemFactory {
    public Context hostContext;
    public BigInteger permissionGroup;

    /**
     * items is not created here; createItemList allocates it on the first call and reuses it
     * afterwards.
     */
    public PermissionListViewItemFactory(@NonNull Context context, BigInteger bigInteger) {
        this.hostContext = context;
        this.permissionGroup = bigInteger;
    }

    public ArrayList<PermissionItem> createItemList(int selection) {
        HwLog2.infoLog("PermissionListViewItemFactory", "createItemList selection = " + selection);
        List<PermissionApp2> permissionApps = BigIntConstants.getInstance().getPermissionApps(selection, this.permissionGroup);
        // The first call sizes the list to the number of apps; later calls clear and refill the
        // same list.
        if (this.items == null) {
            this.items = new ArrayList<>(permissionApps.size());
        } else {
            this.items.clear();
        }
        ArrayList<String> runtimePermissionFixAppList = new DeviceApplicationManager().getRuntimePermissionFixAppList(null);
        int size = permissionApps.size();
        for (int index = 0; index < size; index++) {
            PermissionApp2 permissionApp = permissionApps.get(index);
            PermissionAppInfoItem permissionAppInfoItem;
            // When the group is the sensor default value and the app is permitted, the row skips
            // every filter below and never has its selected state set.
            if (SensorDataUtils.isDefaultValue(this.permissionGroup) && SensorDataUtils.isPermitted(permissionApp.getUid(), permissionApp.getPackageName())) {
                // Apps permitted by the sensor settings are always listed.
                permissionAppInfoItem = new PermissionAppInfoItem(this.hostContext, permissionApp);
            } else {
                // Because && binds tighter than ||, the storage check drops an app only when the
                // group is STORAGE and the app is not a scoped-storage app. The other conditions
                // drop fixed, disabled or installed-apps-flagged apps in any group.
                if (permissionApp.isFixedByUser() || permissionApp.isFixedByPolicy() || !permissionApp.isEnabled()
                        || PermissionUtils.isInstalledAppsFlagSet(permissionApp.getAppInfo(), permissionApp)
                        || "android.permission-group.STORAGE".equals(permissionApp.getPermissionName()) && !PermissionUtils.isScopedStorageApp(this.hostContext, permissionApp)) {
                    continue;
                }
                permissionAppInfoItem = new PermissionAppInfoItem(this.hostContext, permissionApp);
                // For every other row, the selected state is left as PermissionAppInfoItem sets it
                // by default.
                if (permissionApp.isGrouped() || PermissionGroups.isNearbyDevicesGroup(this.permissionGroup)) {
                    permissionAppInfoItem.setSelected(PermissionUtils.isInRuntimePermissionFixList(permissionApp.getPackageName(), runtimePermissionFixAppList));
                }
            }
            this.items.add(permissionAppInfoItem);
        }
        return this.items;
    }
}
