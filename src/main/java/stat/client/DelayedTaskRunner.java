package stat.client;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.hihonor.android.app.HiEvent;
import com.hihonor.android.app.HiView;

import app.log.HwLog2;

/**
 * The stat client's state: the activity and intent seen last (recorded from the activity
 * lifecycle) and the statistics service the events go to.
 */
public final class DelayedTaskRunner {
    private static final String TAG = "NorleLorProxy";

    public volatile String activityName;
    public volatile String intentInfo;
    public volatile StatServiceCallback callback;
    public volatile IBinder service;
    public volatile Context context;

    /** Records each resumed activity and the intent that started it. */
    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            NorleLor.recordActivityIntent(activity, activity.getIntent());
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /** The intent's action and target, or "" when it has neither. */
    public static String describeIntent(Intent intent) {
        StringBuilder sb = new StringBuilder();
        if (intent.getAction() != null) {
            sb.append("action=").append(intent.getAction());
        }
        ComponentName component = intent.getComponent();
        if (component != null) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append("component=").append(component.getClassName());
        }
        return sb.toString();
    }

    /** Keeps the context and tells the callback that the statistics service can take events. */
    public void initialize(Context ctx, StatServiceCallback cb) {
        this.context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        this.callback = cb;
        if (cb != null) {
            cb.onConnected();
        }
    }

    /** Reports one event with its values to the system statistics service. */
    public void statEvent(String eventId, String... values) {
        int id;
        try {
            id = Integer.parseInt(eventId);
        } catch (NumberFormatException e) {
            HwLog2.errorLog(TAG, "invalid event id");
            return;
        }
        HiEvent event = new HiEvent(id);
        if (values.length > 0) {
            event.putString("values", String.join(",", values));
        }
        if (activityName != null) {
            event.putString("activity", activityName);
        }
        if (intentInfo != null) {
            event.putString("intent", intentInfo);
        }
        HiView.report(event);
    }
}
