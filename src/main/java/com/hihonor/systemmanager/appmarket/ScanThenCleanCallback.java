/*
 * Listener that startClean gives to a scan still running when the clean is requested, so the end
 * of scanner type 16 starts cleaning.
 */
package com.hihonor.systemmanager.appmarket;

import app.log.HwLog2;
import app.event.TaskListener;

/* Starts cleaning once the scan that is still running has finished. */
public final class ScanThenCleanCallback extends TaskListener.NoOpListener {
    public final AppMarketService service;

    public ScanThenCleanCallback(AppMarketService appmarketService) {
        this.service = appmarketService;
    }

    @Override
    public final void onItemUpdated(int scannerType, boolean listenerType, long size) {
        if (scannerType == 16) {
            HwLog2.infoLog("AppMarketService", "scan end,start clean!");
            // trashScanHandler is read at scan end; if it has been cleared by then,
            // cleanSuggestedTrashes reports code 401.
            AppMarketService.cleanSuggestedTrashes(this.service, this.service.trashScanHandler);
        }
    }
}
