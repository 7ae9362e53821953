/*
 * Runs fingerprint authentication through the platform FingerprintManager. An extended manager
 * supplies sensor detection, enrolled ids, remaining attempts, lockout timing and the name of the
 * package currently authenticating. handleEvent starts an attempt with a fresh CancellationSignal
 * unless system UI already holds the sensor. The platform callback then maps success, non-match
 * and error codes onto TaskListener calls and moves a StateHolder through StateMachine
 * transitions. cancel fires the signal and marks the state cancelling, which decides how the
 * resulting cancel error is reported. Request ids are not tracked: 0 is logged and reported.
 */
package app.biometric.auth;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;

import com.hihonor.android.hardware.fingerprint.FingerprintManagerEx;

import applock.util.AppLockLogger;
import app.state.StateHolder;
import app.state.StateMachine;
import auth.AuthEvent;
import auth.AuthType;
import auth.AuthenticatorClient;
import task2.TaskController;
import task2.TaskListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

/**
 * 指纹 切换状态机顺序为： no_init -->  idle -->  authenticating -->  authenticated --> no_init
 * // 认证中销毁   authenticating --> cancelling --> canceled --> no_init
 * // 锁定销毁 lockout --> no_init
 */
public final class FingerprintAuthenticator implements TaskController {
    private static final String TAG = "FingerprintAuthenticator";
    private static final AuthType TYPE = AuthType.FINGERPRINT;
    private final FingerprintManagerEx fingerprintManagerEx;
    private final FingerprintManager fingerprintManager;
    private final TaskListener listener;
    private final StateHolder state = new StateHolder("no_init");
    private final FingerprintCallback authCallback;
    /**
     * Created by each handleEvent and dropped by cancel; null before any attempt or after a
     * cancel.
     */
    private CancellationSignal cancellationSignal;

    public FingerprintAuthenticator(@NonNull Context context, @NonNull AuthenticatorClient.AuthCallback listener) {
        fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        fingerprintManagerEx = new FingerprintManagerEx(context);
        authCallback = new FingerprintCallback();
        this.listener = listener;
    }

    @Override
    public AuthType getSession() {
        return TYPE;
    }

    @Override
    public boolean isActive() {
        // 硬件检测+是否录入数据
        return fingerprintManagerEx.isFingerSensorDetected()
                && fingerprintManagerEx.hasEnrolledFingerprints();
    }

    @Override
    public int getState() {
        // Remaining attempts from the extended manager; the hardware-unavailable error path treats
        // 0 as lockout.
        return fingerprintManagerEx.getRemainingNum();
    }

    @Override
    public boolean cancel() {
        AppLockLogger.logInfo(TAG, "cancel reqId=", 0);
        // The null check covers cancel before any handleEvent and a repeated cancel; the state
        // still moves to cancelling and true is returned either way.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
        switchState("cancelling");
        return true;
    }

    @Override
    public boolean handleEvent(int reqId, Bundle authExtrasBundle) {
        AppLockLogger.logInfo(TAG, "authenticate", " reqId=", reqId);
        // Without a fingerprint service this returns false and the state stays unchanged.
        if (fingerprintManager == null) {
            AppLockLogger.logWarn(TAG, "authenticate mFingerprintManager is null");
            return false;
        }
        // When system UI is the package authenticating, no request is made and false is returned.
        if (isKeyguardAuthenticating()) {
            AppLockLogger.logWarn(TAG,
                    "authenticate: keyguard is still auth. ");
            return false;
        }
        cancellationSignal = new CancellationSignal();
        // Starts without a crypto object; results and errors arrive on authCallback.
        fingerprintManager.authenticate(null, cancellationSignal, 0, authCallback, null);
        // The state moves to authenticating as soon as the request is issued; this method does not
        // learn whether the sensor accepted it.
        switchState("authenticating");
        return true;
    }

    @Override
    public String getName() {
        String state = this.state.state;
        return state;
    }


    @Override
    public long getDelay() {
        return fingerprintManagerEx.getRemainingTime();
    }

    @Override
    public List<Integer> getIds() {
        List<Integer> list = fingerprintManagerEx.getFingerIds();
        // Never returns null: a null id list becomes an empty list.
        return list != null ? list : Collections.emptyList();
    }

    @Override
    public void reset() {
        // Skips the timeout reset while system UI is authenticating.
        if (isKeyguardAuthenticating()) {
            AppLockLogger.logWarn(TAG,
                    "resetTimeout: keyguard is still auth, don't resetTimeout");
        } else {
            fingerprintManagerEx.resetFingerprintTimeout();
        }
    }

