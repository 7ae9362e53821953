/*
 * Represents one permission, identified by a BigInteger bit value, as a list item that supplies a
 * title and icon and opens the permission settings screen when tapped. getTitle and getIcon pick a
 * source by the value's kind: the sensor default value uses fixed resources, values of class A, B
 * or C types resolve through PackageManager permission or group info, and every other value comes
 * from UiResourceUtils tables. The inner ClickListener builds the settings Intent from the same
 * value and title, then records the selection through one of two statistics paths chosen by
 * permissionMask.
 */
package app.permission.item;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.backup.store.UiResourceUtils;
import app.context.CommonUtils;
import app.context2.SystemUtils;
import app.log.HwLog2;
import app.log2.Logger2;
import app.permission.model.PermissionBits;
import app.permission.model.PermissionGroups;
import app.permission.util.PermissionUtils;
import app.permissionui.OnItemActionListener;
import app.sensor.utils.SensorDataUtils;
import app.stat.StatParams;
import stat.client.NorleLor;

import com.hihonor.securitycenter.permission.library.struct.AppInfo;
import com.hihonor.securitycenter.permission.ui.activity.PermissionSettingActivity;
import com.hihonor.systemmanager.R;

import java.math.BigInteger;

public final class SinglePermItem implements PermissionItem {
    private static final String TAG = "SinglePermItem";

    public final Context context;

    public final BigInteger permissionValue;

    /**
     * Created once in the constructor; setClickListener does not replace it.
     */
    public ClickListener clickListener;

    /**
     * A value with any of these three bits set is reported through CommonUtils on click. Every
     * other value is recorded as an NorleLor event instead.
     */
    public final static BigInteger permissionMask = PermissionBits.permissionBit32.or(PermissionBits.permissionBit29).or(PermissionBits.permissionBit24);

    public SinglePermItem(@NonNull Context context, @NonNull BigInteger value) {
        this.context = context;
        permissionValue = value;
        clickListener = new ClickListener();
    }

