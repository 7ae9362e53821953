package app.evmelix;

import app.log.HwLog2;
import com.hihonor.systemmanager.appfeature.cynolin.IUpdateCallback;

import space.cleaner.TaskProvider;

/**
 * Passes a failed library update on to an {@link IUpdateCallback}.
 *
 */
public final class UpdateTask implements TaskProvider.ErrorListener {
    public IUpdateCallback callback;

    /**
     * Only failures reach the callback, and nothing is reported when no callback was given.
     */
    @Override
    public final void onError(int errorCode) {
        HwLog2.errorLog("Update", "onError(): " + errorCode);
        if (this.callback != null) {
            this.callback.onFail();
        }
    }

}
