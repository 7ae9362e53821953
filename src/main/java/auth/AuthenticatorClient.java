/*
 * Coordinates face and fingerprint authenticators, creating one lazily per type and routing their
 * results to queued requests. Authenticator callbacks go through AuthCallback, which cancels any
 * pending wait, finishes the running requests in the RequestManager and posts a main-thread task
 * to serve waiting ones. A request that arrives while its authenticator is not ready can wait up
 * to 2000 ms in WaitTimeoutTask before failing with error 10004. Lockout countdowns use
 * TimeoutTimers that tick once a second and notify the callbacks held in timerCallbacks.
 */
package auth;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.hihonor.securitycentersdk.SecurityCenterContext;

import app.applock3.BiometricAuthFragment;
import app.biometric.auth.FaceAuthenticator;
import app.biometric.auth.FingerprintAuthenticator;
import app.notification.DispatchConsumer;
import app.dispatch2.ActionDispatcher;
import app.lockout.TimeRemaining;
import app.request.KeyQueue;
import app.request.Request;
import app.request.RequestManager;
import app.helper.LogUtil;
import applock.util.AppLockLogger;
import task2.TaskCallback;
import task2.TaskController;
import task2.TaskListener;
import task2.TaskStateCallback;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @description 生物识别调用客户端
 */
public final class AuthenticatorClient {
    /**
     * This is the single listener handed to every authenticator this client creates, so all of
     * their results flow back here.
     */
    public final AuthCallback callback;
    public Context context;
    /**
     * Maps each AuthType to its TaskController. getAuthenticator fills it on first use, and
     * nothing in this class removes entries.
     */
    public final ConcurrentHashMap authenticators;
    public final Handler handler;
    public final RequestManager requestQueue;
    /**
     * AuthenticatorHandler holds this monitor while enqueuing and cancelling, so readiness checks
     * and queue changes happen together.
     */
    public final Object lock = new Object();
    /**
     * Holds at most one WaitTimeoutTask per AuthType. A present key means a 2000 ms wait is
     * scheduled on handler.
     */
    public final ConcurrentHashMap waitingRequests = new ConcurrentHashMap();
    /**
     * Maps an AuthType to the HashSet of callbacks that are told on each timer tick and when the
     * timer finishes.
     */
    public final ConcurrentHashMap timerCallbacks = new ConcurrentHashMap();
    /**
     * Holds the live TimeoutTimers. An entry is removed when its timer finishes or is cleared.
     */
    public final ConcurrentHashMap timers = new ConcurrentHashMap();

    public AuthenticatorClient(Context context) {
        authenticators = new ConcurrentHashMap();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        handler = mainHandler;
        requestQueue = new RequestManager(mainHandler);
        callback = new AuthCallback(this);
        this.context = context;
    }

    /**
     * Uses the holder idiom: the single shared client is created on first access of instance, with
     * an application-wide context.
     */
    public static final class InstanceHolder {
        public static final AuthenticatorClient instance = new AuthenticatorClient(SecurityCenterContext.getContext());
    }

    /**
     * Returns the cached controller for a type, or creates and caches one. Any type other than
     * FACE gets a fingerprint authenticator.
     */
    @NonNull
    public final TaskController getAuthenticator(AuthType type) {
        if (authenticators.containsKey(type)) {
            return (TaskController) authenticators.get(type);
        }
        TaskController authenticator;
        switch (type) {
            case FACE:
                authenticator = new FaceAuthenticator(context, callback);
                break;
            case FINGERPRINT:
                authenticator = new FingerprintAuthenticator(context, callback);
                break;
            default:
                authenticator = new FingerprintAuthenticator(context, callback);
                break;
        }
        authenticators.put(type, authenticator);
        return authenticator;
    }

    /**
     * Returns true when the controller's state is 0 or its priority is nonzero, and callers treat
     * that as unable to start. For example, state 0 with priority 0 is terminal, while state 3
     * with priority 0 is not.
     */
    public static boolean isTerminal(TaskController task) {
        if ((task.getState() == 0) || (task.getPriority() != 0)) return true;
        return false;
    }

