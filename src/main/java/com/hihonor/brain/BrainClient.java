/*
 * Binds to one fixed service component and, once connected, sends trigger maps to it through
 * IBrain. connect starts the bind and stores a DisconnectTask. The ServiceConnection sets brain
 * and bound when the service arrives, then runs that task, and executeTrigger works only while
 * brain is set. The connection callbacks share these volatile fields, while connect and disconnect
 * change them under lock.
 */
package com.hihonor.brain;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;

import androidx.collection.ArrayMap;

import app.brain.util.BrainUtils;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import tasks.DisconnectTask;

public final class BrainClient {
    /**
     * True from a successful bindService call or a connection callback until disconnect or a lost
     * connection; connect checks it so it does not bind twice.
     */
    public volatile boolean bound;
    public DisconnectTask callback;
    public Context context;
    public final Object lock = new Object();
    /**
     * Null until onServiceConnected, and executeTrigger returns false while it is null.
     */
    public volatile IBrain brain = null;
    public String packageName;
    public ConcurrentHashMap<String, BrainCallbackBase> listeners = new ConcurrentHashMap<>();
    public ServiceConnection connection = new ServiceConnection() {

        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder binder) {
            BrainUtils.logInfo(BrainClient.TAG, "connected.");
            // Set here as well, because the system can connect again after onServiceDisconnected
            // has cleared it.
            BrainClient.this.bound = true;
            BrainClient client = BrainClient.this;
            IBrain connectedBrain;
            if (binder == null) {
                connectedBrain = null;
            } else {
                // Use the local implementation when in-process, otherwise a proxy
                IInterface localInterface = binder.queryLocalInterface("com.hihonor.brain.IBrain");
                connectedBrain = localInterface != null && localInterface instanceof IBrain ? (IBrain) localInterface : new IBrain.Stub.Proxy2(binder);
            }
            client.brain = connectedBrain;
            // The task runs after brain is assigned, so code inside it can already call the
            // service.
            DisconnectTask disconnectTask = BrainClient.this.callback;
            if (disconnectTask != null) {
                disconnectTask.execute();
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            BrainUtils.logInfo(BrainClient.TAG, "disconnect.");
            BrainClient.this.brain = null;
            BrainClient.this.bound = false;
            DisconnectTask disconnectTask = BrainClient.this.callback;
            if (disconnectTask != null) {
                disconnectTask.getClass();
            }
        }
    };
    private static final String TAG = "BrainClient";

    /**
     * A null context leaves context and packageName null, which makes connect and disconnect
     * return at once.
     */
    public BrainClient(Context context) {
        if (context == null) {
            BrainUtils.logWarning("context is null in construct method");
            return;
        }
        this.context = context;
        this.packageName = context.getPackageName();
        new Handler(context.getMainLooper());
        BrainUtils.logInfo(TAG, "version is 1.1.0");
    }

    /**
     * Returns without binding if the context is null or a brain is already connected. Under lock,
     * bound stops a second bind while the first is pending; bound takes bindService's result, and
     * a SecurityException leaves it false.
     */
    public final void connect(DisconnectTask disconnectTask) {
        logCall("connect");
        Context context = this.context;
        if (context == null || this.brain != null) {
            BrainUtils.logWarning("context is null or brainApi is not null");
            return;
        }
        synchronized (this.lock) {
            if (this.bound) {
                BrainUtils.logWarning("Brain service has been bound, no need to rebind");
            } else {
                this.callback = disconnectTask;
                Intent intent = new Intent();
                intent.setPackage("com.hihonor.brain");
                intent.setAction("com.hihonor.brain.action.BIND_BRAIN_SERVICE");
                intent.setComponent(new ComponentName("com.hihonor.brain", "com.hihonor.brain.BrainService"));
                try {
                    this.bound = context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
                    BrainUtils.logInfo(TAG, "ret = " + this.bound);
                } catch (SecurityException unused) {
                    BrainUtils.logError(TAG, "SecurityException in bindService");
                }
            }
        }
    }

    /**
     * State is cleared only after unbindService succeeds; if it throws IllegalArgumentException,
     * bound and brain keep their old values.
     */
    public final void disconnect() {
        logCall("disconnect");
        if (this.context == null) {
            BrainUtils.logWarning("context is null");
            return;
        }
        synchronized (this.lock) {
            if (!this.bound) {
                BrainUtils.logWarning("Brain service is not connecting with the current process in disconnect");
                return;
            }
            try {
                this.context.unbindService(this.connection);
                this.bound = false;
                this.brain = null;
            } catch (IllegalArgumentException unused) {
                BrainUtils.logError(TAG, "IllegalArgumentException in disconnect");
            }
        }
    }

    /**
     * Returns false with no connected brain or when the remote call throws, and true otherwise.
     * For example, caller map {k=v} with category "scan" is sent holding k, id and category=scan.
     * No callback is passed, so no result comes back.
     */
    public final boolean executeTrigger(String category, ArrayMap arrayMap) {
        logCall("executeTrigger");
        if (this.brain == null) {
            return false;
        }
        android.util.ArrayMap params = new android.util.ArrayMap();
        if (arrayMap != null) {
            params.putAll(arrayMap);
        }
        // "id" is always set and overwrites any caller value. "category" replaces the caller's
        // entry only when category is non-null.
        params.put("id", "");
        if (category != null) {
            params.put("category", category);
        }
        try {
            this.brain.executeTrigger(params, null);
            return true;
        } catch (Exception unused) {
            BrainUtils.logError(TAG, "Exception in execute trigger");
            return false;
        }
    }

    /**
     * For method connect, the debug message reads "BrainClient: call connect, caller is " followed
     * by packageName, which is null if the constructor got no context.
     */
    public final void logCall(String method) {
        Log.d(TAG, TAG + ": " + String.format(Locale.ENGLISH, "call %s, caller is %s", method, this.packageName));
    }
}
