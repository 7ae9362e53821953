/*
 * Removes a list of packages from the recent-task list and has them cleaned through
 * PelnoTiaHelper. removeFromRecentTasks reads at most 21 recent tasks and, for each requested
 * package, records a task id and the user ids of its matching tasks. Any package not found gets
 * task id -1 and the current user. It then builds one PelnoTiaInfo per package and user, and hands
 * the whole batch to cleanApps in one request. CleanCallback only logs the result it receives.
 */
package pelsadex;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.systemmanager.appcontrol.iaware.appmng.AppCleanParamEx;
import com.hihonor.android.systemmanager.appcontrol.iaware.appmng.IAppCleanCallbackEx;
import com.hihonor.android.systemmanager.common.HwServiceManagerCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.pelnotia.PelnoTiaHelper;
import app.brain.util.BrainUtils;
import app.context2.SystemUtils;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.permission.util.FunctionDispatcher;
import app.utils.CommonHelper;

public final class ProcessCleaner {

    /**
     * Hands the whole list to PelnoTiaHelper in one request; the given callback receives the
     * result.
     */
    public static void cleanApps(ArrayList pelnoTiaInfoList, IAppCleanCallbackEx callback) {
        // Only the size of the list is logged, not its contents.
        HwLog2.infoAlways("ProcessCleaner", LogUtil.newBuilder("exeMultiPelnoTia, pelnoTiaInfoList.size:")
            .append(Integer.valueOf(pelnoTiaInfoList.size())).toString());
        // One parameter object carries every entry, so all packages go out in a single request.
        AppCleanParamEx param = AppCleanParamEx.getCleanParam(pelnoTiaInfoList);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(param, "getCleanParam(pelnoTiaInfoList)");
        PelnoTiaHelper.requestCleanWithCallback(param, callback);
    }

