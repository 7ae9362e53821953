/*
 * Passes the platform's list of visible tasks straight through to callers, unchanged.
 */
package applock.util;

import android.app.ActivityManager;

import com.hihonor.android.app.ActivityManagerEx;

import java.util.List;

public final class RecentTasks {
    public static List<ActivityManager.RunningTaskInfo> getVisibleTasks() {
        return ActivityManagerEx.getVisibleTasks();
    }
}
