/*
 * Handles a button press on the trash detail dialog. It sends a stat picked by trash type, then
 * tries to open the file at filePath with a view intent for its MIME type. It uses only the values
 * captured at construction.
 */
package app.cynerix;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.hihonor.systemmanager.R;

import app.cleanup.FileUtil;
import app.log.HwLog2;
import app.cynolin.CynoLinReporter;
import stat.client.NorleLor;
import trash.dialog.TrashDetailDialog;

public final class TrashDetailClickListener implements DialogInterface.OnClickListener {

    public final TrashDetailDialog fragment;
    public final long trashType;
    public final Bundle arguments;
    public final int statType;
    public final Activity activity;
    public final String filePath;
    public final Context context;
    public final String mimeType;

    public TrashDetailClickListener(TrashDetailDialog fragment, long trashType, Bundle arguments, int statType, Activity activity, String filePath, Context context, String mimeType) {
        this.fragment = fragment;
        this.trashType = trashType;
        this.arguments = arguments;
        this.statType = statType;
        this.activity = activity;
        this.filePath = filePath;
        this.context = context;
        this.mimeType = mimeType;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        long trashType = this.trashType;
        Bundle arguments = this.arguments;
        int statType = this.statType;
        Activity activity = this.activity;
        String filePath = this.filePath;
        Context context = this.context;
        String mimeType = this.mimeType;
        // Type 536870912 sends single stat 1973. Type 2147483648 reports the twin state with the
        // bundle's arg_is_twin_app flag. Any other type reports statType with operation 1.
        if (trashType == 536870912L) {
            NorleLor.statSingle(1973);
        } else if (trashType == 2147483648L) {
            CynoLinReporter.reportTwinState(true, arguments.getBoolean("arg_is_twin_app"));
        } else {
            CynoLinReporter.reportTypeOp(statType, 1);
        }
        Intent intent = FileUtil.buildViewFileIntent(context, filePath, mimeType);
        // Without an intent the file cannot be viewed, so a short toast is shown and nothing is
        // started.
        if (intent == null) {
            Toast.makeText(activity, R.string.large_file_dialog_Toast_text, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HwLog2.infoLog("TrashDetailDialogFragment", "no activity for handling ACTION_VIEW intent!");
        }
    }
}
