/*
 * Drives the two steps of SetPasswordAndBindActivity: step 1 opens password setup, and step 2
 * binds, then closes with a success result.
 */
package app.applock3;

import android.app.Activity;
import android.content.Intent;

import com.hihonor.securitycenter.applock.password.SetPasswordAndBindActivity;
import com.hihonor.securitycenter.applock.password.setting.SetPasswordActivity;

import ui.StepListener;

public final class SetPasswordBindCallback implements StepListener {

    public final SetPasswordAndBindActivity activity;

    public SetPasswordBindCallback(SetPasswordAndBindActivity setPasswordAndBindActivity) {
        this.activity = setPasswordAndBindActivity;
    }

    @Override
    public final void onStep(int step) {
        SetPasswordAndBindActivity setPasswordAndBindActivity = this.activity;
        // Any step other than 1 or 2 is ignored.
        if (step == 1) {
            Intent trans = new Intent(setPasswordAndBindActivity, SetPasswordActivity.class);
            trans.putExtra("setpasswordReason", "fromBind");
            trans.putExtra("initFromBind", true);
            // The activity gets the outcome of password setup under request code 4 in
            // onActivityResult.
            setPasswordAndBindActivity.startActivityForResult(trans, 4);
        } else if (step == 2) {
            setPasswordAndBindActivity.bindFingerOrFace(2);
            Intent intentRet = new Intent();
            intentRet.putExtra("isSuccess", true);
            // The result is set before finish so that the caller receives RESULT_OK with isSuccess
            // true.
            setPasswordAndBindActivity.setResult(Activity.RESULT_OK, intentRet);
            setPasswordAndBindActivity.finish();
        }
    }
}
