/*
 * Handles a button click on a tips dialog according to mode. Mode 0 delegates to
 * MaliciousTipsDialog.onKnowButtonClick. Any other mode logs a confirm message and records stat
 * event 9990 for the package.
 */
package com.hihonor.securitycenter.antivirus.securitythreats.ui;

import android.content.DialogInterface;

import app.log.HwLog2;
import messages.StatMessages;
import stat.client.NorleLor;
import app.stat.StatParams;

import kotlin.jvm.internal.Intrinsics;

public final class TipsDialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final String packageName;

    public TipsDialogClickListener(String packageName, int mode) {
        this.mode = mode;
        this.packageName = packageName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                MaliciousTipsDialog.onKnowButtonClick(packageName, dialog, which);
                return;
            default:
                String pkg = this.packageName;
                HwLog2.infoLog("StatActionImper", StatMessages.CONFIRM);
                // The PKG and OP key/value pairs make up the single event parameter, with OP fixed
                // at 0 on this path.
                String statParam = StatParams.constructParams("PKG", pkg, "OP", "0");
                String[] params = new String[1];
                // If constructParams returned null, this throws NullPointerException and the event
                // is never sent.
                Intrinsics.checkNotNullExpressionValue(statParam, "statParam");
                params[0] = statParam;
                NorleLor.statEventValues(9990, params);
                return;
        }
    }
}
