/*
 * Answers whether a package counts as whitelisted: the calling app itself, any name in a list read
 * once from the asset applock/applockPkgNameList.json, or any package that offers a home-screen
 * activity. The static initializer fills whiteListPkgNames from the file's
 * HSM_APPLOCK_WHITE_APPS_SET array. If the file or the array is missing, or the JSON is malformed,
 * the set stays empty or only partly filled, and isWhiteListedOrLauncher still applies its other
 * checks.
 */
package applock.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.brain.util.BrainUtils;
import app.context2.SystemUtils;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.res.PackageHelper;

public final class AppLockWhiteList {
    /**
     * Filled only by the static initializer; lookups are exact, case-sensitive string matches.
     */
    public static final HashSet<String> whiteListPkgNames = new HashSet<>();

    static {
        String appLockJsonPath = LogUtil.newBuilder("applock").append(File.separator).append("applockPkgNameList.json").toString();
        try {
            JSONObject loadWhiteListConfig = loadWhiteListConfig(SystemUtils.appContext, appLockJsonPath);
            JSONArray jSONArray = loadWhiteListConfig == null ? null : loadWhiteListConfig.getJSONArray("HSM_APPLOCK_WHITE_APPS_SET");
            if (jSONArray != null) {
                AppLockLogger.logError("FilterOutUtils", "read applockPkgNameList.json file success");
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    // If getString throws JSONException, the catch below ends the loop and the
                    // names added so far stay in the set.
                    whiteListPkgNames.add(jSONArray.getString(i));
                    HwLog2.infoLog("FilterOutUtils", "HSM_APPLOCK_WHITE_APPS_SET.");
                }
            }
        } catch (JSONException e) {
            AppLockLogger.logError("FilterOutUtils", LogUtil.newBuilder("read applockPkgNameList.json file error").append(e.getMessage()).toString());
        }
    }

    /**
     * Runs the cheapest checks first. A null context or empty name gives false, and the app's own
     * package or a whitelisted name gives true. Only then does it query activities for action MAIN
     * with category HOME (flag 32) and compare their package names. Entries without activityInfo
     * are skipped.
     */
    public static boolean isWhiteListedOrLauncher(Context context, String pkgName) {
        boolean found = false;
        if (context == null || TextUtils.isEmpty(pkgName)) {
            AppLockLogger.logError("FilterOutUtils", "null context or empty pkg name");
            return false;
        }
        if (context.getPackageName().equals(pkgName)) {
            return true;
        }
        if (whiteListPkgNames.contains(pkgName)) {
            return true;
        }
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        List<ResolveInfo> homeActivities = PackageHelper.queryActivities(context.getPackageManager(), intent, 32);
        int size = homeActivities.size();
        for (int i = 0; i < size; i++) {
            ActivityInfo activityInfo = homeActivities.get(i).activityInfo;
            if (activityInfo == null) {
                continue;
            } else if (activityInfo.packageName.equals(pkgName)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Returns null only when the applock asset folder listing lacks the file. If listing throws
     * IOException, it logs and still reads fileName through BrainUtils.readJsonObjectFromAssets.
     * The existence check always looks for the fixed name, whatever fileName is passed.
     */
    public static JSONObject loadWhiteListConfig(Context context, String fileName) {
        try {
            if (!Arrays.asList(context.getAssets().list("applock")).contains("applockPkgNameList.json")) {
                AppLockLogger.logError("FilterOutUtils", "applockPkgNameList file is not exists!");
                return null;
            }
        } catch (IOException e) {
            AppLockLogger.logError("FilterOutUtils", LogUtil.newBuilder("read applockPkgNameList.json file error").append(e.getMessage()).toString());
        }
        return BrainUtils.readJsonObjectFromAssets(context, fileName);
    }
}
