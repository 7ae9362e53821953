package applock.password;

import android.os.Bundle;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * BasePasswordFragment as the app-lock verify screens name it: the check is verifyPassword, a
 * drawn pattern goes to onPasswordChanged, a wrong password to handleWrongPassword, Back to
 * onNeedsDismiss, and the mode is the input mode. "resumed" and "inputMode" mirror isViewReady and
 * mode.
 */
public abstract class AppLockBaseFragment extends BasePasswordFragment {
    public boolean resumed = false;
    public int inputMode;
    /** Whether the host window has focus; kept by the host. */
    public boolean hasWindowFocus = true;
    /** True from startAuthenticate until the screen pauses. */
    public final AtomicBoolean isAuthenticating = new AtomicBoolean(false);

    public int getInputMode() {
        return super.getMode();
    }

    public abstract String getAuthTitle();

    public abstract int getLayoutId();

    public abstract int getTitleRes();

    public abstract void onPasswordChanged(String password);

    public abstract void onNeedsDismiss();

    public abstract void verifyPassword(String password);

    /**
     * Whether the screen offers a skip in place of "forgot password".
     */
    public boolean isSkipEnabled() {
        return false;
    }

    @Override
    public final int getMode() {
        return getInputMode();
    }

    @Override
    public final String getHint() {
        return getAuthTitle();
    }

    @Override
    public final int getLayoutResId() {
        return getLayoutId();
    }

    @Override
    public final int getTitleResId() {
        return getTitleRes();
    }

    @Override
    public final void onCancel() {
        onNeedsDismiss();
    }

    @Override
    public final void onPasswordAsyncCheck(String password) {
        onPasswordChanged(password);
    }

    @Override
    public final void onPasswordSubmitted(String password) {
        verifyPassword(password);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMode = mode;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        if (inputController.forgetPasswordView != null && !isSkipEnabled()) {
            inputController.forgetPasswordView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = isViewReady;
    }

    @Override
    public void onPause() {
        isAuthenticating.set(false);
        super.onPause();
    }

    /**
     * (Re)starts the password input: empty, without error, keyboard up for typed passwords.
     */
    public void startAuthenticate() {
        isAuthenticating.set(true);
        refreshPasswordView();
    }

    public final void handleWrongPassword() {
        onVerifyFailed();
    }

    public final void refreshInput() {
        refreshPasswordView();
    }
}
