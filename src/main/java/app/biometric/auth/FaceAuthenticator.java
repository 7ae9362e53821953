/*
 * Drives face unlock through the face recognition manager behind the TaskController interface, and
 * reports outcomes to a TaskListener. handleEvent starts an attempt and arms an 8-second timeout.
 * The recognition callback filters events by request id, maps each result code to a message and
 * posts it to a handler on the main looper, where listener calls and most state changes happen.
 * The state moves through a StateHolder via StateMachine. The public methods, the callback and the
 * handler share the request id, the extras bundle and two retry flags. init must run before
 * handleEvent, and release ends the session.
 */
package app.biometric.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.hihonor.android.facerecognition.FaceRecognizeManager;

import applock.util.AppLockLogger;
import applock.util.BiometricIdBindUtils;
import app.biometric.BiometricApiManager;
import app.state.StateHolder;
import app.state.StateMachine;
import auth.AuthEvent;
import auth.AuthType;
import auth.AuthenticatorClient;
import task2.TaskController;
import task2.TaskListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * switch state 使用过程
 * no_init(初始化) --> idle --> authenticating(认证中) --> authenticated(认证成功) --> no_init(销毁)
 * --> cancelling(用户主动终止) --> canceled --> idle --> no_init(销毁)
 * --> lockout(认证失败次数过多被锁定)
 * --> no_init(销毁)
 */
public final class FaceAuthenticator implements TaskController {
    private static final String TAG = "FaceAuthenticator";

    private static final AuthType TYPE = AuthType.FACE;

    // 线程消息
    private static final int MSG_PROGRESS = 0;
    private static final int MSG_ERROR = 1;
    private static final int MSG_LOCKOUT = 2;
    private static final int MSG_RESULT_FAIL = 3;
    private static final int MSG_RESULT_CANCELED = 4;
    private static final int MSG_ON_AUTH_TIME_OUT = 5;
    private static final int MSG_RETRY_AUTH = 6;

    private static final int RETRY_AUTH_DELAY_TIME = 2 * 1000; // 失败重试等待时间

    /**
     * Milliseconds between an accepted authenticate call and the 10002 timeout report; any
     * accepted callback event or cancel removes the pending timeout first.
     */
    private static final int TIMEOUT_DELAY_MILLIS = 8 * 1000;

    private final FaceRecognizeManager mFaceRecognizeManager;
    /**
     * Starts in no_init and init moves it to idle; every later change goes through switchState,
     * except the direct resets in release and on result code 5.
     */
    private final StateHolder mState = new StateHolder("no_init");
    /**
     * Bound to the main looper, so listener callbacks and the timeout and retry timers run on the
     * main thread whichever thread the recognition callback uses.
     */
    private final AuthHandler mHandler = new AuthHandler(Looper.getMainLooper());

    /**
     * Written by handleEvent, compared in the callback to drop stale events, and reused by cancel
     * and by the retry replay.
     */
    private volatile int mReqId;
    /**
     * Kept only so the delayed retry can call handleEvent again with the same arguments.
     */
    private volatile Bundle mAuthExtrasBundle;
    private final TaskListener mCallback;
    /**
     * True while a retry for result 13 is pending or running, so a second 13 is reported instead
     * of retried again.
     */
    private volatile boolean mIsScheduledRetryAuth;
    /**
     * Set only around the handler's replay of handleEvent, so that call keeps
     * mIsScheduledRetryAuth instead of clearing it.
     */
    private volatile boolean mIsRetryReplay;

    public FaceAuthenticator(Context context, AuthenticatorClient.AuthCallback listener) {
        mFaceRecognizeManager = new FaceRecognizeManager(context, new FaceCallback());
        mCallback = listener;
    }

    @Override
    public AuthType getSession() {
        return TYPE;
    }

    @Override
    public boolean isActive() {
        AppLockLogger.logInfo(TAG, "hasEnrolledData");
        // With face recognition disabled this reports inactive without querying the manager;
        // otherwise it is active when at least one enrolled face id exists.
        if (!BiometricApiManager.faceRecognitionEnabled) {
            return false;
        }
        List<Integer> ids = getIds();
        return ids != null && !ids.isEmpty();
    }

