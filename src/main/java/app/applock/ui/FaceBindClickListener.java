/*
 * Handles agreeing to bind face unlock in ApplicationListActivity's dialog. It records event 2624
 * with OP "1", then either binds at once or sends the user to password verification first.
 */
package app.applock.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.hihonor.securitycenter.applock.password.setting.ApplicationListActivity;
import com.hihonor.systemmanager.R;

import app.stat.StatParams;
import applock.util.ActivityIntents;
import applock.util.BiometricBindUtils;
import applock.util.BiometricIdBindUtils;
import stat.client.NorleLor;

public final class FaceBindClickListener implements DialogInterface.OnClickListener {
    public final ApplicationListActivity activity;

    public FaceBindClickListener(ApplicationListActivity applicationListActivity) {
        this.activity = applicationListActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        NorleLor.statEventValues(2624, StatParams.constructParams("OP", "1"));
        boolean bindNow = false;
        // Password types 128 and 8 bind immediately; any other type on Marshmallow or later must
        // verify the password first.
        if (this.activity.passwordType == 128 || this.activity.passwordType == 8) {
            bindNow = true;
        }
        if (!bindNow && BiometricIdBindUtils.isMarshmallowOrLater()) {
            // The pending flag is set before verification starts with request code 25, and the
            // bind dialog is hidden; nothing is bound on this path yet.
            this.activity.faceBindPending = true;
            ActivityIntents.startVerifyPassword(this.activity, 25);
            if (this.activity.bindDialog != null) {
                this.activity.bindDialog.hide();
                return;
            }
            return;
        }
        // Direct path: store the face binding, show a success toast, and post handler message 1
        // only if notifyAfterFaceDialog asks for it.
        BiometricBindUtils.setFaceBind(this.activity.appContext, true);
        Toast.makeText(this.activity.appContext, R.string.app_lock_reverse_bind_face_success_toast, Toast.LENGTH_SHORT).show();
        if (this.activity.notifyAfterFaceDialog) {
            this.activity.handler.sendEmptyMessage(1);
        }
    }
}