    /**
     * Turns each authenticator result into an AuthEvent that finishes the running requests.
     * Failure, cancel and success also post a DispatchTask, so waiting requests are served after
     * this callback returns.
     */
    public final class AuthCallback implements TaskListener {
        public final AuthenticatorClient client;

        AuthCallback(AuthenticatorClient client) {
            this.client = client;
        }

        @Override
        public void onAuthenticateFailed(AuthType type) {
            // The wait timeout is stopped first, so it cannot also fail the same type with error
            // 10004.
            cancelWait(this.client, type);
            this.client.requestQueue.finishRunning(1, new AuthEvent.Builder(type, 1).build());
            this.client.handler.post(new DispatchTask(this, type, 0));
        }

        @Override
        public void onProgress(AuthType type, int errorCode) {
            // Every progress code becomes an error event that carries the code, and only 10000
            // skips finishRunning.
            AuthEvent.Builder builder = new AuthEvent.Builder(type, 3);
            builder.extras.putInt("errorCode", errorCode);
            AuthEvent event = builder.build();
            switch (errorCode) {
                // Reinitialises the authenticator and drops the waiting requests. It then hands
                // the head of the running queue, if there is one, to a DispatchConsumer with the
                // event instead of finishing that queue.
                case 10000: {
                    TaskController authenticator = this.client.getAuthenticator(type);
                    authenticator.init();
                    this.client.requestQueue.pollWaiting(type);
                    RequestManager queue = this.client.requestQueue;
                    Map running = queue.running;
                    // Creates an empty running queue for the type when none exists, so the peek
                    // below never sees a null queue.
                    if (running.get(type) == null) {
                        running.put(type, new KeyQueue(queue));
                    }
                    Request request = ((KeyQueue) running.get(type)).requests.peek();
                    Optional pending = request == null ? Optional.empty() : Optional.of(request);
                    pending.ifPresent(new DispatchConsumer(this, authenticator, event, 3));
                    return;
                }
                // Code 10001 drops the waiting requests before the running ones are failed.
                case 10001:
                    this.client.requestQueue.pollWaiting(type);
                    break;
                // Code 10002 cancels the authenticator and still finishes the running requests
                // with the error.
                case 10002:
                    this.client.getAuthenticator(type).cancel();
                    break;
                default:
                    break;
            }
            this.client.requestQueue.finishRunning(3, event);
        }

        @Override
        public void onAuthenticateCanceled(AuthType type) {
            cancelWait(this.client, type);
            this.client.requestQueue.finishRunning(2, new AuthEvent.Builder(type, 2).build());
            this.client.handler.post(new DispatchTask(this, type, 1));
        }

        @Override
        public void onAttach(AuthEvent.BiometricInfo biometricInfo) {
            // A null result cannot be mapped to a type, so no queue is finished and no dispatch is
            // posted.
            if (biometricInfo == null) {
                AppLockLogger.logError("AuthenticatorClient", "result null");
                return;
            }
            AuthType type = biometricInfo.authType;
            cancelWait(this.client, type);
            this.client.requestQueue.finishRunning(0, new AuthEvent(type, biometricInfo));
            this.client.handler.post(new DispatchTask(this, type, 2));
        }
    }

    /**
     * Removes the scheduled WaitTimeoutTask for the type from both the handler and the map. It
     * does nothing when no wait is pending.
     */
    public static void cancelWait(AuthenticatorClient client, AuthType type) {
        WaitTimeoutTask task = (WaitTimeoutTask) client.waitingRequests.get(type);
        if (task != null) {
            AppLockLogger.logInfo("AuthenticatorClient", "cancel wait=", type);
            client.handler.removeCallbacks(task);
            client.waitingRequests.remove(type);
        }
    }

