package app.analyse.traffic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;

import com.hihonor.harassmentinterception.ui.DialogClickListener;
import com.hihonor.systemmanager.R;

import app.context2.SystemUtils;
import app.database.migration.SettingsDbManager;
import app.log.HwLog2;
import app.traffic4.NetworkTemplateKey;
import hi.SystemUtilsKt;
import trafficpref.TrafficPreference;

/**
 * Watches the mobile data card: after a data change it re-reads the data card, re-checks its daily
 * mark notice, and warns once when data runs on the card that is not the primary (default 4G) card.
 * The warning dialog's buttons are handled by DialogClickListener (action 2): dual card settings,
 * ignore for good, or OK.
 */
public final class TrafficWarningManager {
    private static final String TAG = "TrafficAnalyseManager";

    public static final class Holder {
        public static final TrafficWarningManager INSTANCE = new TrafficWarningManager();
    }

    /** The data card's IMSI as of the last refreshData; empty or null without an active data card. */
    public String dataImsi;

    public boolean dialogShowing;

    public Dialog alertDialog;

    /** Set while a data change is handled, so changes arriving meanwhile start no second run. */
    public volatile boolean isProcessingDataChange;

    public boolean isPrimaryCard(String imsi) {
        return SystemUtilsKt.isDefault4GSlot(SystemUtilsKt.getSimSlotIndex(imsi));
    }

    public void refreshData() {
        dataImsi = SystemUtilsKt.getDefaultDataSubscriberId();
        HwLog2.infoLog(TAG, "data card refreshed, present: " + !TextUtils.isEmpty(dataImsi));
    }

    /** Re-checks today's traffic of the data card against its daily mark (the over-mark notice). */
    public void updateNotification() {
        String imsi = dataImsi;
        if (TextUtils.isEmpty(imsi)) {
            return;
        }
        long mark = SettingsDbManager.INSTANCE.getLongSetting(2, imsi);
        OverMarkNotifierDecorator.notifyIfOverMark(imsi, new NetworkTemplateKey(1, imsi), mark);
    }

    /** Shows the dual card warning when data runs on the secondary card, unless it was ignored. */
    public void checkWarning() {
        String imsi = dataImsi;
        if (TextUtils.isEmpty(imsi) || isPrimaryCard(imsi) || dialogShowing || TrafficPreference.isIgnored()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(this::showWarningDialog);
    }

    private void showWarningDialog() {
        if (dialogShowing) {
            return;
        }
        Context context = SystemUtils.getAppContext();
        DialogClickListener listener = new DialogClickListener(2, this);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.harassment_dualcardset_title)
                .setMessage(R.string.net_assistant_notification_notice_open_mobile)
                .setNeutralButton(R.string.harassment_dualcardset_title, listener)
                .setNegativeButton(R.string.ignore, listener)
                .setPositiveButton(android.R.string.ok, listener)
                .create();
        dialog.setOnDismissListener(new DialogDismissListener(this, 0));
        // Shown from the application context, outside any activity.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        alertDialog = dialog;
        dialogShowing = true;
        dialog.show();
    }
}
