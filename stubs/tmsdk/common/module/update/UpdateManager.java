/*
 * Stand-in for tmsdk.common.module.update.UpdateManager (the security SDK's virus-base updater). Its
 * update server cannot be reached: a check starts and reports a network error event
 * (ERROR_NO_SERVER); an update of no files finishes at once.
 */
package tmsdk.common.module.update;

import java.util.List;

public class UpdateManager {
    public static final int ERROR_NO_SERVER = -1;

    public void check(long flags, ICheckListener listener, long timeoutMs) {
        if (listener != null) {
            listener.onCheckStarted();
            listener.onCheckEvent(ERROR_NO_SERVER);
        }
    }

    public void update(List<UpdateInfo> infos, IUpdateListener listener) {
        if (listener == null) {
            return;
        }
        listener.onUpdateStarted();
        if (infos != null && !infos.isEmpty()) {
            listener.onUpdateEvent(infos.get(0), ERROR_NO_SERVER);
        }
        listener.onUpdateFinished();
    }

    public void cancel() {
    }
}
