/*
 * Passes each page of the app list from the loading task on to the UI callback, first logging it
 * and, when the page is marked finished, setting the shared manager's loadStatus to 1 (complete).
 */
package app.hide;

import app.hideicon.HideAppFragment.AppListUiCallback;
import app.log2.Logger2;
import app.hideapp.bean.AppInfo2;

import java.util.ArrayList;

public final class AppListForwarder implements AppListListener {
    public final AppHideManager hideManager;
    public final AppListListener callback;

    public AppListForwarder(AppHideManager hideManager, AppListUiCallback callback) {
        this.hideManager = hideManager;
        this.callback = callback;
    }

    @Override
    public void onAppsUpdated(int page, ArrayList<AppInfo2> apps, boolean isFinished, boolean isLanguageChanged) {
        // apps must not be null, since its size is logged.
        Logger2.logInfo("AppHideManager", "updateData currentPage = " + page + " appList=" + apps.size() + " isLoadCompleted= " + isFinished);
        if (isFinished) {
            this.hideManager.loadStatus = 1;
        }
        this.callback.onAppsUpdated(page, apps, isFinished, isLanguageChanged);
    }
}
