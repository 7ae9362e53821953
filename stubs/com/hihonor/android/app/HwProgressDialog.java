/*
 * Stand-in for com.hihonor.android.app.HwProgressDialog (the vendor's themed progress dialog): a
 * plain android.app.ProgressDialog.
 */
package com.hihonor.android.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class HwProgressDialog extends ProgressDialog {
    public HwProgressDialog(Context context) {
        super(context);
    }

    public View getCancelButton() {
        return getButton(DialogInterface.BUTTON_NEGATIVE);
    }
}
