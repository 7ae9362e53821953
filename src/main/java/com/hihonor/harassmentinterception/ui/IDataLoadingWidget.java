package com.hihonor.harassmentinterception.ui;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hihonor.library.component.HsmActivity;

import app.log.HwLog2;

/**
 * Screens that load their list in batches on a worker thread. The screen posts MSG_START_LOAD
 * (105) from onResume; the base then runs loadInBackground on a worker thread, which posts each
 * batch as MSG_DATA (102) with the batch as obj; each batch reaches onDataReceived on the main
 * thread, and onDataLoadFinished runs once the load ends. A change of an observed uri marks the
 * list for reload and asks for a new load on the next resume (or at once while resumed).
 */
public interface IDataLoadingWidget {
    int MSG_DATA = 102;
    int MSG_LOAD_FINISHED = 103;
    int MSG_START_LOAD = 105;

    void loadInBackground();

    void onDataReceived(Object data);

    void onDataLoadFinished();

    void markForReload();

    /**
     * Whether the next resume shows the spinner and loads again. Both fields tell the same thing,
     * under the names the screens read.
     */
    final class LoadState {
        public boolean showLoading = true;
        public boolean needsReload = true;

        void set(boolean reload) {
            showLoading = reload;
            needsReload = reload;
        }
    }

    /**
     * Base activity of the loading screens. Screens implement the hooks under either set of names
     * (loadInBackground or loadDataInBackground, onDataLoadFinished or clearDataState,
     * markForReload or markReloadPending); the first name of each pair falls back to the second.
     */
    abstract class DataLoadingBaseActivity extends HsmActivity implements IDataLoadingWidget {
        private static final String TAG = "DataLoadingBaseActivity";
        public Handler handler = new LoadHandler(this);
        public LoadState loadState;
        /** Set to stop a running load between batches; stopLoading is the same flag's other name. */
        public volatile boolean cancelled;
        public volatile boolean stopLoading;
        /** The running load, or null when none runs. */
        public Thread dataTask;
        private ContentObserver contentObserver;
        private boolean resumed;

        @Override
        public void loadInBackground() {
            loadDataInBackground();
        }

        public void loadDataInBackground() {
        }

        @Override
        public void onDataReceived(Object data) {
        }

        @Override
        public void onDataLoadFinished() {
            clearDataState();
        }

        public void clearDataState() {
        }

        @Override
        public void markForReload() {
            markReloadPending();
        }

        public void markReloadPending() {
        }

        /**
         * Reloads the list whenever the content under uri changes.
         */
        public final void registerContentObserver(Uri uri) {
            if (contentObserver == null) {
                contentObserver = new ContentObserver(handler) {
                    @Override
                    public void onChange(boolean selfChange) {
                        onObservedContentChanged();
                    }
                };
            }
            getContentResolver().registerContentObserver(uri, true, contentObserver);
        }

        public final void observeUri(Uri uri) {
            registerContentObserver(uri);
        }

        final void onObservedContentChanged() {
            HwLog2.infoLog(TAG, "content changed, reload");
            markForReload();
            if (loadState == null) {
                loadState = new LoadState();
            }
            loadState.set(true);
            if (resumed) {
                startLoading();
            }
        }

        /**
         * Starts a load on a worker thread unless one is running.
         */
        final void startLoading() {
            if (dataTask != null) {
                return;
            }
            cancelled = false;
            stopLoading = false;
            if (loadState == null) {
                loadState = new LoadState();
            }
            loadState.set(false);
            final Handler loadHandler = handler;
            Thread task = new Thread("DataLoading") {
                @Override
                public void run() {
                    try {
                        loadInBackground();
                    } finally {
                        loadHandler.sendEmptyMessage(MSG_LOAD_FINISHED);
                    }
                }
            };
            dataTask = task;
            task.start();
        }

        @Override
        public void onResume() {
            super.onResume();
            resumed = true;
        }

        @Override
        public void onPause() {
            resumed = false;
            super.onPause();
        }

        @Override
        public void onDestroy() {
            cancelled = true;
            stopLoading = true;
            handler.removeCallbacksAndMessages(null);
            if (contentObserver != null) {
                getContentResolver().unregisterContentObserver(contentObserver);
            }
            super.onDestroy();
        }
    }

    /**
     * Delivers the load messages to the screen on the main thread.
     */
    final class LoadHandler extends Handler {
        private final DataLoadingBaseActivity activity;

        LoadHandler(DataLoadingBaseActivity activity) {
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity.isFinishing() && msg.what != MSG_LOAD_FINISHED) {
                return;
            }
            switch (msg.what) {
                case MSG_DATA:
                    activity.onDataReceived(msg.obj);
                    break;
                case MSG_LOAD_FINISHED:
                    activity.dataTask = null;
                    activity.onDataLoadFinished();
                    break;
                case MSG_START_LOAD:
                    activity.startLoading();
                    break;
                default:
                    break;
            }
        }
    }
}
