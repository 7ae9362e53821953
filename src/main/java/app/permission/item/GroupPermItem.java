/*
 * A permission-list row for one permission group, keyed by a numeric permission type and
 * optionally holding single-permission sub-items. The title loads the platform group's label,
 * filling in the group name from the type code when none was given. The icon prefers a local
 * drawable mapped by group name and falls back to the declaring package's icon. A tap builds an
 * intent from the group name and the sub-items as they stand at that moment, so sub-items must be
 * added through addSubItem before the row can be clicked.
 */
package app.permission.item;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.log2.Logger2;
import app.context.CommonUtils;
import app.helper.LogUtil;
import app.permission.util.PermissionUtils;
import app.permissionui.OnItemActionListener;
import app.pkg2.PackageUtils;
import com.hihonor.securitycenter.permission.library.struct.AppInfo;
import com.hihonor.securitycenter.permission.ui.activity.PermissionSettingActivity;

import java.math.BigInteger;
import java.util.ArrayList;

/**
 * group permission class to implements the item interface.
 *
 */
public final class GroupPermItem implements PermissionItem {
    private static final String TAG = "GroupPermItem";

    /**
     * A null code becomes ZERO, so the toString and valueOf calls on click never meet null.
     */
    public final BigInteger permissionType;
    /**
     * Initial capacity 6 only; the list grows past that as sub-items are added.
     */
    public final ArrayList<SinglePermItem> subItems = new ArrayList<>(6);
    public final Context context;
    public String groupName;
    public GroupClickListener listener;

    public GroupPermItem(@NonNull Context context, @NonNull String permissionGroup,
            BigInteger permissionCode) {
        this.context = context;
        groupName = permissionGroup;
        permissionType = permissionCode == null ? BigInteger.ZERO : permissionCode;
        listener = new GroupClickListener();
    }

    @Override
    public String getTitle(Context context) {
        String result = null;
        PermissionGroupInfo groupInfo = null;
        try {
            PackageManager pm = context.getPackageManager();
            // Fills the field lazily from the type code; the stored name is then used by getIcon
            // and by the click intent too.
            if (groupName == null) {
                groupName = PermissionUtils.getPermissionGroup(
                        PermissionUtils.permissionNamesByCode.get(permissionType));
            }
            // An unknown group name throws NameNotFoundException, is logged, and leads to a null
            // title.
            groupInfo = pm.getPermissionGroupInfo(groupName, 0);
            Logger2.logInfo(TAG,
                    LogUtil.newBuilder("getPermissionGroupInfo group name is ")
                            .append(groupName).toString());
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError(TAG, "getPermissionGroupInfo NameNotFoundException!");
        }
        if (groupInfo == null) {
            Logger2.logError(TAG, "getTitle package info is null!");
        } else {
            result = groupInfo.loadLabel(context.getPackageManager()).toString();
        }
        return result;
    }

    @Override
    public void setClickListener(ItemClickListener clickListener) {

    }

    @Override
    public String getSubTitle(Context context) {
        // An empty string, unlike the null subtitles of the other rows.
        return "";
    }

    @Override
    public AppInfo getAppInfo() {
        return null;
    }

    @Override
    @NonNull
    public OnItemActionListener getClickListener() {
        return listener;
    }

    @Override
    public Drawable getIcon(Context context) {
        Drawable drawable = null;
        if (context == null) {
            return null;
        }
        String name = groupName;
        // An empty or null group name skips both lookups and returns null.
        if (!TextUtils.isEmpty(name)) {
            // prefer the local icon of a known group, else the group's own icon
            try {
                // A known group name maps to a bundled icon, which is returned at once; a missing
                // entry gives null and falls through to the platform lookup.
                Integer iconId = PackageUtils.permissionGroupIcons.getOrDefault(name, null);
                if (iconId != null) {
                    return context.getResources().getDrawable(iconId.intValue());
                }
            } catch (Resources.NotFoundException e) {
                Logger2.logError("AppUtils", "getPermGroupIcon: getDrawable NotFoundException!");
            }
            try {
                PackageManager pm = context.getPackageManager();
                PermissionGroupInfo groupInfo = pm.getPermissionGroupInfo(name, 0);
                if (groupInfo != null) {
                    // The icon id belongs to the package that declares the group, so it is
                    // resolved through that package's resources, not this app's.
                    drawable = pm.getResourcesForApplication(groupInfo.packageName)
                            .getDrawable(groupInfo.icon, null);
                }
            } catch (Resources.NotFoundException | PackageManager.NameNotFoundException e) {
                Logger2.logError("AppUtils", "getResourcesForApplication: getDrawable exception!");
            }
        }
        return drawable;
    }

    public void addSubItem(SinglePermItem item) {
        subItems.add(item);
    }

    @Override
    public String toString() {
        return "GroupPermItem";
    }

    public final class GroupClickListener implements OnItemActionListener {

        @Override
        public void onItemAction(PermissionItem item, int operation) {
            // The item argument is only checked for null; the intent describes this group.
            if (item == null) {
                Logger2.logError(TAG, "onclick call back, item is null!");
                return;
            }
            Intent intent = buildIntent();
            context.startActivity(intent);
            // Reported after the launch, as the decimal string of the type, for example "0" for a
            // group built with a null code.
            CommonUtils.reportSelect(String.valueOf(permissionType));
        }

        public Intent buildIntent() {
            Bundle bundle = new Bundle();
            bundle.putString("permissionType", permissionType.toString());
            // getTitle may return null when the group is not found, and then the bundle carries a
            // null name.
            bundle.putString("permissionName", getTitle(context));
            Logger2.logInfo(TAG, "getIntent group name is " + groupName);
            if (subItems.size() == 0) {
                // Without sub-items, the notifications group opens the notification switch screen
                // directly, and none of the bundle built above is attached.
                if ("android.permission-group.NOTIFICATIONS".equals(groupName)) {
                    Intent intent = new Intent();
                    intent.setPackage("com.hihonor.systemmanager");
                    intent.setClassName("com.hihonor.systemmanager",
                            "com.hihonor.notificationmanager.ui.NotificationSwitchManagmentActivity");
                    intent.putExtra("isFromPermissionSetting", true);
                    return intent;
                } else {
                    // The case for every other group without sub-items: only the type, the title
                    // and fragmentType 0 are passed.
                    bundle.putInt("fragmentType", 0);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setPackage(context.getPackageName());
                    intent.setClass(context, PermissionSettingActivity.class);
                    return intent;
                }
            } else {
                // With sub-items, the group name and each sub-item's permission value as a string
                // are added. For example, two sub-items give a two-element array in the order they
                // were added.
                bundle.putInt("fragmentType", 1);
                bundle.putString("permissionGroupName", groupName);
                String[] targetPermissions = new String[subItems.size()];
                for (int index = 0; index < targetPermissions.length; index++) {
                    targetPermissions[index] = subItems.get(index).permissionValue.toString();
                }
                bundle.putStringArray("subPermissions", targetPermissions);
                Intent intent = new Intent(context, PermissionSettingActivity.class);
                intent.setPackage(context.getPackageName());
                intent.putExtras(bundle);
                return intent;
            }
        }
    }
}
