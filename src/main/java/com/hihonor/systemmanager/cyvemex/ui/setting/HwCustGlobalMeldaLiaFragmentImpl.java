package com.hihonor.systemmanager.cyvemex.ui.setting;

import android.content.DialogInterface;
import android.text.TextUtils;

import app.log.HwLog2;

/**
 * Customization of the data plan settings screen (MeldaLiaFragment) for global builds: the buttons
 * of the dialogs it shows for a SIM card. The shared dialog listeners hand the clicks on here, with
 * the IMSI of the card when the dialog has one.
 */
public class HwCustGlobalMeldaLiaFragmentImpl {
    private static final String TAG = "HwCustGlobalMeldaLiaFragmentImpl";

    /** A click in a card's dialog; imsi names the card the dialog was shown for. */
    public static void handleDialogClick(HwCustGlobalMeldaLiaFragmentImpl cust, String imsi, DialogInterface dialog,
            int which) {
        HwLog2.infoLog(TAG, "card dialog click: " + which + ", has card: " + !TextUtils.isEmpty(imsi));
        onDialogClick(dialog, which);
    }

    /** Any button closes the dialog. */
    public static void onDialogClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
