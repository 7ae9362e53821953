/*
 * Checks a pattern against the lock screen on an AsyncTask worker thread and reports the outcome
 * on the main thread. On a match, the password string is passed to AppLockPwdUtils.clearString and
 * AnswerStore state is set to 2 before the callback runs.
 */
package app.applock;

import android.os.AsyncTask;

import app.crypto.AnswerStore;
import app.crypto.AppLockPwdUtils;

public final class PasswordCheckTask extends AsyncTask<Void, Void, Boolean> {
    public final LockPatternHelper.ResultCallback callback;
    public final LockPatternHelper helper;
    public final String password;
    public final int userId;

    public PasswordCheckTask(LockPatternHelper lockPatternHelper, String password, int userId, LockPatternHelper.ResultCallback resultCallback) {
        this.helper = lockPatternHelper;
        this.password = password;
        this.userId = userId;
        this.callback = resultCallback;
    }

    @Override
    public final Boolean doInBackground(Void[] params) {
        // A blocking check, which is why it runs in doInBackground and not on the main thread.
        return Boolean.valueOf(LockPatternHelper.getLockPatternUtils(this.helper).checkPattern(this.password, this.userId));
    }

    @Override
    public final void onPostExecute(Boolean isPatternMatched) {
        if (isPatternMatched.booleanValue()) {
            AppLockPwdUtils.clearString(this.password);
            AnswerStore.setState(2);
        }
        LockPatternHelper.ResultCallback resultCallback = this.callback;
        // A null callback is allowed; the match side effects still happen.
        if (resultCallback != null) {
            resultCallback.onResult(isPatternMatched.booleanValue());
        }
    }
}