    /**
     * When the authenticator is ready and waiting requests exist, passes the result of
     * pollWaiting, if present, to an ActionDispatcher. The local named isTerminal holds the
     * isReadyToAuth result.
     */
    public static void dispatchWaitingResult(AuthenticatorClient client, AuthType type) {
        boolean isTerminal = client.isReadyToAuth(client.getAuthenticator(type), false);
        if (isTerminal && client.requestQueue.hasActive(type, true)) {
            AppLockLogger.logInfo("AuthenticatorClient", "Exist wait requests to dispatchResult");
            Optional request = client.requestQueue.pollWaiting(type);

            request.ifPresent(new ActionDispatcher(8, client, type));
        } else {
            AppLockLogger.logInfo("AuthenticatorClient", "isReadyToAuth=", isTerminal, " type=", type);
        }
    }

    /**
     * With no running and no waiting requests, the authenticator is cancelled at once. If it still
     * reads "authenticating" afterwards, running requests keep it going, waiting ones are polled,
     * and otherwise it is cancelled again.
     */
    public final void cancelAuthIfNeeded(AuthType type) {
        boolean existExecute = this.requestQueue.hasActive(type, false);
        boolean existWait = this.requestQueue.hasActive(type, true);
        TaskController authenticator = this.getAuthenticator(type);
        if (!existExecute && !existWait) {
            AppLockLogger.logInfo("AuthenticatorClient", "Cancel ", authenticator);
            authenticator.cancel();
        }
        if ("authenticating".equals(this.getAuthenticator(type).getName())) {
            if (existExecute) {
                AppLockLogger.logInfo("AuthenticatorClient", "cancelAuthIfNeed but existExecuteRequests in:", authenticator);
                return;
            }
            if (existWait) {
                AppLockLogger.logInfo("AuthenticatorClient", "cancelAuthIfNeed but existWaitRequests in:", authenticator);
                this.requestQueue.pollWaiting(type);
                return;
            }
            AppLockLogger.logInfo("AuthenticatorClient", "authenticating but no requests! Cancel ", authenticator);
            this.getAuthenticator(type).cancel();
        }
    }

    /**
     * Cancels and forgets the timer for the type, and empties its callback set without removing
     * it.
     */
    public final void clearTimer(@NonNull AuthType type) {
        CountDownTimer timer = (TimeoutTimer) this.timers.get(type);
        if (timer != null) {
            this.timers.remove(type);
            timer.cancel();
        }
        HashSet callbacks = (HashSet) this.timerCallbacks.get(type);
        if (callbacks != null) {
            callbacks.clear();
        }
    }

    /**
     * Status here is the controller's priority. TimeoutTimer.onFinish skips onReset when this
     * equals 2.
     */
    public final int getStatus(@NonNull AuthType type) {
        return this.getAuthenticator(type).getPriority();
    }

    public final int getState(@NonNull AuthType type) {
        return this.getAuthenticator(type).getState();
    }

    public final long getDelay(@NonNull AuthType type) {
        return this.getAuthenticator(type).getDelay();
    }

    /**
     * Runs handleState first, which may start a lockout timer or init the controller, and then
     * answers by name. Terminal controllers are never ready, and "authenticated", "canceled" and
     * "idle" are ready. "no_init" is ready only when resetCountdown is false; with true, a
     * controller still reading "no_init" after init returns false.
     */
    @SuppressWarnings("RedundantIfStatement")
    public final boolean isReadyToAuth(TaskController authenticator, boolean resetCountdown) {
        this.handleState(authenticator, resetCountdown);
        if (isTerminal(authenticator)) {
            return false;
        }
        String authenticatorState = authenticator.getName();
        if ("authenticated".equals(authenticatorState)) {
            return true;
        } else if ("canceled".equals(authenticatorState)) {
            return true;
        } else if ("idle".equals(authenticatorState)) {
            return true;
        } else {
            return !resetCountdown && "no_init".equals(authenticatorState);
        }
    }

    /**
     * Submits the request's id and extras to the controller. With addToEnd false the result is
     * only returned. With true, success enqueues the request, and failure marks it canceled and
     * dispatches a type 2 event with no biometric data.
     */
    public final boolean startAuthenticate(TaskController authenticator, Request request, boolean addToEnd) {
        boolean result = authenticator.handleEvent(request.requestId, request.extras);
        AppLockLogger.logInfo("AuthenticatorClient", "requestNewAuthenticate ", authenticator, result ? " successfully" : " failed");
        if (!addToEnd) {
            return result;
        } else {
            if (result) {
                this.requestQueue.enqueue(request, true);
            } else {
                request.switchState("canceled");
                this.requestQueue.dispatchResult(2, request, new AuthEvent(request.target, null));
            }

            return result;
        }
    }

