/*
 * Both buttons show the soft input and then post a FinishActivityRunnable after 150 ms, kind 1 for
 * finish and kind 0 for cancel.
 */
package app.applock.ui;

import applock.password.BaseVerifyFragment;

/**
 * 完成视图
 */
public final class PasswordProtectFinishFragment extends BaseVerifyFragment {

    @Override
    public void onFinishClicked() {
        showSoftInput();
        uiHandler.postDelayed(new FinishActivityRunnable(this, 1), 150);
    }

    @Override
    public void onCancelClicked() {
        showSoftInput();
        uiHandler.postDelayed(new FinishActivityRunnable(this, 0), 150);
    }
}
