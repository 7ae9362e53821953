/*
 * Handles the outcome of restoring saved scan data for the trash list activity. On success it
 * stores the ScanResult2 on the activity, adds its handler id to the launch intent and initializes
 * the activity from that intent. On a type mismatch or a failed restore it posts message 2 to the
 * activity's handler instead.
 */
package app.cynerix;

import android.content.Intent;

import app.event.ScanResult2;
import app.event.TaskListener;
import app.log.HwLog2;

import com.hihonor.systemmanager.appfeature.spacecleaner.ui.commonitem.OpenSecondaryParam;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListTrashSetActivity;

public final class InitDataCallback implements TaskListener.ValueCallback{
    public final ListTrashSetActivity activity;

    public final Intent intent;

    public final OpenSecondaryParam param;

    public InitDataCallback(Intent intent, OpenSecondaryParam param, ListTrashSetActivity activity) {
        this.activity = activity;
        this.intent = intent;
        this.param = param;
    }

    @Override
    public final void onRestored(Object restored) {
        final String TAG = "ListTrashSetActivity";
        HwLog2.infoLog(TAG, "init data and restore success.");

        if (!(restored instanceof ScanResult2)) {
            HwLog2.infoLog(TAG, "init data and restore success but type not match!");
            this.activity.handler.sendEmptyMessage(2);
            return;
        }

        final ListTrashSetActivity listActivity = this.activity;
        listActivity.scanResult = (ScanResult2) restored;
        // The extra is added before initWithIntent receives the intent, and onDataReady is called
        // only after that initialization.
        this.intent.putExtra("handler_id", ((ScanResult2) restored).handlerId);
        listActivity.initWithIntent(this.intent, param);
        this.activity.onDataReady();
    }

    @Override
    public final void onRestoreFailed() {
        HwLog2.errorLog("ListTrashSetActivity", "init data and restore fail!");
        this.activity.handler.sendEmptyMessage(2);
    }
}