    @Override
    public String getTitle(Context context) {
        String title;
        String prompt;
        // 传感器类型
        if (SensorDataUtils.isDefaultValue(permissionValue)) {
            title = SystemUtils.appContext.getString(R.string.read_sensor_data_permissions_group_label);
            return title;
        }

        // Class A, B and C values are resolved through the platform's permission info, other
        // values through UiResourceUtils.
        if (PermissionGroups.isClassAType(permissionValue) || PermissionGroups.isClassBType(permissionValue)
                || PermissionGroups.isClassCType(permissionValue)) {
            String permission = PermissionUtils.permissionNamesByCode.get(permissionValue);
            if (!TextUtils.isEmpty(permission)) {
                PackageItemInfo pinfo = null;
                try {
                    // An unknown permission name throws NameNotFoundException, which is logged and
                    // leaves pinfo null, leading to the failure path below.
                    pinfo = permission == null ? null : context.getPackageManager()
                            .getPermissionInfo(permission, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    Logger2.logError(TAG, "Permission group getIcon exception is "
                            + "NameNotFoundException!");
                }
                if (pinfo != null) {
                    title = pinfo.loadLabel(context.getPackageManager()).toString();
                    // Only here is the label capitalized from PackageManager; the same
                    // capitalization is applied to UiResourceUtils names below when they are not
                    // null.
                    return PermissionUtils.capitalizeFirstLetter(title);
                } else {
                    prompt = "getTitle group info is null!";
                }
            } else {
                prompt = "get title the permission name is null!";
            }
        } else {
            // Uses the item's own context, not the context argument used in the branch above.
            title = UiResourceUtils.getPermissionName(this.context, permissionValue);
            HwLog2.infoLog(TAG, "getTitle permissionName is " + title);
            if (title != null) {
                title = PermissionUtils.capitalizeFirstLetter(title);
            }
            return title;
        }
        // Both A, B and C failure branches end here and return null, so callers and buildIntent
        // must accept a null title.
        Logger2.logError(TAG, prompt);
        Logger2.logError(TAG, "getTitle failed!");
        return null;
    }

    @Override
    public String getSubTitle(Context context) {
        return "";
    }

    /**
     * Ignores its argument; clicks always go to the ClickListener built in the constructor.
     */
    @Override
    public void setClickListener(ItemClickListener clickListener) {
    }

    @Override
    public AppInfo getAppInfo() {
        // The item is not tied to one app, so there is no AppInfo.
        return null;
    }

    @Override
    public Drawable getIcon(Context context) {

        Drawable icon;
        // 传感器类型
        if (SensorDataUtils.isDefaultValue(permissionValue)) {
            icon = this.context.getDrawable(R.drawable.ic_shake);
            return icon;
        }

        // Non-A, B and C values take their icon from the UiResourceUtils resource id table; a
        // missing id or missing drawable returns null after logging.
        if (!PermissionGroups.isClassAType(permissionValue)
                && !PermissionGroups.isClassBType(permissionValue)
                && !PermissionGroups.isClassCType(permissionValue)) {
            Integer iconResId = UiResourceUtils.permIconResIds.get(permissionValue);
            String prompt;
            if (iconResId == null) {
                prompt = "getHwPermissionIcon the icon res id is null!";
            } else {
                prompt = "getHwPermissionIcon: getDrawable is null!";
                try {
                    // getDrawable throws NotFoundException when the id has no resource, which
                    // falls through to logging the prompt set just above.
                    return this.context.getResources().getDrawable(iconResId, null);
                } catch (Resources.NotFoundException e) {
                    // 资源不存在时记录日志并返回 null
                }
            }
            HwLog2.infoLog("UiResourceUtils", prompt);
            return null;
        }

        // The icon comes from the permission's group, not from the permission itself as the title
        // does.
        String permission = PermissionUtils.getPermissionGroup(
                PermissionUtils.permissionNamesByCode.get(permissionValue));
        HwLog2.infoLog(TAG, "getPermissionGroupInfo group name is " + permission);
        PackageItemInfo pinfo = null;
        try {
            pinfo = permission == null ? null : this.context.getPackageManager()
                    .getPermissionGroupInfo(permission, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError(TAG, "getPermissionGroupInfo exception is NameNotFoundException!");
        }
        if (pinfo != null) {
            icon = pinfo.loadIcon(this.context.getPackageManager());
            return icon;
        }
        // Reached when the group name is null or unknown.
        return null;
    }

    @Override
    public OnItemActionListener getClickListener() {
        return this.clickListener;
    }

    @Override
    public String toString() {
        return "SinglePermItem";
    }

    public final class ClickListener implements OnItemActionListener {
        @Override
        public void onItemAction(PermissionItem item, int action) {
            if (item == null) {
                Logger2.logError(TAG, "onclick call back, item is null!");
                return;
            }
            // The settings screen is started before the statistics call, so a failure in reporting
            // does not stop navigation.
            Intent intent = buildIntent();
            context.startActivity(intent);
            // Example: a value with only bit 24 set keeps bit 24 after the AND, so it goes to
            // CommonUtils; a value with none of the three bits yields zero and is recorded as
            // event 2007.
            if (0 != PermissionGroups.compareToZero(permissionValue.and(permissionMask))) {
                CommonUtils.reportSelect(String.valueOf(permissionValue));
            } else {
                NorleLor.statEventValues(2007,
                        StatParams.constructParams("select", String.valueOf(permissionValue)));
            }
        }

        /**
         * The permission value is passed as its decimal string, and permissionName may be null
         * when getTitle fails.
         */
        public Intent buildIntent() {
            Bundle bundle = new Bundle();
            bundle.putInt("fragmentType", 0);
            bundle.putString("permissionType",
                    permissionValue.toString());
            bundle.putString("permissionName",
                    getTitle(context));

            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(context, PermissionSettingActivity.class);
            return intent;
        }
    }
}
