/*
 * Lets one host fragment start and cancel biometric authentication through the shared
 * AuthenticatorClient, keeping at most one request per AuthType. authenticate first checks that
 * the screen is interactive, the keyguard unlocked and the fragment resumed. Then, under the
 * client's lock, it starts, fails, queues or parks the request depending on the authenticator's
 * state. cancel takes the request out of both client queues and lets the client stop the
 * authenticator when nothing needs it, and the host's timer callbacks are tracked so all of them
 * can be removed in one call.
 */
package auth;

import android.app.KeyguardManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.devicemanager.ActionConsumer;

import app.applock3.BiometricAuthFragment;
import app.dispatch2.ActionDispatcher;
import app.request.KeyQueue;
import app.request.Request;
import app.request.RequestManager;
import applock.util.AppLockLogger;
import task2.TaskCallback;
import task2.TaskController;
import task2.TaskStateCallback;

import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class AuthenticatorHandler {

    public final TaskCallback host;
    public KeyguardManager keyguardManager;
    public PowerManager powerManager;
    /**
     * Holds the latest Request this handler made for each AuthType.
     */
    public final ArrayMap requests;
    /**
     * Maps an AuthType to the callback this handler registered with the client, so
     * unregisterTimerCallbacks removes exactly these and no others.
     */
    public final ArrayMap callbacks;
    public final AuthenticatorClient client;
    public final String TAG;

    public AuthenticatorHandler(@NonNull TaskCallback host) {
        requests = new ArrayMap(2);
        callbacks = new ArrayMap(2);
        client = AuthenticatorClient.InstanceHolder.instance;
        this.host = host;
        BiometricAuthFragment fragment = (BiometricAuthFragment) host;
        fragment.getActivityOptional().ifPresent(new ActionConsumer(5, this));
        // The tag includes the hex identity hash of the host activity, or of null when there is
        // none, which tells handlers apart in logs.
        TAG = "AuthenticatorHandler:activity(0x" + Integer.toHexString(System.identityHashCode(fragment.getActivityOptional().orElse(null))) + ")";
    }

    /**
     * Requires a power manager to be set, the screen to be interactive, the keyguard to be
     * unlocked and the fragment to be resumed. A missing power manager gives false.
     */
    public final boolean canAuthenticate() {
        PowerManager powerManager = this.powerManager;
        if (powerManager == null) {
            return false;
        } else {
            boolean isInteractive = powerManager.isInteractive();
            boolean isLocked = isLocked();
            boolean resumed = ((BiometricAuthFragment) this.host).mBiometricResumed;
            if (isInteractive && !isLocked && resumed) {
                return true;
            } else {
                AppLockLogger.logInfo("AuthenticatorHandler", "Not interactive for pm.isInteractive:", isInteractive, " km.isLocked:", isLocked, " resume:", resumed);
                return false;
            }
        }
    }

    /**
     * A missing keyguard manager counts as unlocked.
     */
    public final boolean isLocked() {
        KeyguardManager keyguardManager = this.keyguardManager;
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }

    public final void authenticate(@NonNull AuthType type, @Nullable Bundle extra) {
        AppLockLogger.logInfo(this.TAG, "authenticate type=", type);
        if (!this.canAuthenticate()) {
            // When authentication is not allowed, the fragment's handler and the type go to an
            // ActionDispatcher instead of to any queue.
            Optional.of(((BiometricAuthFragment) this.host).handler).ifPresent(new ActionDispatcher(9, this, type));
        } else {
            Request request = (Request) this.requests.get(type);
            // A running request wins, so the new call is dropped rather than replacing it.
            if (request != null && "running".equals(request.state.state)) {
                AppLockLogger.logInfo(this.TAG, "last request=", request.requestId, " is still running, ignore new request");
            } else {
                // An earlier request that is not running is marked canceled before it is replaced.
                if (request != null) {
                    request.switchState("canceled");
                }

                // The boolean argument is true only for fingerprint requests.
                request = new Request(type, this.host, type == AuthType.FINGERPRINT, extra);
                this.requests.put(type, request);
                AuthenticatorClient client = this.client;
                Object lock = client.lock;
                // Holding the client lock keeps the readiness check and the enqueuing together
                // with respect to other handlers and cancel.
                synchronized (lock) {
                    request.switchState("init");
                    TaskController authenticator = client.getAuthenticator(type);
                    AppLockLogger.logInfo("AuthenticatorClient", authenticator, " enqueueRequest: state ", authenticator.getName());
                    if (client.isReadyToAuth(authenticator, true)) {
                        client.startAuthenticate(authenticator, request, true);
                    } else if (AuthenticatorClient.isTerminal(authenticator)) {
                        request.switchState("finished");
                        RequestManager requestQueue = client.requestQueue;
                        AuthEvent.Builder builder = new AuthEvent.Builder(type, 3);
                        builder.extras.putInt("errorCode", 10001);
                        requestQueue.dispatchResult(3, request, builder.build());
                    } else {
                        String info = client.getAuthenticator(type).getName();
                        // An authenticator already in "authenticating" takes the request with flag
                        // true. Any other state enqueues it with flag false and starts the 2000 ms
                        // wait.
                        if ("authenticating".equals(info)) {
                            client.requestQueue.enqueue(request, true);
                        } else {
                            AppLockLogger.logInfo("AuthenticatorClient", authenticator, " not ready! To wait 2s.");
                            client.requestQueue.enqueue(request, false);
                            client.startWait(type);
                        }
                    }
                }

            }
        }
    }

    public final void cancel(@NonNull AuthType type) {
        AppLockLogger.logInfo(this.TAG, "cancel ", type);
        Request request = (Request) this.requests.get(type);
        if (request != null) {
            request.switchState("canceled");
            AuthenticatorClient client = this.client;
            AuthType target = request.target;
            // Under the client lock, the request is removed from both the running and waiting
            // queues before cancelAuthIfNeeded decides whether the authenticator still has work.
            synchronized (client.lock) {
                RequestManager queue = client.requestQueue;
                Map running = queue.running;
                KeyQueue keyQueue = (KeyQueue) running.get(request.target);
                if (keyQueue != null && !keyQueue.requests.isEmpty()) {
                    keyQueue.requests.remove(request);
                }
                running = queue.waiting;
                keyQueue = (KeyQueue) running.get(request.target);
                if (keyQueue != null && !keyQueue.requests.isEmpty()) {
                    keyQueue.requests.remove(request);
                }
                client.cancelAuthIfNeeded(target);
            }

            this.requests.remove(type);
        }
    }

    /**
     * Removes each of this handler's callbacks from the client's shared sets, leaving other
     * handlers' callbacks in place, and then forgets them locally.
     */
    public final void unregisterTimerCallbacks() {
        ArrayMap arrayMap = this.callbacks;
        synchronized (arrayMap) {
            for (Map.Entry entry : (Set<Map.Entry>) this.callbacks.entrySet()) {
                AuthenticatorClient client = this.client;
                AuthType type = (AuthType) entry.getKey();
                TaskStateCallback callback = (TaskStateCallback) entry.getValue();
                HashSet callbacks = (HashSet) client.timerCallbacks.get(type);
                if (callbacks != null) {
                    callbacks.remove(callback);
                }
            }

            this.callbacks.clear();
        }
    }

    /**
     * Records the host as this type's callback and registers it with the client. The client may
     * then start a countdown or tell the host to resume.
     */
    public final void addCallback(AuthType type) {
        ArrayMap arrayMap = this.callbacks;
        synchronized (arrayMap) {
            this.callbacks.put(type, this.host);
            AuthenticatorClient client = this.client;
            TaskCallback callback = this.host;
            client.addTimerCallback(type, callback);
        }
    }
}
