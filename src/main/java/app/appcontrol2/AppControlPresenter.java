/*
 * Loads a list of items on a background thread and hands it to a listener that is held only
 * weakly, so callbacks are skipped once the view is gone. loadAppList cancels the previous task
 * unless it is already cancelled, then starts a new LoadAppListTask on the shared thread pool and
 * remembers it. The task calls onRefresh before loading. Off the main thread it asks the
 * ItemSource for items, honouring the reload flag, and converts them with AppControlRules.toList.
 * It then resets the listener and delivers the list, or only resets it when cancelled.
 */
package app.appcontrol2;

import app.helper.LogUtil;

import android.os.AsyncTask;
import android.util.Log;

import app.feature.AppControlRules;
import app.list.ItemSource;
import app.log.HwLog2;
import list.ListDataListener;

import java.lang.ref.WeakReference;
import java.util.List;

public final class AppControlPresenter {
    public LoadAppListTask currentTask;

    public final ItemSource controller;

    /**
     * Weak so that neither the presenter nor a running task keeps the listener alive; every
     * callback re-reads it and does nothing when it has been collected.
     */
    public final WeakReference<ListDataListener> viewRef;

    public AppControlPresenter(ItemSource itemSource, ListDataListener listDataListener) {
        this.controller = itemSource;
        this.viewRef = new WeakReference<>(listDataListener);
    }

    public final void loadAppList(boolean forceReload) {
        LoadAppListTask loadAppListTask;
        HwLog2.infoLog("AppControlPresenter", "startLoadData");
        LoadAppListTask currentTask = this.currentTask;
        // Cancels the previous task unless it is already cancelled; a null task falls into this
        // branch but is skipped by the null check below.
        if (currentTask == null || !currentTask.isCancelled()) {
            loadAppListTask = this.currentTask;
            if (loadAppListTask != null) {
                loadAppListTask.cancel(true);
            }
        }
        loadAppListTask = new LoadAppListTask(forceReload);
        loadAppListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        // Stored only after starting, so a later call cancels this task; the old task's
        // onCancelled still runs and resets the listener.
        this.currentTask = loadAppListTask;
    }

    /**
     * Inner class, so each task reads the presenter's controller and viewRef directly.
     */
    public final class LoadAppListTask extends AsyncTask {
        public final boolean forceReload;

        public LoadAppListTask(boolean forceReload) {
            this.forceReload = forceReload;
        }

        @Override
        public final Object doInBackground(Object[] params) {
            ItemSource controller = AppControlPresenter.this.controller;
            // Runs on a pool thread; forceReload is passed straight to queryItems.
            return AppControlRules.toList(controller.queryItems(forceReload));
        }

        @Override
        public final void onCancelled() {
            ListDataListener listDataListener;
            super.onCancelled();
            listDataListener = viewRef.get();
            if (listDataListener != null) {
                listDataListener.onReset();
                HwLog2.infoLog("AppControlPresenter", "changeToDisPlayState");
            }
        }

        @Override
        public final void onPostExecute(Object result) {
            ListDataListener listDataListener;
            List list = (List) result;
            if (list != null) {
                listDataListener = viewRef.get();
                if (listDataListener != null) {
                    listDataListener.onReset();
                    listDataListener.onItemsLoaded(list);
                }
                // The size is logged only when debug logging is on.
                if (HwLog2.debugEnabled) {
                    Log.i(HwLog2.logTag, "AppControlPresenter:"
                            + LogUtil.newBuilder("updateAppControlList ").append(list.size()).toString());
                }
            } else {
                HwLog2.warnLog("AppControlPresenter", "infoList is null!");
            }
        }

        @Override
        public final void onPreExecute() {
            ListDataListener listDataListener;
            super.onPreExecute();
            listDataListener = viewRef.get();
            if (listDataListener != null) {
                listDataListener.onRefresh();
                HwLog2.infoLog("AppControlPresenter", "onPreExecute changeToLoadingState");
            }
        }
    }
}
