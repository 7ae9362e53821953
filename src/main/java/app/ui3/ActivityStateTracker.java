/*
 * Keeps each activity's last resume or pause state in one shared static map and mirrors foreground
 * status into a stored flag. register adds a new set of lifecycle callbacks to the application on
 * every call. On resume or pause the callbacks write the state and then queue a task on
 * HsmExecutor that stores true or false for the application. On destroy they remove the activity's
 * entry. The remaining callbacks only check their arguments.
 */
package app.ui3;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.ArrayMap;

import app.concurrent.HsmExecutor;
import kotlin.jvm.internal.Intrinsics;

/*
* 记录Activity的生命周期状态，并在resume/pause时更新前台标记
 */
public final class ActivityStateTracker {

    public enum ActivityState {
        ON_RESUME,
        ON_PAUSE
    }

    /**
     * Keyed by the activity instance itself; an entry stays until onActivityDestroyed removes it.
     */
    public static final ArrayMap<Activity, ActivityState> activityStates = new ArrayMap<Activity, ActivityState>();

    public static final void register(final Application application) {
        Intrinsics.checkNotNullParameter(application, "application");
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Intrinsics.checkNotNullParameter(activity, "activity");
            }

            @Override
            public final void onActivityDestroyed(Activity activity) {
                Intrinsics.checkNotNullParameter(activity, "activity");
                // Removing the entry keeps the map from holding a reference to a destroyed
                // activity.
                activityStates.remove(activity);
            }

            @Override
            public final void onActivityPaused(Activity activity) {
                Intrinsics.checkNotNullParameter(activity, "activity");
                ActivityStateTracker.activityStates.put(activity, ActivityState.ON_PAUSE);
                // The flag write is handed to the executor rather than done in the callback; each
                // pause queues its own task, so several activities pausing queue several writes of
                // false.
                HsmExecutor.executeUnnamed(new PauseForegroundTask(application, null));
            }

            @Override
            public final void onActivityResumed(Activity activity) {
                Intrinsics.checkNotNullParameter(activity, "activity");
                // The state is updated before the task is queued, so the map already shows
                // ON_RESUME when the task runs.
                ActivityStateTracker.activityStates.put(activity, ActivityState.ON_RESUME);
                HsmExecutor.executeUnnamed(new ResumeForegroundTask(application, null));
            }

            @Override
            public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                Intrinsics.checkNotNullParameter(activity, "activity");
                Intrinsics.checkNotNullParameter(bundle, "bundle");
            }

            @Override
            public final void onActivityStarted(Activity activity) {
                Intrinsics.checkNotNullParameter(activity, "activity");
            }

            @Override
            public final void onActivityStopped(Activity activity) {
                Intrinsics.checkNotNullParameter(activity, "activity");
            }
        });
    }
}
