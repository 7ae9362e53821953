/*
 * Dialog button listener that drives RequestAuthActivity by type: 0 starts authentication and 1
 * cancels it. Any other type sets useFingerprint and then starts authentication.
 */
package sms.auth.ui;

import android.content.DialogInterface;

import com.hihonor.securitycenter.permission.ui.activity.smsauth.RequestAuthActivity;

public final class RequestAuthClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final RequestAuthActivity activity;

    public RequestAuthClickListener(RequestAuthActivity requestAuthActivity, int type) {
        this.type = type;
        this.activity = requestAuthActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The which argument is ignored, so the same action runs whichever dialog button was
        // pressed.
        RequestAuthActivity requestAuthActivity = this.activity;
        switch (this.type) {
            case 0:
                requestAuthActivity.startAuthActivity();
                return;
            case 1:
                requestAuthActivity.cancelAuth();
                return;
            default:
                // The flag is set before the call, so it is already true while startAuthActivity
                // runs.
                requestAuthActivity.useFingerprint = true;
                requestAuthActivity.startAuthActivity();
                return;
        }
    }
}
