/*
 * Fragment for entering the app-lock custom PIN, in one of two modes fixed at construction. The
 * input mode is always 1, and the title, layout and action-bar title are the same in both modes. A
 * PIN accepted by AppLockPwdUtils.verifyPin6Password records a face bind (mode 0) or a fingerprint
 * bind (any other mode) in BiometricBindUtils. It then tells a PanelCallback host activity that
 * item 128 changed. A rejected PIN goes to handleWrongPassword.
 */
package app.applock3;

import android.app.Activity;

import applock.password.AppLockBaseFragment;

import applock.util.BiometricBindUtils;

import app.crypto.AppLockPwdUtils;

import com.hihonor.systemmanager.R;

import ui.PanelCallback;

public final class EnterAppLockFragment extends AppLockBaseFragment {

    public final int mode;

    public EnterAppLockFragment(int mode) {
        this.mode = mode;
    }

    @Override
    public final int getInputMode() {
        return 1;
    }

    @Override
    public String getAuthTitle() {
        switch (mode) {
            case 0:
                return getResources().getString(R.string.applock_verifyapplock_title_with_custompwd);
            default:
                return getResources().getString(R.string.applock_verifyapplock_title_with_custompwd);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_lock_set_password;
    }

    @Override
    public int getTitleRes() {
        return R.string.ActionBar_EnterAppLock_Title;
    }

    /**
     * Each change of the typed text triggers no action here.
     */
    @Override
    public void onPasswordChanged(String password) {
    }

    @Override
    public void onNeedsDismiss() {
    }

    @Override
    public void verifyPassword(String password) {
        switch (mode) {
            case 0:
                if (!AppLockPwdUtils.verifyPin6Password(context, password)) {
                    handleWrongPassword();
                    break;
                } else {
                    // In mode 0 the face bind is recorded even when the activity is not a
                    // PanelCallback; in other modes the fingerprint bind below happens only inside
                    // the instanceof check.
                    BiometricBindUtils.setFaceBind(context, true);
                    Activity activity = getActivity();
                    if ((activity instanceof PanelCallback)) {
                        ((PanelCallback) activity).onItemChanged(128, false);
                    }
                }
                break;
            default:
                if (AppLockPwdUtils.verifyPin6Password(context, password)) {
                    Activity activity = getActivity();
                    if ((activity instanceof PanelCallback)) {
                        BiometricBindUtils.setFingerprintBind(context, true);
                        ((PanelCallback) activity).onItemChanged(128, false);
                    }
                } else {
                    handleWrongPassword();
                }
        }
    }

    @Override
    public void onResume() {
        switch (mode) {
            case 0:
                super.onResume();
                // resumed is read after super.onResume, so it reflects the base class's state once
                // resuming has been handled.
                if (super.resumed) {
                    refreshInput();
                    return;
                }
                return;
            default:
                super.onResume();
                if (super.resumed) {
                    refreshInput();
                    return;
                }
                return;
        }
    }
}
