/*
 * Keeps the hidden app package names as a JSON string array in the secure setting
 * hide_app_icon_list, through one shared instance. Every public method is synchronized on that
 * instance, so removeApp can call getHideAppList and then saveAppList under one lock as a single
 * read-modify-write. updateAllHideApks stores app records through ApkInfoUtils and replaces the
 * whole setting with their names.
 */
package app.hide;

import android.provider.Settings;
import android.text.TextUtils;

import app.context2.SystemUtils;
import app.log2.Logger2;
import apkinfo.ApkInfoUtils;
import app.hideapp.bean.AppInfo2;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.stream.Collectors;

public final class AppHideManager {
    public AppHideManager() {
        Logger2.logInfo("AppHideManager","new AppHideManager ======");
    }

    /**
     * The nested holder creates the instance only when getInstance first reads INSTANCE, and class
     * initialization runs that creation once.
     */
    public static final class Holder {
        public static final AppHideManager INSTANCE = new AppHideManager();
    }

    public static AppHideManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Reads the hidden package names stored in the secure settings.
     *
     * @return ArrayList
     */
    public synchronized ArrayList<String> getHideAppList() {
        Logger2.logInfo("AppHideManager","getHideApp");

        ArrayList<String> hideAppLists = new ArrayList<>();
        String hideAppJson = Settings.Secure.getString(SystemUtils.appContext.getContentResolver(), "hide_app_icon_list");
        // A missing setting is read as an empty string before parsing.
        if (hideAppJson == null) {
            hideAppJson = "";
        }
        // Malformed JSON is logged and, like a null parse result, leaves the list empty; callers
        // always get a new, mutable list.
        try {
            ArrayList<String> lists = new Gson().fromJson(hideAppJson, new HideAppStringListType().getType());
            Logger2.logInfo("AppHideManager","getHideApp fromJson");
            if (lists != null) {
                hideAppLists.addAll(lists);
            }
        } catch (JsonParseException e) {
            Logger2.logError("AppHideManager","getHideApp JsonParseException");
        }

        return hideAppLists;
    }

    public synchronized void removeApp(String packageName) {
        Logger2.logInfo("AppHideManager","removeApp packageName=" + packageName);

        ArrayList<String> hideAppLists = getHideAppList();
        // Returns without writing when nothing is hidden or the name is empty; otherwise the list
        // is written back even if the name was absent, and only a present name has its stored
        // record deleted.
        if (hideAppLists.isEmpty() || TextUtils.isEmpty(packageName)) {
            return;
        }

        if (hideAppLists.contains(packageName)) {
            hideAppLists.remove(packageName);
            ApkInfoUtils.deleteApkInfo(packageName);
        }

        saveAppList(hideAppLists);
    }

    public synchronized void saveAppList(ArrayList<String> packageNameList) {
        if (packageNameList == null) {
            Logger2.logError("AppHideManager","saveAppList packageNameList is null or empty.");
            return;
        }

        // An empty list is stored as an empty string, which getHideAppList reads back as empty; a
        // null list writes nothing.
        if (packageNameList.isEmpty()) {
            Settings.Secure.putString(SystemUtils.appContext.getContentResolver(), "hide_app_icon_list", "");
            return;
        }

        // Duplicates are dropped in first-seen order, e.g. [a, b, a] is saved as ["a","b"].
        packageNameList = (ArrayList<String>) packageNameList.stream().distinct().collect(Collectors.toList());

        String hideAppJson = new Gson().toJson(packageNameList);
        Logger2.logInfo("AppHideManager","saveApp hideAppJson=" + hideAppJson);

        Settings.Secure.putString(SystemUtils.appContext.getContentResolver(), "hide_app_icon_list", hideAppJson);
    }

    public synchronized void updateAllHideApks(ArrayList<AppInfo2> hideApkList) {
        if (hideApkList == null) {
            Logger2.logInfo("AppHideManager","updateAllHideApk hideApkList is null or empty ");
            return;
        }

        Logger2.logInfo("AppHideManager","ApkInfoManager.insertApkInfo() = " + hideApkList.size());
        // Records are stored before the setting is rewritten with their names in input order.
        ApkInfoUtils.insertApkInfoList(hideApkList);

        ArrayList<String> allHideAppPackages = (ArrayList<String>) hideApkList
                .stream()
                .map(appInfo2 -> appInfo2.getPackageName())
                .collect(Collectors.toList());

        Logger2.logInfo("AppHideManager","allHideAppPackages = " + allHideAppPackages);

        saveAppList(allHideAppPackages);
    }

    /**
     * Set to 1 by AppListForwarder when a page arrives marked finished.
     */
    public int loadStatus = 1; // 1: complete
}
