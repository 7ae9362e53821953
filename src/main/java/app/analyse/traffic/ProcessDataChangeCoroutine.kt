package app.analyse.traffic

import app.context2.SystemUtils
import app.util.MediaUris

class ProcessDataChangeCoroutine(private val manager: TrafficWarningManager) {

    suspend fun run() {
        // Refresh runs first so the notification and the warning check below work on the refreshed
        // data.
        manager.refreshData()
        MediaUris.reportEvent(1074041923)
        manager.updateNotification()
        manager.checkWarning()
        // The processing flag is only cleared after a short delay.
        SystemUtils.delayCoroutine(2000L)
        manager.isProcessingDataChange = false
    }
}
