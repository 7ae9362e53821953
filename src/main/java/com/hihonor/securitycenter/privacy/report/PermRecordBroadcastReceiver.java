/*
 * Turns two system broadcasts into background permission-record tasks run through HsmExecutor. A
 * connectivity change goes on only when AuthorizeManager.getPolicyStatus() returns true and the
 * active network is Wi-Fi. Reports are spaced more than 24 hours apart by a report_time kept in
 * shared preferences, which is updated before a DispatchTask is queued. A package removal queues a
 * separate task carrying the removed package name. Bad input and any other action end with a log
 * entry only.
 */
package com.hihonor.securitycenter.privacy.report;

import app.helper.AuthorizeManager;
import app.helper.LogUtil;
import app.log2.Logger2;
import app.concurrent.HsmExecutor;
import app.dispatch2.DispatchTask;
import permission.cloud.PermCloudHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.concurrent.ThreadPoolExecutor;

public class PermRecordBroadcastReceiver extends BroadcastReceiver {
    public static final int FLAG_DEFAULT = 0;

    public PermCloudHelper reporter;

    /**
     * onReceive
     *
     * @param context context
     * @param intent  intent
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Rejects a missing context or intent, and an intent with a null or empty action, before
        // any branch reads them.
        if (context == null
                || intent == null
                || TextUtils.isEmpty(intent.getAction())) {
            Logger2.logError("PermRecordBroadcastReceiver", "onReceive: parameter is error.");
            return;
        }

        Logger2.logInfo("PermRecordBroadcastReceiver",
                LogUtil.newBuilder("onReceive: ").append(intent.getAction()).toString());
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager connectivityManager = null;
            // The instanceof check also turns a null from getSystemService into a null
            // connectivityManager, which ends at the error log below.
            if (context.getSystemService(Context.CONNECTIVITY_SERVICE)
                    instanceof ConnectivityManager) {
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            if (connectivityManager == null) {
                Logger2.logError("PermRecordBroadcastReceiver", "connectivityManager is null. ");
                return;
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            AuthorizeManager authorizeManager = AuthorizeManager.getInstance();
            boolean isAgreed;
            // A missing AuthorizeManager is treated the same as a false policy status, so nothing
            // is reported.
            if (authorizeManager == null) {
                Logger2.logError("PrivacyStatementHelper", "EnhanceServiceAuthorize.getInstance return null");
                isAgreed = false;
            } else {
                isAgreed = authorizeManager.getPolicyStatus();
            }
            if (!isAgreed) {
                Logger2.logError("PermRecordBroadcastReceiver", "The user does not agree to connect to the network");
                return;
            }
            // Only an active Wi-Fi network goes on; no active network or any other type falls
            // through without a log.
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                SharedPreferences prefs = context.getSharedPreferences("com.hihonor.permission.permrecord",
                        Context.MODE_PRIVATE);
                // The default 0 means a never-stored time passes the 24-hour check on the first
                // Wi-Fi broadcast.
                long dvalue = prefs.getLong("report_time", 0);
                Logger2.logInfo("PermRecordBroadcastReceiver", LogUtil.newBuilder("time : ")
                        .append(System.currentTimeMillis()).append(" last time: ")
                        .append(dvalue).toString());
                // 86400000 ms is 24 hours. Example: last time 1,000 and now 86,401,001 gives
                // 86,400,001, so the time is stored and the task runs; a gap of exactly 86,400,000
                // returns. The time is written before dispatch, so the next window starts whether
                // or not the task later succeeds.
                if (System.currentTimeMillis() - dvalue > 86400000) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong("report_time", System.currentTimeMillis());
                    editor.apply();
                } else {
                    return;
                }

                DispatchTask resultReportThread = new DispatchTask(20, this, context);
                ThreadPoolExecutor executor = HsmExecutor.EXECUTOR;
                HsmExecutor.INSTANCE.executeTask(resultReportThread, "permReportThread");
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            // The removed package is the scheme-specific part of the intent data, e.g.
            // package:com.example.app yields com.example.app.
            String packageName = intent.getData().getSchemeSpecificPart();
            // A different DispatchTask class, fully qualified from the tasks package, takes the
            // package name in this branch.
            tasks.DispatchTask resultReportThread = new tasks.DispatchTask(this, context, packageName, 5);
            ThreadPoolExecutor executor = HsmExecutor.EXECUTOR;
            HsmExecutor.INSTANCE.executeTask(resultReportThread, "permReportThreadDelete");
        } else {
            Logger2.logInfo("PermRecordBroadcastReceiver", "Other broadcasts. ");
        }
    }
}
