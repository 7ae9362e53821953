/*
 * Decides whether to post a notification when an app uses the fudged location, and records each
 * one it posts. handleIntent turns the app's "date;count" preference entry into a count for today
 * and compares it to a limit chosen by hasFudgePermission: 10000 with the permission, 3 without.
 * Below the limit, it shows the notification and recordNotification saves today's date with the
 * count plus one. The other handlers in this package write and remove entries under the same key.
 */
package app.fudge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.securitycenter.HwPermissionManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.context2.SystemUtils;
import app.dalretro.FudgeLocationManager;
import app.dalretro.DalreTroNotification;
import app.dalretro.IntentHandler;
import app.helper.LogUtil;
import app.log2.Logger2;

public final class FudgeLocationHandler implements IntentHandler {
    public Context context;
    public final SimpleDateFormat dateFormat;
    public final SharedPreferences prefs;

    /**
     * Queries the permission manager for the package under the calling process's user id. It
     * returns true only when the fudge location entry is present with status 0; a null reply, a
     * missing result bundle or a missing entry all give false.
     */
    public static boolean hasFudgePermission(String pkgName) {
        Bundle data = new Bundle();
        data.putString("name_key", "getPackageRecommendPermisssion");
        Bundle hwPermissionInfo = HwPermissionManager.getInstance().getHwPermissionInfo(pkgName, UserHandleEx.getUserId(android.os.Process.myUid()), java.math.BigInteger.ZERO, data);
        if (hwPermissionInfo == null) {
            Logger2.logError("AppAccessFudgeHandler", "get null bundle");
            return false;
        }
        Bundle bundle = hwPermissionInfo.getBundle("return_result_key");
        if (bundle == null) {
            return false;
        }
        int status = -1;
        for (String key : bundle.keySet()) {
            if ("com.hihonor.permission.ACCESS_FUDGE_LOCATION".equals(key)) {
                status = bundle.getInt("com.hihonor.permission.ACCESS_FUDGE_LOCATION");
            }
        }
        if (status == 0) {
            return true;
        }
        return false;
    }

    /**
     * This relies on SystemUtils.appContext being set before the handler is built.
     */
    public FudgeLocationHandler() {
        this.context = SystemUtils.appContext;
        this.context.getPackageManager();
        this.prefs = this.context.getSharedPreferences("com.hihonor.dalretro", Context.MODE_PRIVATE);
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public final void handleIntent(@NonNull Context context, @NonNull Intent intent) {
        String pkgName = intent.getStringExtra("packageName");
        int uid = intent.getIntExtra("uid", 0);
        if (!TextUtils.isEmpty(pkgName)) {
            FudgeLocationManager.InstanceHolder.getInstance().getClass();
            String key = FudgeLocationManager.buildCacheKey(uid, pkgName);
            java.lang.String info = this.prefs.getString(key, "");
            String[] fields = null;
            if (info != null && !TextUtils.isEmpty(info)) {
                fields = info.split(";");
            }
            // Stored as "date;count"; -1 means no notification is allowed today
            int count = 0;
            if (fields != null) {
                try {
                    Date today = new Date();
                    // Zero-padded yyyy-MM-dd strings compare in calendar order, so a positive
                    // result means the stored day is before today. The same day or a later one
                    // yields -1. Example: a stored "earlier day;2" gives count 2.
                    if (this.dateFormat.format(today).compareTo(fields[0]) > 0) {
                        count = Integer.parseInt(fields[1]);
                    } else {
                        count = -1;
                    }
                } catch (Exception e) {
                    Logger2.logError("AppAccessFudgeHandler", LogUtil.newBuilder("Parse pkg infos string exception error, message: ").append(e.getMessage()).toString());
                    count = -1;
                }
            }
            Logger2.logInfo("AppAccessFudgeHandler", "The app access fudge location. count = " + count);
            // Example: without the permission, a stored 2 from an earlier day passes (2 < 3), so
            // the notice is shown and saved as 3. The next day's check then returns early.
            if (hasFudgePermission(pkgName)) {
                Logger2.logInfo("AppAccessFudgeHandler", "The app need strong notify.");
                if (count == -1 || count >= 10000) {
                    return;
                }
            } else if (count == -1 || count >= 3) {
                return;
            }
            DalreTroNotification.showNotification(context, uid, pkgName);
            recordNotification(count, uid, pkgName);
        }
    }

    /**
     * This overwrites the entry with today's date and count + 1, so a new app's 0 becomes 1. The
     * same-day rule in handleIntent then blocks further notices until the date changes.
     */
    public final void recordNotification(int count, int uid, String pkgName) {
        SharedPreferences.Editor editor = this.prefs.edit();
        java.lang.String content = String.valueOf(count + 1);
        Date date = new Date();
        FudgeLocationManager.InstanceHolder.getInstance().getClass();
        editor.putString(FudgeLocationManager.buildCacheKey(uid, pkgName), this.dateFormat.format(date) + ";" + content);
        editor.apply();
    }
}