    /**
     * Counts down the controller's delay in 1000 ms ticks and stores the timer under the
     * controller's session. ticking is set before start, so handleState will not start a second
     * timer.
     */
    public final void startTimer(TaskController authenticator) {
        TimeoutTimer timer = new TimeoutTimer(authenticator.getSession(), authenticator.getDelay());
        this.timers.put(authenticator.getSession(), timer);
        timer.ticking = true;
        timer.start();
    }

    /**
     * Schedules at most one WaitTimeoutTask per type, 2000 ms ahead. A second call while one is
     * pending does nothing.
     */
    public final void startWait(AuthType type) {
        if (!this.waitingRequests.containsKey(type)) {
            AppLockLogger.logInfo("AuthenticatorClient", "start wait=", type);
            WaitTimeoutTask task = new WaitTimeoutTask(type);
            this.waitingRequests.put(type, task);
            this.handler.postDelayed(task, 2000L);
        }

    }

    /**
     * In "lockout", a terminal controller gets a countdown unless one is already ticking, and a
     * non-terminal one is re-initialised when resetCountdown is set. "no_init" is initialised only
     * when resetCountdown is set, and other names are left alone.
     */
    public final void handleState(TaskController authenticator, boolean resetCountdown) {
        String stateName = authenticator.getName();
        if ("lockout".equals(stateName)) {
            if (isTerminal(authenticator)) {
                AuthenticatorClient.TimeoutTimer timer = (AuthenticatorClient.TimeoutTimer) this.timers.get(authenticator.getSession());
                if (timer == null || !timer.ticking) {
                    this.startTimer(authenticator);
                }
            } else if (resetCountdown) {
                authenticator.init();
            }
        } else if (resetCountdown && "no_init".equals(stateName)) {
            authenticator.init();
        }

    }

    /**
     * A positive controller state tells the host fragment to resume biometrics and registers
     * nothing. Otherwise the callback joins the type's set, and a timer is started unless one is
     * already ticking; a stopped leftover timer is cancelled and removed first.
     */
    public final void addTimerCallback(@NonNull AuthType type, @NonNull TaskCallback callback) {
        TaskController authenticator = this.getAuthenticator(type);
        int remain = authenticator.getState();
        boolean registerSuccess;
        if (remain > 0) {
            AppLockLogger.logWarn("AuthenticatorClient", "addTimerCallback remaining num > 0");
            ((BiometricAuthFragment) callback).sendBiometricResumeMessage();
            registerSuccess = false;
        } else {
            HashSet callbacks = (HashSet) this.timerCallbacks.getOrDefault(type, new HashSet());
            if (callbacks != null) {
                callbacks.add(callback);
                this.timerCallbacks.put(type, callbacks);
            }
            registerSuccess = true;
        }

        if (registerSuccess) {
            AuthenticatorClient.TimeoutTimer timer = (AuthenticatorClient.TimeoutTimer) this.timers.get(type);
            if (timer != null && timer.ticking) {
                AppLockLogger.logInfo("AuthenticatorClient", "registerTimerCallback already exist ticking");
            } else {
                if (timer != null) {
                    timer.cancel();
                    this.timers.remove(type);
                }

                this.startTimer(authenticator);
            }
        }

    }

    /**
     * Counts down a delay for one type, calling onTick each second and onFinish at the end.
     * ticking lets other code tell a running timer from a finished or unstarted one.
     */
    public final class TimeoutTimer extends CountDownTimer {
        public final ElapsedTracker tracker = new ElapsedTracker();
        public volatile boolean ticking = false;
        public final AuthType authType;

        public TimeoutTimer(AuthType authType, long timeout) {
            super(timeout, 1000L);
            this.authType = authType;
        }

