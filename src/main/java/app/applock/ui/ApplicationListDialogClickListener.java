/*
 * Handles the choice that records OP "0" on the face and fingerprint bind dialogs of
 * ApplicationListActivity. The bind listeners record OP "1" under the same event ids.
 */
package app.applock.ui;

import android.content.DialogInterface;

import com.hihonor.securitycenter.applock.password.setting.ApplicationListActivity;

import app.stat.StatParams;
import stat.client.NorleLor;

public final class ApplicationListDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ApplicationListActivity activity;

    public ApplicationListDialogClickListener(ApplicationListActivity applicationListActivity, int mode) {
        this.mode = mode;
        this.activity = applicationListActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        // Mode 0 is the face dialog: it records event 2624, then sends handler message 1 only when
        // notifyAfterFaceDialog is set. Any other mode is the fingerprint dialog: event 2623, then
        // message 2 when notifyAfterFingerprintDialog is set. Nothing is bound on this path.
        if (this.mode == 0) {
            ApplicationListActivity applicationListActivity = this.activity;
            NorleLor.statEventValues(2624, StatParams.constructParams("OP", "0"));
            if (applicationListActivity.notifyAfterFaceDialog) {
                applicationListActivity.handler.sendEmptyMessage(1);
                return;
            }
            return;
        }
        ApplicationListActivity applicationListActivity = this.activity;
        NorleLor.statEventValues(2623, StatParams.constructParams("OP", "0"));
        if (applicationListActivity.notifyAfterFingerprintDialog) {
            applicationListActivity.handler.sendEmptyMessage(2);
        }
    }
}
