/*
 * Runs the deferred step of the verify screen. Kind 0, posted on cancel, only closes the activity.
 * Any other kind, posted after a correct answer, starts ResetPasswordAfterVerifyActivity with
 * trustStarter set. It then clears the answer data stored under _APPLOCK_ANSWER and closes the
 * current activity.
 */
package app.applock.ui;

import android.content.Intent;

import com.hihonor.securitycenter.applock.password.setting.ResetPasswordAfterVerifyActivity;
import app.crypto.AnswerStore;

/**
 * 处理密码保护验证事件 Runnable
 */
public final class ResetPasswordRunnable implements Runnable {
    public final int kind;

    public final PasswordProtectVerifyFragment owner;

    public ResetPasswordRunnable(PasswordProtectVerifyFragment passwordProtectVerifyFragment, int kind) {
        this.kind = kind;
        this.owner = passwordProtectVerifyFragment;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // 取消操作，直接退出
                if (this.owner.getActivity() != null) {
                    this.owner.getActivity().finish();
                    return;
                }
                return;
            default:
                // 重置密码，跳转到重置密码页面
                PasswordProtectVerifyFragment fragment = this.owner;
                Intent intent = new Intent(fragment.getActivity(), ResetPasswordAfterVerifyActivity.class);
                intent.putExtra("trustStarter", true);
                fragment.startActivityForResult(intent, 1);
                // The answer data is cleared only after the reset screen has been launched, and
                // the verify activity finishes last.
                AnswerStore.clearAnswer(fragment.appContext, "_APPLOCK_ANSWER");
                if (this.owner.getActivity() != null) {
                    this.owner.getActivity().finish();
                    return;
                }
                return;
        }
    }
}
