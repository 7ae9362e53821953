/*
 * Stand-in for com.hihonor.android.systemmanager.appcontrol.iaware.HwIAwareManager (the client of the
 * vendor's iAware scheduling service). In its place runs a small in-process service: startup settings
 * are kept in memory (a slot sent as -1 is left as held), and a clean request removes the listed apps' recent tasks and stops their
 * background processes through ActivityManager (the app-list request answers with the running apps'
 * packages).
 */
package com.hihonor.android.systemmanager.appcontrol.iaware;

import android.app.ActivityManager;
import android.app.ActivityTaskManager;
import android.app.ActivityThread;
import android.app.Application;
import android.os.RemoteException;

import com.hihonor.android.systemmanager.appcontrol.iaware.appmng.AppCleanParamEx;
import com.hihonor.android.systemmanager.appcontrol.iaware.appmng.IAppCleanCallbackEx;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HwIAwareManager {
    private static final LocalMultiTaskManager SERVICE = new LocalMultiTaskManager();

    public static IMultiTaskManager getMultiTaskManager() {
        return SERVICE;
    }

    private static final class LocalMultiTaskManager implements IMultiTaskManager {
        private final Map<String, HwAppStartupSettingEx> mSettings = new LinkedHashMap<>();

        @Override
        public synchronized List<HwAppStartupSettingEx> retrieveAppStartupSettings(List<String> packageNames,
                HwAppStartupSettingFilterEx filter) {
            List<HwAppStartupSettingEx> result = new ArrayList<>();
            for (HwAppStartupSettingEx setting : mSettings.values()) {
                if ((packageNames == null || packageNames.contains(setting.getPackageName()))
                        && (filter == null || filter.matches(setting))) {
                    result.add(setting);
                }
            }
            return result;
        }

        @Override
        public synchronized boolean updateAppStartupSettings(ArrayList<HwAppStartupSettingEx> settings,
                boolean clearFirst) {
            if (clearFirst) {
                mSettings.clear();
            }
            if (settings != null) {
                for (HwAppStartupSettingEx setting : settings) {
                    if (setting != null && setting.getPackageName() != null) {
                        mSettings.put(setting.getPackageName(), merge(mSettings.get(setting.getPackageName()), setting));
                    }
                }
            }
            return true;
        }

        /** A slot sent as -1 keeps the value already held for the app. */
        private static HwAppStartupSettingEx merge(HwAppStartupSettingEx held, HwAppStartupSettingEx sent) {
            if (held == null) {
                return sent;
            }
            int[] policy = new int[4];
            int[] modifier = new int[4];
            int[] show = new int[4];
            for (int i = 0; i < 4; i++) {
                policy[i] = sent.getPolicy(i) == -1 ? held.getPolicy(i) : sent.getPolicy(i);
                modifier[i] = sent.getModifier(i) == -1 ? held.getModifier(i) : sent.getModifier(i);
                show[i] = sent.getShow(i) == -1 ? held.getShow(i) : sent.getShow(i);
            }
            return new HwAppStartupSettingEx(sent.getPackageName(), policy, modifier, show);
        }

        @Override
        public synchronized boolean removeAppStartupSetting(String packageName) {
            return mSettings.remove(packageName) != null;
        }

        @Override
        public void requestPelnoTiaWithCallback(AppCleanParamEx param, IAppCleanCallbackEx callback) {
            Application app = ActivityThread.currentApplication();
            ActivityManager am = app == null ? null : app.getSystemService(ActivityManager.class);
            AppCleanParamEx result;
            if (param.isAppListRequest()) {
                Set<String> packages = new LinkedHashSet<>();
                List<ActivityManager.RunningAppProcessInfo> running = am == null ? null : am.getRunningAppProcesses();
                if (running != null) {
                    for (ActivityManager.RunningAppProcessInfo info : running) {
                        if (info.pkgList == null) {
                            continue;
                        }
                        for (String pkg : info.pkgList) {
                            if (!pkg.equals(app.getPackageName())) {
                                packages.add(pkg);
                            }
                        }
                    }
                }
                result = AppCleanParamEx.ofPackages(new ArrayList<>(packages));
            } else {
                List<String> cleaned = new ArrayList<>();
                for (AppCleanParamEx.PelnoTiaInfo info : param.getPelnoTiaInfoList()) {
                    if (info.getTaskId() != null) {
                        try {
                            ActivityTaskManager.getService().removeTask(info.getTaskId());
                        } catch (RemoteException | RuntimeException e) {
                            // the task is gone already
                        }
                    }
                    if (am != null) {
                        am.killBackgroundProcesses(info.getPackageName());
                    }
                    cleaned.add(info.getPackageName());
                }
                result = AppCleanParamEx.ofPackages(cleaned);
            }
            if (callback != null) {
                callback.onCleanFinish(result);
            }
        }
    }
}
