/*
 * Click handler for an entry in a virus app dialog. It first passes event 9990 to
 * NorleLor.statEventValues, with a parameter carrying the package name. It then opens
 * AppDetailActivity for the captured label and uid, and finally closes the dialog. The activity is
 * started from the service context. If the activity is missing, that is logged and the dialog is
 * still dismissed.
 */
package app.netcontrol;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.hihonor.systemmanager.netassistant.netapp.service.NetControllService;
import com.hihonor.systemmanager.cyvemex.traffic.appdetail.AppDetailActivity;

import app.log.HwLog2;
import stat.client.NorleLor;
import app.stat.StatParams;

final class VirusAppClickListener implements View.OnClickListener {
    public final String pkgName;
    public final String label;
    public final int uid;
    public final NetControllService service;
    public final AlertDialog dialog;

    VirusAppClickListener(String pkgName, String label, int uid, NetControllService service, AlertDialog dialog) {
        this.pkgName = pkgName;
        this.label = label;
        this.uid = uid;
        this.service = service;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        String pkgName = this.pkgName;
        String label = this.label;
        int uid = this.uid;
        NetControllService service = this.service;
        Dialog virusDialog = this.dialog;
        // Builds the parameter from the key/value pairs PKG=pkgName and OP=1.
        String statParam = StatParams.constructParams("PKG", pkgName, "OP", "1");
        NorleLor.statEventValues(9990, statParam);
        Intent intent = new Intent();
        // ext_from 0, ext_label and uid are the extras the detail screen receives.
        intent.putExtra("ext_from", 0);
        intent.putExtra("ext_label", label);
        intent.putExtra("uid", uid);
        // Starting an activity from a non-activity context such as a service requires
        // FLAG_ACTIVITY_NEW_TASK; without it, startActivity fails.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(service, AppDetailActivity.class);
        try {
            service.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HwLog2.errorLog("StatActionImper", "on item click to start activity but not found!");
        }
        // Runs whether or not the launch succeeded. The check avoids calling dismiss on a dialog
        // that is no longer showing.
        if (virusDialog.isShowing()) {
            virusDialog.dismiss();
        }
    }
}
