/*
 * Shows a system-overlay dialog that names an app whose network access was restricted, with one
 * dialog for each start of the service. Each start records the uid and its network type in
 * flagPreference, keeps the stat type and builds the dialog in showNotice. The positive button
 * hands the uid and network to NetControlConfirmListener, and the negative one adds to clickCount.
 * The static sState follows whether a dialog is up and is cleared by the dismiss listener.
 */
package com.hihonor.systemmanager.netassistant.netapp.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.view.WindowManager;

import com.hihonor.systemmanager.R;

import app.log.HwLog2;
import app.netcontrol.NetControlConfirmListener;
import appinfo.AppInfoHelper;

/**
 * Tells the user that an app's network access was restricted (the uid in "uid", the network in
 * "net_type": 1 mobile data, 2 Wi-Fi) and offers to give it back. The restricted uids are kept in
 * flagPreference until access is given back; "stat_type" is reported with the choice.
 */
public final class NetControllService extends Service {
    private static final String TAG = "NetControllService";

    /**
     * 1 while a notice dialog is showing, else 0.
     */
    public static int sState;

    public SharedPreferences flagPreference;
    public int statType;
    public int clickCount;

    @Override
    public void onCreate() {
        super.onCreate();
        flagPreference = getSharedPreferences("net_control_flags", Context.MODE_PRIVATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without a uid, shows nothing.
        if (intent == null || !intent.hasExtra("uid")) {
            HwLog2.warnLog(TAG, "no uid to notify");
            return START_NOT_STICKY;
        }
        int uid = intent.getIntExtra("uid", -1);
        int netType = intent.getIntExtra("net_type", 1);
        statType = intent.getIntExtra("stat_type", 0);
        // The uid is the key and the network type its value, both as strings, so a later notice
        // for the same uid overwrites the earlier one. For example, uid 10123 on Wi-Fi stores
        // "10123" -> "2".
        flagPreference.edit().putString(String.valueOf(uid), String.valueOf(netType)).apply();
        showNotice(uid, netType);
        return START_NOT_STICKY;
    }

    private void showNotice(int uid, int netType) {
        String[] packages = getPackageManager().getPackagesForUid(uid);
        // When no package belongs to the uid, the dialog shows the number itself.
        String label = packages == null || packages.length == 0 ? String.valueOf(uid)
                : AppInfoHelper.getInstance().getAppLabel(packages[0]);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.net_assistant_net_app_network_dialog_title)
                .setMessage(label)
                .setPositiveButton(R.string.power_cpu_wakeup_dialog_close, new NetControlConfirmListener(this, uid, netType))
                .setNegativeButton(R.string.common_cancel, (d, which) -> clickCount++)
                .create();
        dialog.setOnDismissListener(d -> sState = 0);
        if (dialog.getWindow() != null) {
            // A service has no activity window, so the dialog is raised as an application overlay.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        try {
            dialog.show();
            // sState becomes 1 only after show() returns; when the window is refused, the failure
            // is logged and sState keeps its old value.
            sState = 1;
        } catch (WindowManager.BadTokenException | SecurityException e) {
            HwLog2.warnLog(TAG, "notice not shown: " + e.getMessage());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
