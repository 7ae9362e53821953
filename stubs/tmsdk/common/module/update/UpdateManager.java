/*
 * Stand-in for tmsdk.common.module.update.UpdateManager (the security SDK's virus-base updater). Its
 * update server cannot be reached: a check starts and reports a network error event
 * (ERROR_NO_SERVER); an update of no files finishes at once. A test that stands in for the server
 * sets the files it offers (serverFiles): a check then finds them, and an update takes each one.
 */
package tmsdk.common.module.update;

import java.util.List;

public class UpdateManager {
    public static final int ERROR_NO_SERVER = -1;

    /**
     * The files the update server offers; null while no server answers. Only a test sets it.
     */
    public static List<UpdateInfo> serverFiles;

    public void check(long flags, ICheckListener listener, long timeoutMs) {
        if (listener != null) {
            listener.onCheckStarted();
            if (serverFiles == null) {
                listener.onCheckEvent(ERROR_NO_SERVER);
                return;
            }
            CheckResult result = new CheckResult();
            result.mUpdateInfoList.addAll(serverFiles);
            listener.onCheckFinished(result);
        }
    }

    public void update(List<UpdateInfo> infos, IUpdateListener listener) {
        if (listener == null) {
            return;
        }
        listener.onUpdateStarted();
        if (infos != null && !infos.isEmpty()) {
            if (serverFiles == null) {
                listener.onUpdateEvent(infos.get(0), ERROR_NO_SERVER);
            } else {
                for (UpdateInfo info : infos) {
                    listener.onProgressChanged(info, 100);
                }
            }
        }
        listener.onUpdateFinished();
    }

    public void cancel() {
    }
}
