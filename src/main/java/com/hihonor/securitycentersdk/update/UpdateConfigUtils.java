/*
 * Starts a security-configuration download by launching an update service in another package,
 * using an explicit component and a download action. Does nothing for a null context, for a
 * process outside user 0, or when flag is false, which the log reports as a failed cloud request.
 */
package com.hihonor.securitycentersdk.update;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import com.hihonor.android.os.UserHandleEx;

/**
 * UpdateConfigUtils
 *
 */
public class UpdateConfigUtils {
    private static final String TAG = "UpdateConfigUtils";

    private UpdateConfigUtils() {
    }

    public static void startDownloadSecConfig(Context context, boolean flag) {
        if (context == null) {
            return;
        }

        int userId = UserHandleEx.getUserId(Process.myUid());
        if (userId != 0) {
            Log.e(TAG, "don't download config in sub user");
            return;
        }

        if (!flag) {
            Log.e(TAG, "generate Cloud request failed");
            return;
        }
        Log.i(TAG, "startDownloadSecConfig");
        // Setting both the class name and the action makes the intent target that single service.
        Intent intent = new Intent();
        intent.setClassName("com.hihonor.systemmanager",
                "com.hihonor.securitycenter.permission.service.cloud.update.UpdateConfigService");
        intent.setAction("com.hihonor.systemmanager.download.sec.config");
        context.startService(intent);
    }
}
