/*
 * Adapts the space-cleaning feature to the auto-update operation interface under the type
 * SPACE_CLEAN. Each status or time call goes to the cleaner when it loaded and otherwise falls
 * back to 0 or does nothing, logging the value either way.
 */
package norlevia;

import com.hihonor.systemmanager.appfeature.cynolin.ICynoLin;

import app.autoupdate.AutoUpdateManager.AutoUpdateOperation;
import app.log.HwLog2;

public final class EvmeLixAutoUpdateOp implements AutoUpdateOperation {

    private final static String TAG = "EvmeLixAutoUpdateOpe";

    /**
     * Resolved once per instance at construction, which runs the shared lazy load if it has not
     * run yet; it may be null for the instance's whole life.
     */
    private final ICynoLin cleaner = EvmeLixFeatureWrapper.getCleaner();

    @Override
    public String getOperationType() {
        return "SPACE_CLEAN";
    }

    @Override
    public int getAutoUpdateStatus() {
        // 0 is reported when no cleaner is available.
        int status = 0;
        if (cleaner != null) {
            status = cleaner.getAutoUpdateStatus();
        }
        HwLog2.infoLog(TAG, "success to get auto update status: " + status);
        return status;
    }

    @Override
    public void setAutoUpdateStatus(int status) {
        if (cleaner != null) {
            cleaner.setAutoUpdateStatus(status);
        }
        HwLog2.infoLog(TAG, "success to set auto update status: " + status);
    }

    @Override
    public long getLastUpdateTime() {
        // 0 stands in as the time when no cleaner is available.
        long lastUpdateTime = 0;
        if (cleaner != null) {
            lastUpdateTime = cleaner.getLastAutoUpdateTime();
        }
        HwLog2.infoLog(TAG, "success to get last update time: " + lastUpdateTime);
        return lastUpdateTime;
    }

    @Override
    public void stopUpdate() {
    }
}
