/*
 * Receives the result of the hidden checkPasswordByType call. On success it passes the password to
 * AppLockPwdUtils.clearString and sets AnswerStore state 2, as PasswordCheckTask does, then
 * forwards the outcome to the ResultCallback if there is one.
 */
package app.applock;

import app.crypto.AnswerStore;
import app.crypto.AppLockPwdUtils;

import com.hihonor.android.widget.LockPatternCheckerEx;

public final class PatternCheckCallback implements LockPatternCheckerEx.OnCheckCallback {
    public final LockPatternHelper.ResultCallback callback;
    public final String password;

    public PatternCheckCallback(String password, LockPatternHelper.ResultCallback resultCallback) {
        this.password = password;
        this.callback = resultCallback;
    }

    @Override
    public final void onChecked(boolean success, int timeout) {
        String password = this.password;
        LockPatternHelper.ResultCallback resultCallback = this.callback;
        if (success) {
            AppLockPwdUtils.clearString(password);
            AnswerStore.setState(2);
        }
        if (resultCallback != null) {
            resultCallback.onResult(success);
        }
    }
}
