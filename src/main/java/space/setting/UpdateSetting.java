package space.setting;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import app.context.CommonUtils;
import app.context2.SystemUtils;
import app.log.HwLog2;
import space.cleaner.TaskProvider;
import tmsdk.common.module.update.CheckResult;
import tmsdk.common.module.update.ICheckListener;
import tmsdk.common.module.update.IUpdateListener;
import tmsdk.common.module.update.UpdateInfo;
import tmsdk.common.module.update.UpdateManager;

/**
 * The update of the space cleaning library: with a network (Wi-Fi only when the wifi-only
 * switch is on) it asks the library's update server for newer files and downloads them through
 * the SDK's UpdateManager; a finished update records its time (the auto-update alarm is timed
 * from it). Every failure goes to the job's error listener with its code, an update that ends
 * well to its onFinished.
 */
public final class UpdateSetting {
    private static final String TAG = "UpdateSetting";

    /**
     * No network that reaches the internet.
     */
    public static final int ERROR_NO_NETWORK = 1;

    /**
     * Only Wi-Fi may be used, and the device is not on Wi-Fi.
     */
    public static final int ERROR_NOT_WIFI = 2;

    /**
     * The check or the download was canceled.
     */
    public static final int ERROR_CANCELED = 3;

    /**
     * All library files of the SDK.
     */
    private static final long UPDATE_ALL_FILES = -1L;

    private static final long CHECK_TIMEOUT_MS = 60000L;

    /**
     * Checks that an update may run now and runs it.
     */
    public void checkAndUpdate(final TaskProvider.ErrorListener listener) {
        int error = checkNetwork(SystemUtils.appContext);
        if (error != 0) {
            HwLog2.infoLog(TAG, "checkAndUpdate(): can't update now, error: " + error);
            notifyError(listener, error);
            return;
        }
        final UpdateManager manager = new UpdateManager();
        manager.check(UPDATE_ALL_FILES, new ICheckListener() {
            @Override
            public void onCheckStarted() {
                HwLog2.infoLog(TAG, "check started");
            }

            @Override
            public void onCheckEvent(int event) {
                HwLog2.warnLog(TAG, "check failed, event: " + event);
                notifyError(listener, event);
            }

            @Override
            public void onCheckFinished(CheckResult result) {
                if (result == null || result.mUpdateInfoList.isEmpty()) {
                    HwLog2.infoLog(TAG, "the library is up to date");
                    CommonUtils.recordUpdateTime();
                    notifyFinished(listener);
                    return;
                }
                manager.update(result.mUpdateInfoList, new LibUpdateListener(listener));
            }

            @Override
            public void onCheckCanceled() {
                notifyError(listener, ERROR_CANCELED);
            }
        }, CHECK_TIMEOUT_MS);
    }

    /**
     * 0 when the update may use the current network, else the error code.
     */
    private static int checkNetwork(Context context) {
        ConnectivityManager manager = context == null ? null : context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = manager == null ? null
                : manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            return ERROR_NO_NETWORK;
        }
        if (SpaceSettings.instance.wifiOnlyUpdate.getValue()
                && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return ERROR_NOT_WIFI;
        }
        return 0;
    }

    private static void notifyError(TaskProvider.ErrorListener listener, int code) {
        if (listener != null) {
            listener.onError(code);
        }
    }

    private static void notifyFinished(TaskProvider.ErrorListener listener) {
        if (listener != null) {
            listener.onFinished();
        }
    }

    /**
     * Follows the download: a failed file fails the update, a finished one records the time.
     */
    private static final class LibUpdateListener implements IUpdateListener {
        private final TaskProvider.ErrorListener listener;

        private boolean failed = false;

        LibUpdateListener(TaskProvider.ErrorListener listener) {
            this.listener = listener;
        }

        @Override
        public void onUpdateStarted() {
            HwLog2.infoLog(TAG, "update started");
        }

        @Override
        public void onProgressChanged(UpdateInfo updateInfo, int progress) {
        }

        @Override
        public void onUpdateEvent(UpdateInfo updateInfo, int event) {
            HwLog2.warnLog(TAG, "update of a library file failed, event: " + event);
            if (!failed) {
                failed = true;
                notifyError(listener, event);
            }
        }

        @Override
        public void onUpdateFinished() {
            if (!failed) {
                HwLog2.infoLog(TAG, "update finished");
                CommonUtils.recordUpdateTime();
                notifyFinished(listener);
            }
        }

        @Override
        public void onUpdateCanceled() {
            if (!failed) {
                failed = true;
                notifyError(listener, ERROR_CANCELED);
            }
        }
    }
}
