/*
 * Static helpers for voice-driven scenes: counting recent tasks, starting an intent inside the
 * fixed system-manager package for the current user, and reporting a scene event.
 */
package app.voice.control;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.os.UserHandleEx;

import java.util.List;

import app.log.HwLog2;
import app.pkgmap.AppPackageRegistry;
import model.EventReporter;
import model.ReportEvent;
import kotlin.jvm.internal.Intrinsics;

public final class VoiceSceneActions {

    /**
     * Counts the recent tasks, leaving out two when the task below the top one is not the launcher.
     *
     * @param context context
     * @return int
     */
    public static int countRecentTasks(Context context) {
        // A null context or a missing ActivityManager gives 0.
        if (context == null) {
            return 0;
        }
        Object service = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (!(service instanceof ActivityManager)) {
            HwLog2.warnLog("HiVoiceSceneActions", "ActivityManager is null");
            return 0;
        }
        ActivityManager activityManager = (ActivityManager) service;
        boolean isSelf = false;
        // Only the top two running tasks are read; the second is checked only when exactly two
        // come back, so with fewer the count is not reduced.
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(2);
        String packName = null;
        if (list != null && list.size() == 2) {
            ActivityManager.RunningTaskInfo info = list.get(1);
            packName = info.baseActivity.getPackageName();
        }
        if ((packName != null) && (!packName.equals("com.hihonor.android.launcher"))) {
            isSelf = true;
        }

        final int maxRecentTasks = 100;
        // At most 100 recent tasks are counted. For example, 10 recent tasks with a non-launcher
        // app under the top task gives 8.
        int count = activityManager.getRecentTasks(maxRecentTasks, 2).size();
        return count - (isSelf ? 2 : 0);
    }

    /**
     * Starts the intent inside the system manager for the current user.
     *
     * @param intent intent to start
     */
    public static void launchSystemManager(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        try {
            // Restricting the package keeps the intent from resolving to another app's activity.
            intent.setPackage("com.hihonor.systemmanager");
            // setFlags replaces any flags the caller already set.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Only ActivityNotFoundException is caught; any other failure, including a null
            // intent, propagates.
            ContextEx.startActivityAsUser(context, intent, null, UserHandleEx.getUserHandle(-2));
        } catch (ActivityNotFoundException e) {
            HwLog2.errorLog("HiVoiceSceneActions", "activity not found");
        }
    }

    /**
     * Reports a system manager scene event.
     */
    public static void reportSceneEvent(Context context) {
        EventReporter reporter = new EventReporter();
        // Throws on a null context, after the reporter is already built.
        Intrinsics.checkNotNullParameter(context, "context");
        ReportEvent event = new ReportEvent();
        event.context = context;
        event.initConfig = true;
        event.reportTime = System.currentTimeMillis();
        event.clearModel = true;
        // The package name is set only when the registry returns a non-empty name for key 19;
        // otherwise the event keeps its default.
        String packageByKey = AppPackageRegistry.getPackageByKey(19);
        if (!packageByKey.isEmpty()) {
            event.packageName = packageByKey;
        }
        reporter.report(event);
    }
}
