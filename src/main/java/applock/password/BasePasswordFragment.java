package applock.password;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.systemmanager.R;

import app.applock.LockPatternHelper;
import app.crypto.AppLockPwdUtils;
import app.lock.input.PasswordInputController;
import applock.util.AppLockLogger;
import security.lock.LockType;
import ui.PasswordCallback;

/**
 * Base of the screens that ask for a password once: the app-lock PIN (mode 1) or the lock-screen
 * credential (mode 2, of the lock type the system reports). Subclasses check what is submitted
 * and call onVerifyFailed on a wrong one; the start button leaves through onCancel.
 */
public abstract class BasePasswordFragment extends Fragment {
    private static final String TAG = "BasePasswordFragment";
    public static final int PIN_LENGTH = 6;

    public Context context;
    public int mode;
    public LockType lockType = LockType.NONE;
    public View rootView;
    public PasswordInputController inputController;
    /** True once the input views are set up and the screen was resumed. */
    public boolean isViewReady = false;

    public final PasswordCallback passwordCallback = new PasswordCallbackImpl(this) {
        @Override
        public void onPasswordVerified() {
        }

        @Override
        public void onPasswordSubmitted(String password) {
            BasePasswordFragment.this.onPasswordSubmitted(password);
        }

        @Override
        public void execute() {
            onCancel();
        }
    };

    public abstract String getHint();

    public abstract int getLayoutResId();

    public abstract int getTitleResId();

    public abstract void onCancel();

    /**
     * A drawn pattern, checked off the main thread.
     */
    public abstract void onPasswordAsyncCheck(String password);

    public abstract void onPasswordSubmitted(String password);

    /**
     * 1 the app-lock PIN, 2 the lock-screen credential: the password type app lock uses.
     */
    public int getMode() {
        return AppLockPwdUtils.getPasswordType(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
        mode = getMode();
        lockType = mode == 2 ? LockPatternHelper.getInstance(context).getPasswordType() : LockType.PIN_SIX;
        AppLockLogger.logInfo(TAG, "mode=", mode, " lockType=", lockType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), container, false);
        Activity activity = getActivity();
        if (activity != null && getTitleResId() != 0) {
            activity.setTitle(getTitleResId());
        }
        inputController = new PasswordInputController(activity, mode, lockType == LockType.PIN_FOUR ? 4 : PIN_LENGTH, lockType, false);
        inputController.callback = passwordCallback;
        inputController.patternDetectListener = this::onPasswordAsyncCheck;
        initViews(rootView);
        return rootView;
    }

    public void initViews(View view) {
        inputController.initViews(view);
        if (inputController.authHintView != null) {
            inputController.authHintView.setText(getHint());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isViewReady = inputController != null;
    }

    @Override
    public void onPause() {
        if (inputController != null) {
            inputController.hideKeyboard();
        }
        super.onPause();
    }

    /**
     * Empties the input and its error, and brings up the keyboard for typed passwords.
     */
    public void refreshPasswordView() {
        if (inputController == null) {
            return;
        }
        inputController.clearInput(false);
        inputController.showErrorMessage(null, true, false);
        if (lockType != LockType.PATTERN) {
            inputController.showKeyboard(true);
        }
    }

    /**
     * A wrong password: the input shows the error and starts over.
     */
    public void onVerifyFailed() {
        if (inputController == null) {
            return;
        }
        inputController.showInputError();
        inputController.showErrorMessage(context.getString(R.string.app_lock_password_wrong), false, false);
        inputController.clearInput(false);
    }
}
