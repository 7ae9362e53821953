/*
 * Merges one page of loaded apps into the hide-app fragment's user app list and logs the new list
 * size. After the last page, if a refresh is requested, it queues a LoadHideAppsTask on the shared
 * task runner's executor. While the fragment's isDragging flag is set, it hides the activity's
 * loading layout and opens the app pick dialog. Because it changes view visibility, it belongs on
 * the main thread.
 */
package app.hideicon;

import android.view.View;

import app.hide.HideAppTaskRunner;
import app.log2.Logger2;
import app.helper.LogUtil;

import java.util.ArrayList;
import java.util.List;

public final class AppListUpdater implements Runnable {
    public final HideAppFragment.AppListUiCallback callback;
    public final int page;
    public final List appList;
    public final boolean loadFinished;
    public final boolean needRefresh;

    public AppListUpdater(HideAppFragment.AppListUiCallback callback, int page, ArrayList appList,
        boolean loadFinished, boolean needRefresh) {
        this.callback = callback;
        this.page = page;
        this.appList = appList;
        this.loadFinished = loadFinished;
        this.needRefresh = needRefresh;
    }

    @Override
    public final void run() {
        HideAppFragment.AppListUiCallback uiCallback = callback;
        int index = this.page;
        List apps = this.appList;
        boolean finished = this.loadFinished;
        boolean refresh = this.needRefresh;
        // The first page replaces the list, later pages append to it
        if (index == 0) {
            uiCallback.fragment.userAppList.clear();
        }
        uiCallback.fragment.userAppList.addAll(apps);
        // showAllApps follows loadFinished, so an intermediate page sets it back to false.
        uiCallback.fragment.showAllApps = finished;
        Logger2.logInfo("HideAppFragment-1",
            LogUtil.newBuilder("mAllInstallAppList addlist=")
                .append(uiCallback.fragment.userAppList.size())
                .append("isNeedAutoShowAppPickDlg =")
                .append(uiCallback.fragment.isDragging).toString());
        // Both flags are needed: a page with loadFinished false never starts the hidden-app load,
        // even if needRefresh is true.
        if (finished && refresh) {
            HideAppFragment fragment = uiCallback.fragment;
            HideAppTaskRunner.getInstance().executor.execute(new LoadHideAppsTask(fragment));
        }
        HideAppFragment fragment = uiCallback.fragment;
        // DismissHandler type 0 clears isDragging when the pick dialog closes, so later pages stop
        // reopening it.
        if (fragment.isDragging) {
            View loadingView = fragment.activity.loadLayout;
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            HideAppFragment current = uiCallback.fragment;
            // The loading flag clears only once the final page has arrived, but the dialog is
            // shown for partial pages too.
            if (current.showAllApps) {
                current.loading = false;
            }
            current.showAppPickDialog();
        }
    }
}