    public static final class CleanCallback extends IAppCleanCallbackEx {
        /**
         * Logs the returned parameter and nothing else. No retry or follow-up happens here.
         */
        public final void onCleanFinish(AppCleanParamEx result) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(result, "result");
            StringBuilder sb = new StringBuilder();
            sb.append("onCleanFinish:");
            sb.append(result);
            HwLog2.infoLog("ProcessCleaner", sb.toString());
        }
    }


    public static void removeFromRecentTasks(final ArrayList pkgs) {
        // An empty list returns before any system service is touched.
        if (pkgs.isEmpty()) {
            HwLog2.warnLog("ProcessCleaner", "clearPackages called, but packageList is null");
            return;
        }
        HwLog2.infoMasked("ProcessCleaner", "clearPackages called," + pkgs);
        Context context = SystemUtils.appContext;
        if (pkgs.isEmpty()) {
            HwLog2.warnLog("ProcessCleaner", "removeTskFromRecentList failed because pkgs is null");
        } else {
            Object activityService;
            if (context != null) {
                activityService = context.getSystemService(Context.ACTIVITY_SERVICE);
            } else {
                activityService = null;
            }
            // With no ActivityManager available, the method returns silently without cleaning
            // anything.
            ActivityManager activityManager = (activityService instanceof ActivityManager) ? (ActivityManager) activityService : null;
            if (activityManager == null) {
                return;
            }
            // Only the 21 most recent available tasks are read. A requested package whose task
            // falls outside them is treated as absent and gets task id -1.
            List<ActivityManager.RecentTaskInfo> recentTasks = activityManager.getRecentTasks(21, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
            if (recentTasks == null || recentTasks.isEmpty()) {
                HwLog2.warnLog("ProcessCleaner", "no recent task, could not remove packages from recent list.");
            } else {
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(recentTasks, "recentTasks");
                Map<String, Integer> pkgToTaskMap = new HashMap<>();
                Map pkgToUserIdMap = new HashMap<>();
                for (ActivityManager.RecentTaskInfo task : recentTasks) {
                    // Tasks whose base intent has no component cannot be matched to a package and
                    // are skipped.
                    ComponentName component = task.baseIntent.getComponent();
                    if (component == null) {
                        continue;
                    }

                    String packageName = component.getPackageName();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(packageName, "task.baseIntent.component ?: continue).packageName");
                    // pkgs is a list, so each task does a linear search over the requested names.
                    if (!pkgs.contains(packageName)) {
                        continue;
                    }
                    // A later task for the same package overwrites the earlier id. For tasks (A,
                    // id 5, user 0) then (A, id 9, user 10), A ends with task 9 and users [0, 10].
                    pkgToTaskMap.put(packageName, task.persistentId);
                    // Each matching task's user id is appended to the package's list, which is
                    // created on the package's first match.
                    int userId = HwServiceManagerCommon.getRecentTaskInfoUserId(task);
                    ((ArrayList) pkgToUserIdMap.computeIfAbsent(packageName, new FunctionDispatcher(21)))
                        .add(Integer.valueOf(userId));

                    HwLog2.infoMaskedLazy("ProcessCleaner", new RecentTaskLog(packageName, userId));
                }
                kotlin.Pair appInfoPair = kotlin.TuplesKt.to(pkgToTaskMap, pkgToUserIdMap);
                Map taskIdsByPkg = (Map) appInfoPair.getFirst();
                // The pair only repackages the two maps built above, under new names.
                Map userIdsByPkg = (Map) appInfoPair.getSecond();
                //获取当前用户id

                int currentUserId = ActivityManagerEx.getCurrentUser();
                // Every requested package ends up in both maps, whether or not it was found in the
                // recents.
                for (String packageName : (ArrayList<String>) pkgs) {
                    if (taskIdsByPkg.get(packageName) == null) {
                        taskIdsByPkg.put(packageName, -1);
                        // For example, pkgs ["a", "b"] with only "a" in the recents (task 12, user
                        // 0) and current user 0 yields a: 12 with [0] and b: -1 with [0].
                        userIdsByPkg.put(packageName, BrainUtils.arrayListOf(new Integer[]{currentUserId}));

                        if (HwLog2.infoEnabled) {
                            String tag = HwLog2.getLogTag();
                            LogUtil.logInfoAppend(new StringBuilder().append("ProcessCleaner").append(':'),
                                "kill app which is not shown in the recent list, pkgName = " + packageName + "userId = "
                                + currentUserId + " taskId = -1", tag);
                        }
                    }
                }
                if ((userIdsByPkg.isEmpty()) || (taskIdsByPkg.isEmpty())) {
                    HwLog2.warnLog("ProcessCleaner", "startCleanApplication is failed!");
                } else {
                    int currentUser = ActivityManagerEx.getCurrentUser();
                    ArrayList pelnoTiaInfoList = new ArrayList();
                    // The keys come from a HashMap, so the order of entries in the batch is
                    // unspecified.
                    Set<String> pkgNameSet = taskIdsByPkg.keySet();
                    Iterator iterator = pkgNameSet.iterator();
                    while (iterator.hasNext()) {
                        String packageName = (String) iterator.next();

                        List userIdList = (List) userIdsByPkg.get(packageName);
                        if (userIdList != null) {
                            Iterator userIdIterator = userIdList.iterator();
                            while (userIdIterator.hasNext()) {
                                int userId = ((Number) userIdIterator.next()).intValue();

                                AppCleanParamEx.PelnoTiaInfo pelnoTiaInfo = new AppCleanParamEx.PelnoTiaInfo(packageName, userId, 1);
                                // Every user entry of a package gets the same task id, the last
                                // one recorded for it, even when its tasks belonged to different
                                // users.
                                pelnoTiaInfo.setTaskId((Integer) taskIdsByPkg.get(packageName));
                                pelnoTiaInfoList.add(pelnoTiaInfo);
                            }
                        } else {
                            int recentTaskUserId = currentUser;
                            AppCleanParamEx.PelnoTiaInfo pelnoTiaInfo = new AppCleanParamEx.PelnoTiaInfo(packageName, recentTaskUserId, 1);
                            pelnoTiaInfo.setTaskId((Integer) taskIdsByPkg.get(packageName));
                            pelnoTiaInfoList.add(pelnoTiaInfo);
                        }
                    }
                    // The batch is sent with a fresh logging-only callback. The result is not
                    // awaited here.
                    cleanApps(pelnoTiaInfoList, new CleanCallback());
                    if (HwLog2.infoEnabled) {
                        String tag = HwLog2.getLogTag();
                        Log.i(tag, "ProcessCleaner:remove task " + pelnoTiaInfoList);
                    }
                }
                if (HwLog2.infoEnabled) {
                    String tag = HwLog2.getLogTag();
                    // The logged map includes the -1 entries added for packages missing from the
                    // recents.
                    Log.i(tag, "ProcessCleaner:remove task from recent list :" + taskIdsByPkg);
                }
            }
        }
    }
}
