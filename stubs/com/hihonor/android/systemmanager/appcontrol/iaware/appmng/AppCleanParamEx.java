/*
 * Stand-in for com.hihonor.android.systemmanager.appcontrol.iaware.appmng.AppCleanParamEx (a request
 * to, or answer from, the vendor's iAware process cleaner: the apps to clean, or the package names it
 * answers with).
 */
package com.hihonor.android.systemmanager.appcontrol.iaware.appmng;

import java.util.ArrayList;
import java.util.List;

public class AppCleanParamEx {
    /** One app to clean: its package, user, clean kind and recent task. */
    public static class PelnoTiaInfo {
        private final String mPackageName;
        private final int mUserId;
        private final int mCleanType;
        private Integer mTaskId;

        public PelnoTiaInfo(String packageName, int userId, int cleanType) {
            mPackageName = packageName;
            mUserId = userId;
            mCleanType = cleanType;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public int getUserId() {
            return mUserId;
        }

        public int getCleanType() {
            return mCleanType;
        }

        public Integer getTaskId() {
            return mTaskId;
        }

        public void setTaskId(Integer taskId) {
            mTaskId = taskId;
        }
    }

    private final boolean mAppListRequest;
    private final List<PelnoTiaInfo> mPelnoTiaInfoList;
    private final List<String> mStringList;

    private AppCleanParamEx(boolean appListRequest, List<PelnoTiaInfo> infos, List<String> strings) {
        mAppListRequest = appListRequest;
        mPelnoTiaInfoList = infos;
        mStringList = strings;
    }

    /** Asks for the apps the user may clean. */
    public static AppCleanParamEx getAppListParm() {
        return new AppCleanParamEx(true, new ArrayList<>(), null);
    }

    /** Asks to clean the given apps (a list of PelnoTiaInfo). */
    public static AppCleanParamEx getCleanParam(ArrayList infos) {
        List<PelnoTiaInfo> list = new ArrayList<>();
        if (infos != null) {
            for (Object info : infos) {
                if (info instanceof PelnoTiaInfo) {
                    list.add((PelnoTiaInfo) info);
                }
            }
        }
        return new AppCleanParamEx(false, list, null);
    }

    public static AppCleanParamEx ofPackages(List<String> packages) {
        return new AppCleanParamEx(false, new ArrayList<>(), packages);
    }

    public boolean isAppListRequest() {
        return mAppListRequest;
    }

    public List<PelnoTiaInfo> getPelnoTiaInfoList() {
        return mPelnoTiaInfoList;
    }

    public List<String> getStringList() {
        return mStringList;
    }

    @Override
    public String toString() {
        return "AppCleanParamEx{" + (mAppListRequest ? "app list" : mPelnoTiaInfoList.size() + " apps")
                + (mStringList == null ? "" : ", " + mStringList) + "}";
    }
}
