/*
 * Reads and writes per-app background data restriction through the network policy manager. Callers
 * exchange it as rows of a package name ("appname") and a boolean ("value").
 * getBackgroundTrafficInfo walks the installed-app list and reports each restrictable app as a
 * MatrixCursor row. setPreferences and setPreference take ContentValues with the same two keys,
 * map the package name to a uid and apply the matching background policy. Every method fetches the
 * policy manager again on each call and skips uids that UidHelper reports as unrestricted. The two
 * Uri constants name the "background" and "settings_value" paths of the traffic database provider.
 */
package app.cyvemex.background;

import android.content.ContentValues;
import android.database.MatrixCursor;
import android.net.Uri;

import com.hihonor.android.app.GtaPkgNameConstant;
import com.hihonor.android.systemmanager.netassistant.HwNetworkManager;
import com.hihonor.android.systemmanager.netassistant.INetworkPolicyManager;

import java.util.ArrayList;
import java.util.Iterator;

import appinfo.AppInfoHelper;
import appinfo.AppInfo2;

import netapp2.UidHelper;

import app.context2.SystemUtils;

import app.brain.util.BrainUtils;

import app.log.HwLog2;

public final class BackgroundTrafficHelper {
    public static final Uri backgroundUri = Uri.parse("content://com.hihonor.systemmanager.netassistant.db.traffic.TrafficDBProvider/background");
    public static final Uri settingsUri = Uri.parse("content://com.hihonor.systemmanager.netassistant.db.traffic.TrafficDBProvider/settings_value");

    /**
     * Returns null when the app list is null or empty, and an empty cursor when the policy manager
     * is unavailable. Otherwise it holds one row per app whose uid is not unrestricted.
     */
    public static MatrixCursor getBackgroundTrafficInfo() {
        ArrayList list = AppInfoHelper.getInstance().getAppInfoList();
        if (BrainUtils.isNullOrEmpty(list)) {
            HwLog2.warnLog("BackgroundTrafficInfo", "apps is null!");
            return null;
        }
        INetworkPolicyManager policyManager = HwNetworkManager.getNetworkPolicyManager(SystemUtils.getAppContext());
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"appname", "value"});
        if (policyManager == null) {
            HwLog2.warnLog("BackgroundTrafficInfo", "policyManager is null!");
            return matrixCursor;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            AppInfo2 appInfo = (AppInfo2) it.next();
            int appUid = appInfo.getUid();
            if (!UidHelper.isUnrestrictedUid(appUid)) {
                // The value column is "true" when the uid policy shares any bit with
                // getBackgroundPolicy(1). For example, a policy of 6 against a mask of 4 gives 6 &
                // 4 = 4, so "true"; a policy of 2 gives 2 & 4 = 0, so "false".
                matrixCursor.addRow(new Object[]{appInfo.getPackageName(), String.valueOf((policyManager.getUidPolicy(appUid) & policyManager.getBackgroundPolicy(1)) != 0)});
            }
        }
        HwLog2.infoMessages("BackgroundTrafficInfo", "get Cursor, size is ", matrixCursor.getCount());
        return matrixCursor;
    }

    /**
     * Returns -1 only for a null array and 1 otherwise, even when no entry was applied. Each entry
     * must carry a "value" convertible to Boolean; otherwise getAsBoolean yields null and the
     * unboxing throws NullPointerException, ending the loop.
     */
    public static int setPreferences(ContentValues[] valuesArray) {
        if (valuesArray == null) {
            HwLog2.warnLog("BackgroundTrafficInfo", "set Preference, Invalid contentValues");
            return -1;
        }
        HwLog2.infoMessages("BackgroundTrafficInfo", "set Preference, size is ", valuesArray.length);
        INetworkPolicyManager policyManager = HwNetworkManager.getNetworkPolicyManager(SystemUtils.getAppContext());
        for (ContentValues contentValues : valuesArray) {
            String appName = contentValues.getAsString("appname");
            boolean restricted = contentValues.getAsBoolean("value").booleanValue();
            int uid = AppInfoHelper.getInstance().getUid(appName);
            // An entry is skipped silently when its package has no uid (-1), when its uid is
            // unrestricted, or when the policy manager is null. true selects
            // getBackgroundPolicy(1) and false getBackgroundPolicy(0).
            if (uid != -1 && !UidHelper.isUnrestrictedUid(uid) && policyManager != null) {
                policyManager.setUidPolicy(uid, restricted ? policyManager.getBackgroundPolicy(1) : policyManager.getBackgroundPolicy(0));
            }
        }
        return 1;
    }

    /**
     * Single-entry form of setPreferences with no return value. It also asks
     * findCustUnifiedPowerApp for a replacement name.
     */
    public static void setPreference(ContentValues contentValues) {
        String message;
        if (contentValues == null) {
            message = "set Preference, Invalid contentValues";
        } else {
            INetworkPolicyManager policyManager = HwNetworkManager.getNetworkPolicyManager(SystemUtils.getAppContext());
            String appName = contentValues.getAsString("appname");
            boolean restricted = contentValues.getAsBoolean("value").booleanValue();
            int uid = AppInfoHelper.getInstance().getUid(appName);
            if (appName != null) {
                String custName = SystemUtils.findCustUnifiedPowerApp(appName);
                // A non-empty replacement has the vendor constant swapped for "hihonor", and the
                // uid is looked up again under that new name. Otherwise the uid found from the
                // original name is used.
                if (!custName.isEmpty()) {
                    appName = custName.replace(GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER, "hihonor");
                    uid = AppInfoHelper.getInstance().getUid(appName);
                }
                if (uid != -1 && !UidHelper.isUnrestrictedUid(uid) && policyManager != null) {
                    policyManager.setUidPolicy(uid, restricted ? policyManager.getBackgroundPolicy(1) : policyManager.getBackgroundPolicy(0));
                    HwLog2.infoMessages("BackgroundTrafficInfo", "appName: ", appName, ",status:  ", Boolean.valueOf(restricted));
                    return;
                }
                return;
            }
            message = "setBackgroundTrafficPreference appName == null";
        }
        HwLog2.warnLog("BackgroundTrafficInfo", message);
    }
}
