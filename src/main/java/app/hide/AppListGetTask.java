/*
 * Reads user 0's launcher activities from LauncherApps, skipping entries with no ApplicationInfo
 * or flagged as system apps. With taskType 0, data is an AppListListener: apps not in the hidden
 * list get details loaded and are delivered in pages of 20, while hidden ones only have their
 * stored record refreshed when the language changed. With any other taskType, data is the hidden
 * package names: matching apps are loaded and passed to AppHideManager.updateAllHideApks, which
 * stores them and rewrites the hidden setting.
 */
package app.hide;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.UserHandle;
import android.text.TextUtils;

import app.log2.Logger2;
import apkinfo.ApkInfoUtils;
import app.hideapp.bean.AppInfo2;
import hideapp.util.AppFlags;
import hideapp.util.HideAppSettings;

import com.hihonor.android.os.UserHandleEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class AppListGetTask implements Runnable {
    public final int taskType;

    public Context context;
    public Object data;

    public AppListGetTask(Context context, Object data, int taskType) {
        this.taskType = taskType;
        this.context = context;
        this.data = data;
    }

    /**
     * Both branches apply the same test: true only for a non-empty name found in a non-null,
     * non-empty list.
     */
    public boolean containsPackage(String pkg, ArrayList<String> hideAppLists) {
        switch (taskType) {
            case 0:
                return hideAppLists != null && !hideAppLists.isEmpty() && !TextUtils.isEmpty(pkg) && hideAppLists.contains(pkg);
            default:
                return hideAppLists != null && !hideAppLists.isEmpty() && !TextUtils.isEmpty(pkg) && hideAppLists.contains(pkg);
        }
    }

    @Override
    public void run() {
        int i;
        switch (taskType) {
            case 0:
                Logger2.logInfo("AppListGetTask", " run start");

                ArrayList<String> hideList = AppHideManager.getInstance().getHideAppList();

                String currentLanguage = Locale.getDefault().getLanguage();
                String storedLanguage = HideAppSettings.getLanguage();
                boolean isLanguageChanged = false;

                // A change is reported only when both the current and the stored language are
                // non-empty and differ; otherwise the run counts as unchanged.
                if (!TextUtils.isEmpty(currentLanguage) && !TextUtils.isEmpty(storedLanguage)) {
                    isLanguageChanged = !storedLanguage.equals(currentLanguage);
                }

                // Saved before scanning, so the next run compares against this language.
                HideAppSettings.setLanguage(currentLanguage);

                ArrayList<AppInfo2> apps = new ArrayList<>();
                UserHandle myUserHandle = UserHandleEx.getUserHandle(0);
                LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                List<LauncherActivityInfo> list = launcherApps.getActivityList(null, myUserHandle);
                if (list != null && list.size() > 0) {
                    int currentPage = 0;
                    boolean loadCompleted = false;
                    for (int index = 0; index < list.size(); index++) {
                        // True only at the last launcher entry, whatever its type, so a full page
                        // sent there is the final one.
                        loadCompleted = list.size() == index + 1;
                        LauncherActivityInfo info = list.get(index);
                        ApplicationInfo appInfo = info.getApplicationInfo();
                        if (appInfo == null) {
                            Logger2.logInfo("AppListGetTask", "queryInstalledAPKs  appInfo is null");
                        } else if (!AppFlags.isSystemApp(appInfo)) {

                            AppInfo2 appinfo = new AppInfo2(info);
                            if (containsPackage(appinfo.getPackageName(), hideList)) {
                                if (isLanguageChanged) {
                                    ApkInfoUtils.updateApkInfo(appinfo);
                                }
                            } else {
                                appinfo.loadDetails();
                                apps.add(appinfo);
                                // deliver the visible apps in pages of 20
                                if (apps.size() % 20 == 0) {
                                    // Each page is sent as a copy and apps restarts empty. Example
                                    // with 45 visible apps, the last entry visible: pages 0 and 1
                                    // carry 20 each with isCompleted false, page 2 the remaining 5
                                    // with true.
                                    ArrayList<AppInfo2> appList = new ArrayList<>();
                                    appList.addAll(apps);
                                    ((AppListListener) data).onAppsUpdated(currentPage, appList, loadCompleted, isLanguageChanged);
                                    // When a page's 20th app is also the last entry, returning
                                    // here avoids an extra empty page.
                                    if (loadCompleted) {
                                        Logger2.logInfo("AppListGetTask", "load app complete");
                                        Logger2.logInfo("AppListGetTask", " run end");
                                        return;
                                    }
                                    currentPage++;
                                    apps = new ArrayList<>();
                                }
                            }
                        }
                    }
                    // The rest goes out as the last page marked complete; it can be empty, e.g. 40
                    // visible apps then a system app as the final entry give pages 0 and 1 with
                    // false and an empty page 2 with true.
                    ArrayList<AppInfo2> finalPage = new ArrayList<>();
                    finalPage.addAll(apps);
                    ((AppListListener) data).onAppsUpdated(currentPage, finalPage, true, isLanguageChanged);
                } else {
                    // With no launcher entries, one empty page 0 marked complete still tells the
                    // listener loading ended.
                    Logger2.logInfo("AppListGetTask", "queryInstalledAPKs  list.size = 0");
                    ((AppListListener) data).onAppsUpdated(0, apps, true, isLanguageChanged);
                }

                Logger2.logInfo("AppListGetTask", " run end");
                break;
            default:
                Logger2.logInfo("HideAppListCloneGetTask", " run start");

                // Here data must be the hidden package names; a null or empty list matches
                // nothing.
                ArrayList<String> hideAppLists = (ArrayList<String>) data;
                ArrayList<AppInfo2> resultAppList = new ArrayList<>();

                UserHandle userHandleForCloneHideApp = UserHandleEx.getUserHandle(0);
                LauncherApps launcherAppsForCloneHideApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);

                List<LauncherActivityInfo> infos = launcherAppsForCloneHideApps.getActivityList(null, userHandleForCloneHideApp);

                if (infos != null && infos.size() > 0) {
                    for (i = 0; i < infos.size(); i++) {
                        LauncherActivityInfo info = infos.get(i);
                        ApplicationInfo appInfo = info.getApplicationInfo();

                        if (appInfo == null) {
                            Logger2.logInfo("HideAppListCloneGetTask", "queryCloneHideAppsAndUpdate  appInfo is null");
                        } else if (!AppFlags.isSystemApp(appInfo)) {
                            AppInfo2 appinfo = new AppInfo2(info);

                            // Only hidden apps present as non-system launcher entries are kept,
                            // each with details loaded.
                            if (containsPackage(appinfo.getPackageName(), hideAppLists)) {
                                appinfo.loadDetails();
                                resultAppList.add(appinfo);
                            }
                        }
                    }

                    Logger2.logInfo("HideAppListCloneGetTask", "queryCloneHideAppsAndUpdate resultAppList=" + resultAppList.size());

                    // The setting is replaced by the names found here, so hidden names with no
                    // matching entry are dropped and an empty result clears it; an empty launcher
                    // list skips this and leaves the setting as is.
                    AppHideManager.getInstance().updateAllHideApks(resultAppList);
                } else {
                    Logger2.logInfo("HideAppListCloneGetTask", "queryCloneHideAppsAndUpdate  list.size = 0");
                }

                Logger2.logInfo("HideAppListCloneGetTask", " run end");
                break;
        }
    }
}