    @Override
    public int getState() {
        // Remaining attempt count from the manager; handleResult treats 0 as lockout.
        return mFaceRecognizeManager.getRemainingNum();
    }

    @Override
    public boolean cancel() {
        AppLockLogger.logInfo(TAG, "cancel reqId=", mReqId);
        // Clearing the retry flag and both timers first stops a queued retry or timeout from
        // reaching the listener after the cancel.
        mIsScheduledRetryAuth = false;
        mHandler.removeMessages(MSG_RETRY_AUTH);
        mHandler.removeMessages(MSG_ON_AUTH_TIME_OUT);
        // Switching to cancelling before the manager call makes handleResult drop any result
        // arriving in between; the manager's cancel event (status 2) later moves the state to
        // canceled.
        switchState("cancelling");
        int ret = mFaceRecognizeManager.cancelAuthenticate(mReqId);
        // True only when the manager returns 0 for the cancel request.
        return ret == 0;
    }

    @Override
    public boolean handleEvent(int reqId, Bundle authExtrasBundle) {
        mReqId = reqId;
        mAuthExtrasBundle = authExtrasBundle;
        // Only an external call resets the retry flag; during the handler's replay it stays true,
        // so a repeated code 13 is reported rather than retried.
        if (!mIsRetryReplay) {
            mIsScheduledRetryAuth = false;
        }

        // A direct call supersedes any retry still waiting on the handler.
        mHandler.removeMessages(MSG_RETRY_AUTH);
        AppLockLogger.logInfo(TAG, "requestAuthenticate reqId=", reqId);
        int ret = mFaceRecognizeManager.authenticate(
                mReqId, 0,
                null);
        // A nonzero result from the manager leaves the state and timers untouched and returns
        // false, so no timeout is armed for a rejected request.
        if (ret == 0) {
            mHandler.removeMessages(MSG_ON_AUTH_TIME_OUT);
            // Removing first keeps a single pending timeout, restarted at 8000 ms for each
            // accepted request.
            mHandler.sendEmptyMessageDelayed(MSG_ON_AUTH_TIME_OUT, TIMEOUT_DELAY_MILLIS);
            switchState("authenticating");
            return true;
        }
        return false;
    }

    @Override
    public String getName() {
        String state = mState.state;
        return state;
    }

    @Override
    public long getDelay() {
        return mFaceRecognizeManager.getRemainingTime();
    }

    @Override
    public List<Integer> getIds() {
        if (!BiometricApiManager.faceRecognitionEnabled) {
            return new ArrayList<>();
        }
        int[] handles = mFaceRecognizeManager.getEnrolledFaceIDs();
        if (handles == null) {
            return Collections.EMPTY_LIST;
        }
        return Arrays.stream(handles).boxed().collect(Collectors.toList());
    }

    @Override
    public void reset() { // 重置超时时间
        AppLockLogger.logInfo(TAG, "resetTimeout");
        // getPriority returns the lockout mode read by reflection; mode 2 skips the timeout reset
        // entirely.
        if (getPriority() == 2) { // 永久禁用
            AppLockLogger.logInfo(TAG, "Face is permanently disable");
            return;
        }
        mFaceRecognizeManager.resetTimeout();
    }

    @Override
    public int getPriority() {
        try {
            // getLockoutMode is looked up by reflection on each call; a missing method, an access
            // failure, an exception inside it or a non-Integer result all give 0.
            Method method = FaceRecognizeManager.class.getDeclaredMethod("getLockoutMode");
            Object object = method.invoke(mFaceRecognizeManager);
            return object instanceof Integer ? (int) object : 0;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            AppLockLogger.logError(TAG, "getLockoutMode:" + e.getMessage());
            return 0;
        }
    }

    @Override
    public void init() {
        AppLockLogger.logInfo(TAG, "init");
        mFaceRecognizeManager.init();
        // The manager is initialised and the state leaves no_init, which handleEvent needs first.
        switchState("idle");
    }

    @Override
    public void release() {
        AppLockLogger.logInfo(TAG, "release");
        mFaceRecognizeManager.release();
        // Resets the state holder directly instead of through the transition table.
        mState.reset();
    }

