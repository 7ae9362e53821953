/*
 * Both buttons record a stat event, show the soft input and post a PasswordInitRunnable after 150
 * ms. Kind 0 saves and enables, and kind 1 cancels. That runnable ends the flow through
 * finishWithResult.
 */
package app.applock.ui;

import android.app.Activity;

import applock.password.BaseVerifyFragment;
import stat.client.NorleLor;

/**
 * 密码保护初始化视图 保存传入的密码并启用应用锁
 */
public final class PasswordProtectInitFragment extends BaseVerifyFragment {

    @Override
    public void onFinishClicked() {
        NorleLor.statSingle(2603);
        showSoftInput();
        uiHandler.postDelayed(new PasswordInitRunnable(this, 0), 150);
    }

    @Override
    public void onCancelClicked() {
        NorleLor.statSingle(2602);
        showSoftInput();
        uiHandler.postDelayed(new PasswordInitRunnable(this, 1), 150);
    }

    public void finishWithResult(int resultCode) {
        Activity activity = getActivity();
        // A detached fragment sets no result and finishes nothing.
        if (activity != null) {
            activity.setResult(resultCode);
            activity.finish();
        }
    }
}
