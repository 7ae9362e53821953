package com.hihonor.securitycenter.privacymoment;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

import app.dispatch.DialogClickListener;
import app.log2.Logger2;
import app.privacy.PrivacyMomentReport;

/**
 * Asks whether to enter the privacy moment, with a "don't ask again" box. It is started from the
 * quick settings tile; confirming stores the box and opens the entrance, cancelling only closes.
 */
public class PrivacyMomentDialogActivity extends Activity {
    public static final int DEFAULT_CODE = 0;

    private static final String TAG = "PrivacyMomentDialogActivity";

    public AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View dialogView = View.inflate(this, R.layout.privacymoment_enter_dialog, null);
        HwCheckBox checkBox = dialogView.findViewById(R.id.privacymoment_not_ask_again);
        alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.privacymoment_enter_title)
                .setView(dialogView)
                .setPositiveButton(R.string.privacymoment_btn_enter,
                        new DialogClickListener(3, this, checkBox))
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    PrivacyMomentReport.reportScene2019Op1(1);
                    dialog.dismiss();
                })
                .create();
        // The activity only carries the dialog, so it closes with it.
        alertDialog.setOnDismissListener(dialog -> finish());
        alertDialog.show();
        Logger2.logInfo(TAG, "onCreate show dialog");
    }

    @Override
    protected void onDestroy() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.setOnDismissListener(null);
            alertDialog.dismiss();
        }
        super.onDestroy();
    }
}