    @Override
    public int getPriority() {
        // Always 0; no lockout mode is read for fingerprints.
        return 0;
    }

    @Override
    public void init() {
        AppLockLogger.logInfo(TAG, "init");
        switchState("idle");
    }

    @Override
    public void release() {
        // Assigns no_init directly, bypassing the transition table, and does not cancel a running
        // attempt.
        state.state = "no_init";
    }

    @Override
    public String toString() {
        return TAG;
    }

    private boolean isKeyguardAuthenticating() {
        if (fingerprintManagerEx == null) {
            return false;
        }
        // Only the exact package name com.android.systemui counts; any other value, including
        // null, gives false.
        String authPackage = fingerprintManagerEx.getAuthenticatedPackage();
        AppLockLogger.logInfo(TAG, "isKeyguardAuthenticating: authPackage = " + authPackage);
        return "com.android.systemui".equals(authPackage);
    }

    private void switchState(String stateName) {
        // The transition runs as an argument of the log call, so this line both performs it and
        // logs whether it was allowed.
        AppLockLogger.logInfo(TAG, "switchNextState:(", state.state, ") --> (", stateName,
                ") success:", StateMachine.transition(StateMachine.transitions, state, stateName));
    }

    // 通过反射读取认证结果中指纹的 biometricId，失败时返回 -1
    private static int getAuthFingerBiometricId(FingerprintManager.AuthenticationResult result) {
        // Returns -1 for a null result, a null fingerprint, a non-Integer id or any reflection
        // failure, so callers always get a number.
        if (result == null) {
            return -1;
        }
        try {
            Object fingerprint = FingerprintManager.AuthenticationResult.class.getDeclaredMethod("getFingerprint")
                    .invoke(result);
            // The Fingerprint class and method are resolved before the null check, so a missing
            // class gives -1 through the catch even when the fingerprint is null.
            Method getBiometricId = Class.forName("android.hardware.fingerprint.Fingerprint")
                    .getMethod("getBiometricId");
            if (fingerprint == null) {
                return -1;
            }
            Object biometricId = getBiometricId.invoke(fingerprint);
            return biometricId instanceof Integer ? (Integer) biometricId : -1;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException
                | ClassNotFoundException e) {
            AppLockLogger.logError("BiometricIdBindUtils", "getAuthFingerBiometricId failed");
            return -1;
        }
    }

    private final class FingerprintCallback extends FingerprintManager.AuthenticationCallback {
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            AppLockLogger.logInfo(TAG, "onAuthenticationError errorCode=", errMsgId,
                    " errString=", errString);
            super.onAuthenticationError(errMsgId, errString);
            switch (errMsgId) {
                // The same cancel error counts as a user cancel only if cancel() set cancelling
                // first; otherwise it is reported as 10003. In both cases the state moves to
                // canceled.
                case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
                    if ("cancelling".equals(state.state)) {
                        listener.onAuthenticateCanceled(TYPE);
                    } else {
                        listener.onProgress(TYPE, 10003);
                    }
                    switchState("canceled");
                    break;
                case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
                    switchState("lockout");
                    listener.onProgress(TYPE, 10001);
                    break;
                case FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE:
                    AppLockLogger.logInfo(TAG, "onAuthenticationError getRemainingNum = ",
                            getState());
                    // 10003 is always reported first. Then comes lockout (10001) when no attempts
                    // remain, otherwise onAuthenticateFailed.
                    listener.onProgress(TYPE, 10003);
                    // Only this branch also moves the state to lockout; with attempts left the
                    // state is left as it was.
                    if (getState() == 0) {
                        switchState("lockout");
                        listener.onProgress(TYPE, 10001);
                    } else {
                        listener.onAuthenticateFailed(TYPE);
                    }
                    break;
                // Other error codes are only logged, with no listener call or state change.
                default:
                    break;
            }
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            AppLockLogger.logInfo(TAG, "onAuthenticationFailed");
            // A non-matching finger does not end the attempt, so the state is set back to
            // authenticating before the listener hears of the failure.
            switchState("authenticating");
            listener.onAuthenticateFailed(TYPE);
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            AppLockLogger.logInfo(TAG, "onAuthenticationSucceeded");
            // The id comes from reflection and may be -1; reqId is always 0 because no request id
            // is kept.
            switchState("authenticated");
            AuthEvent.Builder builderResult = new AuthEvent.Builder(TYPE, 0);
            builderResult.extras.putInt("biometricId",
                getAuthFingerBiometricId(result));
            builderResult.extras.putInt("reqId", 0);
            AuthEvent.BiometricInfo biometricInfo = builderResult.build().biometricInfo;
            listener.onAttach(biometricInfo);
        }
    }
}