    @Override
    public String toString() {
        return TAG;
    }

    private void switchState(String stateName) {
        // The transition runs as an argument of the log call, so this line both changes the state
        // and logs whether the transition table allowed it; removing the logging would remove the
        // transition.
        AppLockLogger.logInfo(TAG, "switchNextState: (", mState.state, ") --> (", stateName,
                ") success:", StateMachine.transition(StateMachine.transitions, mState, stateName));
    }

    private final class FaceCallback implements FaceRecognizeManager.FaceRecognizeCallback {
        @Override
        public void onCallbackEvent(int reqId, int authOrEnrollOrRecogOrDetectOrCloudEnroll,
                                    int taskStatusOrFaceStatusOrDebugResult, int extraInfoOrFaceId) {
            // For status 6 the fourth value is the face id passed on as a success result, and it
            // is logged as * instead.
            AppLockLogger.logInfo(TAG, "onCallbackEvent", " reqId=", reqId, " type=",
                    authOrEnrollOrRecogOrDetectOrCloudEnroll, " code=", taskStatusOrFaceStatusOrDebugResult,
                    " errorCode=",
                    taskStatusOrFaceStatusOrDebugResult == 6
                            ? "*" : extraInfoOrFaceId);
            // 只处理当前请求的认证事件
            boolean ignore = false;
            // Only type 2 events for the current request id pass. On Marshmallow or later, status
            // 1 with extra value 0 is also dropped; otherwise it would reach handleResult as error
            // 0, which means success.
            switch (authOrEnrollOrRecogOrDetectOrCloudEnroll) {
                case 2:
                    if (reqId != mReqId) {
                        AppLockLogger.logWarn(TAG,
                                "ignore for not the same reqId mReqId=" + mReqId);
                        ignore = true;
                    } else if (BiometricIdBindUtils.isMarshmallowOrLater()
                            && taskStatusOrFaceStatusOrDebugResult == 1 && extraInfoOrFaceId == 0) {
                        ignore = true;
                    }
                    break;
                default:
                    ignore = true;
                    break;
            }
            if (ignore) {
                return;
            }
            // Any accepted event ends the wait, so the 8-second timeout is withdrawn before
            // dispatching.
            mHandler.removeMessages(MSG_ON_AUTH_TIME_OUT);
            // Status 1 carries an error code and status 6 a face id; both go through handleResult
            // with the arguments swapped, so handleResult(0, id) is success. Status 2 is the
            // manager's cancel confirmation.
            switch (taskStatusOrFaceStatusOrDebugResult) {
                case 1:
                    handleResult(extraInfoOrFaceId, 0);
                    break;
                case 2:
                    switchState("canceled");
                    // The listener is told only if the state is still canceled when the handler
                    // runs.
                    mHandler.obtainMessage(MSG_RESULT_CANCELED).sendToTarget();
                    break;
                case 6:
                    handleResult(0, extraInfoOrFaceId);
                    break;
                default:
                    break;
            }
        }