        @Override
        public final void onFinish() {
            // Clears ticking and the map entry first, so a callback below can start a new timer.
            this.ticking = false;
            AuthenticatorClient.this.timers.remove(this.authType);
            StringBuilder builder = LogUtil.newBuilder(" onFinish mType = ");
            builder.append(this.authType);
            String builderStr = builder.toString();
            AppLockLogger.logInfo("AuthenticatorClient", builderStr);
            AuthType authType = this.authType;
            // Only non-fingerprint controllers are reset when the countdown ends.
            if (authType != AuthType.FINGERPRINT) {
                TaskController authenticator = AuthenticatorClient.this.getAuthenticator(authType);
                authenticator.reset();
            }

            HashSet callbacks = (HashSet) AuthenticatorClient.this.timerCallbacks.get(this.authType);
            if (callbacks != null && !callbacks.isEmpty()) {
                // Iterates over a copy, so callbacks that register or unregister during
                // notification do not disturb the loop.
                HashSet callbacksCopy = new HashSet(callbacks);
                Iterator iterator = callbacksCopy.iterator();

                while (iterator.hasNext()) {
                    TaskStateCallback callback = (TaskStateCallback) iterator.next();
                    if (AuthenticatorClient.this.getStatus(this.authType) != 2) {
                        callback.onReset();
                    }
                }

            } else {
                AppLockLogger.logError("AuthenticatorClient", " onFinish timerCallbacks is null or size is zero!");
            }
        }

        @Override
        public final void onTick(long millisUntilFinished) {
            // Stores the remaining time in tracker and passes that same tracker object to every
            // callback.
            this.ticking = true;
            this.tracker.setMillisUntilFinished(millisUntilFinished);
            HashSet callbacks = (HashSet) AuthenticatorClient.this.timerCallbacks.get(this.authType);
            if (callbacks != null && !callbacks.isEmpty()) {
                HashSet callbacksCopy = new HashSet(callbacks);
                Iterator iterator = callbacksCopy.iterator();

                while (iterator.hasNext()) {
                    TaskStateCallback callback = (TaskStateCallback) iterator.next();
                    callback.onResult(this.authType, this.tracker);
                }

            } else {
                AppLockLogger.logError("AuthenticatorClient", " onTick timerCallbacks is null or size is zero!");
            }
        }

        public final class ElapsedTracker extends TimeRemaining {
            @Override
            public final void setMillisUntilFinished(long millisUntilFinished) {
                super.setMillisUntilFinished(millisUntilFinished);
            }
        }
    }

    /**
     * Runs when a 2000 ms wait ends without a result cancelling it first.
     */
    public final class WaitTimeoutTask implements Runnable {
        public final AuthType authType;

        public WaitTimeoutTask(AuthType authType) {
            this.authType = authType;
        }

        @Override
        public void run() {
            AuthenticatorClient.cancelWait(AuthenticatorClient.this, this.authType);
            TaskController controller = AuthenticatorClient.this.getAuthenticator(this.authType);
            AppLockLogger.logInfo("AuthenticatorClient", "waiting for ", controller, " end");
            // If the controller became ready, the waiting requests are served. Otherwise the
            // waiting ones are dropped, the running ones fail with error 10004, and the controller
            // is released.
            if (AuthenticatorClient.this.isReadyToAuth(controller, false)) {
                AppLockLogger.logInfo("AuthenticatorClient", controller, " isReady");
                AuthenticatorClient.dispatchWaitingResult(AuthenticatorClient.this, this.authType);
            } else {
                AppLockLogger.logWarn("AuthenticatorClient", controller + " still not ready, error canceled!");
                AuthenticatorClient.this.requestQueue.pollWaiting(this.authType);
                RequestManager requestQueue = AuthenticatorClient.this.requestQueue;
                AuthEvent.Builder builder = new AuthEvent.Builder(this.authType, 3);
                builder.extras.putInt("errorCode", 10004);
                requestQueue.finishRunning(3, builder.build());
                controller.release();
            }
        }
    }
}
