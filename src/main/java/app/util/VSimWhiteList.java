/*
 * Answers questions about the device and user for VSim and traffic features, all as static checks
 * with no state kept between calls. The whitelist methods read comma-separated package lists from
 * system settings on each call and split out the non-empty entries. The VSim list falls back to a
 * built-in default list when settings yield nothing. The other two checks compare user IDs from
 * two sources, and combine system properties with the telephony VSim switch.
 */
package app.util;

import android.content.ContentResolver;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.telephony.HwTelephonyManager;

import java.util.ArrayList;

import app.context2.SystemUtils;
import device.DeviceModeUtils;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.pkgmap.AppPackageRegistry;

public final class VSimWhiteList {
    /**
     * Compares the user ID from DeviceModeUtils with the one from ActivityManagerEx; the log line
     * is built only if the lazy logger needs it.
     */
    public static boolean isCurrentUserDifferent() {
        int curUserId = DeviceModeUtils.getCurrentUserId();
        int currentUserId = ActivityManagerEx.getCurrentUser();
        boolean ret = currentUserId != curUserId;
        HwLog2.infoLazy("ExternMethodUtil", () -> "curUserId: " + curUserId + ", currentUserId: " + currentUserId + ", different: " + ret);
        return ret;
    }

    /**
     * Returns a new list on each call, so callers may change it without touching later results.
     */
    public static ArrayList<String> getWhiteList() {
        ArrayList<String> whiteList = new ArrayList<>();
        boolean getInfoFromSettings = false;
        ContentResolver ctntResolver = SystemUtils.appContext.getContentResolver();
        if (ctntResolver != null) {
            String vSimWhiteList = Settings.System.getString(ctntResolver, "demoVersionVsimApps");
            if (vSimWhiteList != null) {
                HwLog2.infoLog("ExternMethodUtil", "Read the white list string : " + vSimWhiteList);
                // A value without commas is taken whole; an empty string skips this branch, splits
                // to one empty piece, and ends with no entries.
                if (!vSimWhiteList.contains(",") && !TextUtils.isEmpty(vSimWhiteList)) {
                    whiteList.add(vSimWhiteList);
                    getInfoFromSettings = true;
                } else {
                    // For example, "a,,b" splits to "a", "", "b", and only "a" and "b" are added.
                    String[] pkgNames = vSimWhiteList.split(",");
                    for (String pkgName : pkgNames) {
                        if (!TextUtils.isEmpty(pkgName)) {
                            whiteList.add(pkgName);
                            getInfoFromSettings = true;
                        }
                    }
                }
            }
        }
        // Settings win only if at least one non-empty name was found; a missing resolver, a
        // missing setting, or only commas leads to the default list.
        if (getInfoFromSettings && !whiteList.isEmpty()) {
            HwLog2.infoLog("ExternMethodUtil", LogUtil.newBuilder("We has read the white list (size = ").append(whiteList.size()).append(") from Settings successful.").toString());
            return whiteList;
        }
        HwLog2.infoLog("ExternMethodUtil", "There is no white list configurated in Settings, so we use the default white list.");
        ArrayList<String> defaultWhiteList = new ArrayList<>();
        defaultWhiteList.add("com.hihonor.ouc");
        defaultWhiteList.add("com.hihonor.retail.assistant");
        // Registry entries for keys 11 and 21 are added only when they are non-empty, so the
        // default list holds four to six items.
        String cameraPkg = AppPackageRegistry.getPackageByKey(11);
        if (!cameraPkg.isEmpty()) {
            defaultWhiteList.add(cameraPkg);
        }
        String voicePkg = AppPackageRegistry.getPackageByKey(21);
        if (!voicePkg.isEmpty()) {
            defaultWhiteList.add(voicePkg);
        }
        defaultWhiteList.add("1000");
        defaultWhiteList.add("1001");
        return defaultWhiteList;
    }

    /**
     * Rereads the global setting on each call; with no resolver or no setting the list stays empty
     * and the result is false.
     */
    public static boolean isInLockDataWhiteList(String pkgName) {
        ArrayList<String> lockDataWhiteList = new ArrayList<>();
        ContentResolver ctntResolver = SystemUtils.appContext.getContentResolver();
        if (ctntResolver != null) {
            String lockedApp = Settings.Global.getString(ctntResolver, "uneditable_apps_in_trafficmanager");
            if (lockedApp != null) {
                HwLog2.infoLog("ExternMethodUtil", "Read the lockDataWhiteList string: " + lockedApp);
                String[] lockDatapkgNames = lockedApp.split(",");
                for (String lockDataPkgName : lockDatapkgNames) {
                    if (!TextUtils.isEmpty(lockDataPkgName)) {
                        lockDataWhiteList.add(lockDataPkgName);
                    }
                }
            }
        }
        // Requires an exact, case-sensitive match with one trimmed-free entry, so " a" in the
        // setting does not match "a".
        return lockDataWhiteList.contains(pkgName);
    }

    // True on a demo build outside the CN region with VSim switched on.
    public static boolean isVSimAvailable() {
        boolean bHwDemoVersion = "demo".equalsIgnoreCase(SystemPropertiesEx.get("msc.sys.vendor")) || "demo".equalsIgnoreCase(SystemPropertiesEx.get("msc.sys.country"));
        // True whenever the region is anything other than "CN", including when it is unset.
        boolean isCnproduct = !"CN".equals(SystemPropertiesEx.get("ro.product.locale.region"));
        boolean isSwitchedOn = HwTelephonyManager.getDefault().isVSimEnabled();
        return bHwDemoVersion && isCnproduct && isSwitchedOn;
    }
}
