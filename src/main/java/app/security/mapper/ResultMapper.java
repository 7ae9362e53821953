/*
 * One java.util.function.Function whose mapping is chosen by kind, fixed at construction. apply
 * switches on kind, casts the input to the type that branch expects, and returns a derived value:
 * a package name, a flag, a notification, a window object, a display id, a MaliInfoBean or a new
 * empty set. An input of the wrong type throws ClassCastException from the cast. Any kind not
 * listed falls to the permission-name default.
 */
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

public final class ResultMapper implements Function {
    /**
     * Cases 0 to 28 each have their own branch, and every other value, negatives included, reaches
     * default.
     */
    public final int kind;

    public ResultMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object input) {
        switch (this.kind) {
            // Kinds 0 and 1 ignore the string beyond its cast, and each call returns a new empty
            // ArraySet, so no two results share a set.
            case 0:
                String filterAction = (String) input;
                return new ArraySet();
            case 1:
                String action = (String) input;
                return new ArraySet();
            case 2:
                return ((CommonObject.BlacklistInfo) input).getName();
            case 3:
                return ((app.hideapp.bean.AppInfo2) input).getPackageName();
            case 4:
                return ((app.hideapp.bean.AppInfo2) input).getPackageName();
            case 5:
                return ((app.hideapp.bean.AppInfo2) input).getPackageName();
            case 6:
                Cursor cursor = (Cursor) input;
                NotificationCfgInfo info;
                // Only the next row is read. A null cursor, or one with no further row, gives
                // null. Nothing here closes the cursor, so closing stays with the caller.
                if (cursor != null && cursor.moveToNext()) {
                    info = new NotificationCfgInfo();
                    info.fromCursor(cursor);
                } else {
                    info = null;
                }
                return info;
            case 7:
                Cursor channelCursor = (Cursor) input;
                // A null cursor gives false, and a cursor with a count of 5 gives true.
                return Boolean.valueOf(channelCursor != null && channelCursor.getCount() > 0);
            case 8:
                AppInfo2 app = (AppInfo2) input;
                // The result is TRUE only for the telecom server package when isCapabilityLimited
                // returns true. Any other package short-circuits to FALSE without calling the
                // capability check. Kinds 12 and 13 repeat this rule.
                return (!"com.android.server.telecom".equals(app.packageName) || !DeviceCapabilityUtils.isCapabilityLimited()) ? Boolean.FALSE : Boolean.TRUE;
            case 9:
                AppInfo2 arrowCenterApp = (AppInfo2) input;
                // Kinds 9 to 11 return FALSE for every AppInfo2, yet still throw on an input of
                // another type.
                return Boolean.FALSE;
            case 10:
                AppInfo2 silentConfigApp = (AppInfo2) input;
                return Boolean.FALSE;
            case 11:
                AppInfo2 silentFlagsApp = (AppInfo2) input;
                return Boolean.FALSE;
            case 12:
                return (!"com.android.server.telecom".equals(((AppInfo2) input).packageName) || !DeviceCapabilityUtils.isCapabilityLimited()) ? Boolean.FALSE : Boolean.TRUE;
            case 13:
                return (!"com.android.server.telecom".equals(((AppInfo2) input).packageName) || !DeviceCapabilityUtils.isCapabilityLimited()) ? Boolean.FALSE : Boolean.TRUE;
            case 14:
                return ((AppControlListEntity) input).getPackageName();
            case 15:
                return ((ScanResultEntity) input).getPackageName();
            case 16:
                return ((StatusBarNotification) input).getNotification();
            case 17:
                return ((StatusBarNotification) input).getNotification();
            case 18:
                // Kinds 18, 19 and 20 form a chain, Activity to WindowManager to Display to
                // display id, with each step its own kind.
                return ((Activity) input).getWindowManager();
            case 19:
                return ((WindowManager) input).getDefaultDisplay();
            case 20:
                return Integer.valueOf(((Display) input).getDisplayId());
            case 21:
                // Kinds 21 and 22 give identical results.
                return Boolean.valueOf(MultiWindowUtils.shouldOptimizeLayout((Activity) input));
            case 22:
                return Boolean.valueOf(MultiWindowUtils.shouldOptimizeLayout((Activity) input));
            case 23:
                return Boolean.valueOf(MultiWindowUtils.isSplitMode((Activity) input));
            case 24:
                return ((ScanResultEntity) input).getPackageName();
            case 25:
                return ((MaliInfoBean) input).appId;
            case 26:
                // Only the first element is taken, and an empty list throws
                // IndexOutOfBoundsException.
                return (MaliInfoBean) ((List) input).get(0);
            case 27:
                Map.Entry entry = (Map.Entry) input;
                Object value = entry.getValue();
                // The key must be a String package name and the value an Integer. A value of any
                // other type throws at the cast below, after the log line has already been
                // written.
                String packageName = (String) entry.getKey();
                Logger2.logInfo("MaliciousAppManager", "found ai virus type " + value + " in share preference.");
                return new MaliInfoBean(packageName, "ai_detect", 303, ((Integer) value).intValue(), 1);
            case 28:
                return ((MaliInfoBean) input).appId;
            default:
                // The default branch also handles any unlisted kind, so such a kind must receive a
                // BigInteger input.
                return PermissionUtils.getPermissionName((BigInteger) input);
        }
    }
}
