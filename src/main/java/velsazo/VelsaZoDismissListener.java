/*
 * When the dialog is dismissed, clears the service's dialog reference. If the service has not yet
 * handled a result, it reports result code 2 through handleResult; otherwise nothing more is done.
 */
package velsazo;

import android.content.DialogInterface;

import com.hihonor.securitycenter.permission.service.holddialog.HoldDialogShowService;

import app.log2.Logger2;

public final class VelsaZoDismissListener implements DialogInterface.OnDismissListener {

    public final HoldDialogShowService service;

    public VelsaZoDismissListener(HoldDialogShowService velsaZoShowService) {
        this.service = velsaZoShowService;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Logger2.info("HoldDialogShowService", "onDismiss:" + dialogInterface);
        service.dialog = null;
        if (!service.isResultHandled) {
            service.handleResult(2);
        }
    }
}