        private void handleResult(int error, int id) {
            // Results arriving after cancel() are dropped, so the caller sees only the cancel
            // outcome.
            if ("cancelling".equals(mState.state)) {
                return;
            }
            Message message;
            switch (error) {
                case 0:
                    switchState("authenticated");
                    // Both args carry the face id; the handler reads arg1 as the biometricId.
                    message = mHandler.obtainMessage(MSG_PROGRESS, id, id);
                    break;
                case 5:
                    // Resets the state holder directly rather than through a transition; the
                    // handler then reports 10000.
                    mState.reset();
                    message = mHandler.obtainMessage(MSG_RESULT_FAIL);
                    break;
                case 8:
                    switchState("lockout");
                    message = mHandler.obtainMessage(MSG_LOCKOUT);
                    break;
                case 13:
                    // 首次出现时延迟重试认证
                    if (!mIsScheduledRetryAuth) {
                        mIsScheduledRetryAuth = false;
                        mHandler.removeMessages(MSG_RETRY_AUTH);
                        mIsScheduledRetryAuth = true;
                        // Example: the first 13 sets the flag and posts MSG_RETRY_AUTH after 2000
                        // ms without telling the listener; the replayed handleEvent keeps the
                        // flag, so a second 13 falls through to MSG_ERROR with 13 and clears it.
                        mHandler.sendEmptyMessageDelayed(MSG_RETRY_AUTH, RETRY_AUTH_DELAY_TIME);
                        return;
                    }
                    mIsScheduledRetryAuth = false;
                    mHandler.removeMessages(MSG_RETRY_AUTH);
                    message = mHandler.obtainMessage(MSG_ERROR, error, error);
                    break;
                case 2:
                    // Error 2 keeps the session in cancelling; the handler reports it and returns
                    // without moving to idle.
                    switchState("cancelling");
                    message = mHandler.obtainMessage(MSG_ERROR, error, error);
                    break;
                default:
                    int remainingNum = mFaceRecognizeManager.getRemainingNum();
                    if (remainingNum == 0) { // 锁定
                        // The handler, not this method, switches to lockout and reports 10001;
                        // returning skips the shared send below.
                        mHandler.obtainMessage(MSG_LOCKOUT).sendToTarget();
                        return;
                    }
                    // 识别失败，可重试
                    switchState("authenticated");
                    message = mHandler.obtainMessage(MSG_ERROR, error, error);
                    break;
            }
            // Each branch that falls through posts one message; the first occurrence of 13 and the
            // lockout shortcut return before this.
            message.sendToTarget();
        }
    }

    private final class AuthHandler extends Handler {
        AuthHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // arg1 holds the error code for MSG_ERROR and the face id for MSG_PROGRESS.
            int error = msg.arg1;
            switch (msg.what) {
                case MSG_PROGRESS:
                    AuthEvent.Builder builderResult =
                            new AuthEvent.Builder(TYPE, 0);
                    // A success is delivered through onAttach with the face id and the current
                    // request id, after which the state returns to idle for the next attempt.
                    builderResult.extras.putInt("biometricId", msg.arg1);
                    builderResult.extras.putInt("reqId", mReqId);
                    AuthEvent.BiometricInfo biometricInfo = builderResult.build().biometricInfo;
                    mCallback.onAttach(biometricInfo);
                    switchState("idle");
                    break;

                case MSG_ERROR:
                    // Errors 3 and 4 go to onAuthenticateFailed; every other code is passed raw to
                    // onProgress.
                    if (error == 3 || error == 4) {
                        mCallback.onAuthenticateFailed(TYPE);
                    } else {
                        mCallback.onProgress(TYPE, error);
                    }
                    // Code 2 leaves the state at cancelling, as handleResult set it, instead of
                    // returning to idle.
                    if (msg.arg1 == 2) {
                        return;
                    }
                    switchState("idle");
                    break;
                case MSG_LOCKOUT:
                    switchState("lockout");
                    // 10001 is the lockout code, reached both from result 8 and from the
                    // zero-remaining-attempts shortcut.
                    mCallback.onProgress(TYPE, 10001);
                    break;
                case MSG_RESULT_FAIL:
                    // 10000 follows result code 5, for which the state was already reset.
                    mCallback.onProgress(TYPE, 10000);
                    break;
                case MSG_RESULT_CANCELED:
                    // A later state change, such as a new handleEvent moving to authenticating,
                    // makes the cancel stale, and nothing is reported.
                    if ("canceled".equals(mState.state)) {
                        mCallback.onAuthenticateCanceled(TYPE);
                        switchState("idle");
                        // The manager is released after a confirmed cancel, so init must run again
                        // before another handleEvent.
                        release();
                    } else {
                        AppLockLogger.logWarn(TAG,
                            "already switch to other state:" + mState.state);
                    }
                    break;
                case MSG_ON_AUTH_TIME_OUT:
                    // Fires 8000 ms after an accepted request when no matching callback event
                    // arrived; the state is left unchanged.
                    mCallback.onProgress(TYPE, 10002);
                    break;
                case MSG_RETRY_AUTH:
                    // The replay flag is set only for this call and cleared in finally even if
                    // handleEvent throws, so later external calls clear the retry flag again.
                    mIsRetryReplay = true;
                    try {
                        handleEvent(mReqId, mAuthExtrasBundle);
                    } finally {
                        mIsRetryReplay = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
