/*
 * Bound service that exposes an INotify binder and routes its calls into the subclass:
 * notifications go to the abstract onNotify, and string requests go to request.
 */
package com.hihonor.brain;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.brain.util.BrainUtils;

import java.util.Map;

public abstract class AbstractReceiverService extends Service {
    private static final String TAG = "BrainReceiverService";

    /**
     * Each bind builds a new Stub whose two methods only forward to this service instance's
     * onNotify and request.
     */
    public IBinder onBind(Intent intent) {
        BrainUtils.logInfo("BrainReceiverService", "onBind");
        return new INotify.Stub() {

            @Override
            public final void onNotify(Map map) {
                AbstractReceiverService.this.onNotify(map);
            }

            @Override
            public final String request(String message) {
                return AbstractReceiverService.this.request(message);
            }
        };
    }

    public void onCreate() {
        super.onCreate();
        BrainUtils.logInfo("BrainReceiverService", "onCreate");
    }

    public void onDestroy() {
        super.onDestroy();
        BrainUtils.logInfo("BrainReceiverService", "onDestroy");
    }

    public abstract void onNotify(Map map);

    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * The default answer is an empty string, which INotify.Stub writes back as the reply; a
     * subclass overrides this to return real content.
     */
    public String request(String message) {
        BrainUtils.logInfo("BrainReceiverService", "request");
        return "";
    }
}
