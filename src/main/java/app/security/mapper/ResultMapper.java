package app.security.mapper;

import android.app.Activity;
import android.database.Cursor;
import android.service.notification.StatusBarNotification;
import android.util.ArraySet;
import android.view.Display;
import android.view.WindowManager;

import com.hihonor.harassmentinterception.common.CommonObject;
import com.hihonor.permission.MaliInfoBean;
import com.hihonor.securitycenter.antivirus.AppControlListEntity;
import com.hihonor.securitycenter.antivirus.ScanResultEntity;
import com.hihonor.securitycenter.antivirus.db.VirusAppsManager;

import app.notification2.NotificationCfgInfo;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import appinfo.AppInfo2;


import device.capability.DeviceCapabilityUtils;

import app.ui.MultiWindowUtils;

import app.log2.Logger2;

import app.permission.util.PermissionUtils;

/**
 * The behaviour depends on kind. The input must have the type its case casts to, or apply throws
 * ClassCastException.
 */
public final class ResultMapper implements Function {
    public final int kind;

    public ResultMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        // Kinds 0 and 1 ignore the string and return a new empty ArraySet on each call.
        switch (this.kind) {
            case 0:
                String filterAction = (String) obj;
                return new ArraySet();
            case 1:
                String action = (String) obj;
                return new ArraySet();
            case 2:
                return ((CommonObject.BlacklistInfo) obj).getName();
            case 3:
                return ((app.hideapp.bean.AppInfo2) obj).getPackageName();
            case 4:
                return ((app.hideapp.bean.AppInfo2) obj).getPackageName();
            case 5:
                return ((app.hideapp.bean.AppInfo2) obj).getPackageName();
            case 6:
                Cursor cursor = (Cursor) obj;
                NotificationCfgInfo info;
                // Advances the cursor one row and reads only that row. A null cursor or no further
                // row yields null. Closing the cursor stays with the caller.
                if (cursor != null && cursor.moveToNext()) {
                    info = new NotificationCfgInfo();
                    info.fromCursor(cursor);
                } else {
                    info = null;
                }
                return info;
            case 7:
                Cursor cursor2 = (Cursor) obj;
                // A null or empty cursor yields false. The position is not moved.
                return Boolean.valueOf(cursor2 != null && cursor2.getCount() > 0);
            case 8:
                AppInfo2 app = (AppInfo2) obj;
                // True only for the telecom package on a device whose capability is limited. Kinds
                // 12 and 13 apply the same test.
                return (!"com.android.server.telecom".equals(app.packageName) || !DeviceCapabilityUtils.isCapabilityLimited()) ? Boolean.FALSE : Boolean.TRUE;
            case 9:
                AppInfo2 app2 = (AppInfo2) obj;
                // Kinds 9 to 11 always return false, whatever the app.
                return Boolean.FALSE;
            case 10:
                AppInfo2 app3 = (AppInfo2) obj;
                return Boolean.FALSE;
            case 11:
                AppInfo2 app4 = (AppInfo2) obj;
                return Boolean.FALSE;
            case 12:
                return (!"com.android.server.telecom".equals(((AppInfo2) obj).packageName) || !DeviceCapabilityUtils.isCapabilityLimited()) ? Boolean.FALSE : Boolean.TRUE;
            case 13:
                return (!"com.android.server.telecom".equals(((AppInfo2) obj).packageName) || !DeviceCapabilityUtils.isCapabilityLimited()) ? Boolean.FALSE : Boolean.TRUE;
            case 14:
                return ((AppControlListEntity) obj).getPackageName();
            case 15:
                return ((ScanResultEntity) obj).getPackageName();
            case 16:
                return ((StatusBarNotification) obj).getNotification();
            case 17:
                return ((StatusBarNotification) obj).getNotification();
            case 18:
                return ((Activity) obj).getWindowManager();
            case 19:
                return ((WindowManager) obj).getDefaultDisplay();
            case 20:
                return Integer.valueOf(((Display) obj).getDisplayId());
            case 21:
                return Boolean.valueOf(MultiWindowUtils.shouldOptimizeLayout((Activity) obj));
            case 22:
                return Boolean.valueOf(MultiWindowUtils.shouldOptimizeLayout((Activity) obj));
            case 23:
                return Boolean.valueOf(MultiWindowUtils.isSplitMode((Activity) obj));
            case 24:
                return ((ScanResultEntity) obj).getPackageName();
            case 25:
                return ((MaliInfoBean) obj).appId;
            case 26:
                // Takes the first element only. An empty list throws IndexOutOfBoundsException.
                return (MaliInfoBean) ((List) obj).get(0);
            case 27:
                Map.Entry entry = (Map.Entry) obj;
                Object value = entry.getValue();
                String packageName = (String) entry.getKey();
                Logger2.logInfo("MaliciousAppManager", "found ai virus type " + value + " in share preference.");
                // The map value must be an Integer, or the unboxing cast throws. The entry key is
                // passed through as the first argument.
                return new MaliInfoBean(packageName, "ai_detect", 303, ((Integer) value).intValue(), 1);
            case 28:
                return ((MaliInfoBean) obj).appId;
            default:
                // Any kind outside 0 to 28 lands here and expects a BigInteger.
                return PermissionUtils.getPermissionName((BigInteger) obj);
        }
    }
}
