/*
 * Listener that startClean attaches, in place of ScanListener, to the scan it begins when no scan
 * handler is kept; that scan therefore ends in cleaning and sends no progress or summary.
 */
package com.hihonor.systemmanager.appmarket;

import appmarket.TrashHolder;
import app.log.HwLog2;
import app.event.TaskListener;

/* Starts cleaning once the rescan started by startClean has finished. */
public final class RescanThenCleanCallback extends TaskListener.NoOpListener {
    public final AppMarketService service;

    public RescanThenCleanCallback(AppMarketService appmarketService) {
        this.service = appmarketService;
    }

    @Override
    public final void onItemUpdated(int scannerType, boolean listenerType, long size) {
        if (scannerType == 16) {
            HwLog2.infoLog("AppMarketService", "rescan end,start clean");
            // Uses scanHolder because this path leaves trashScanHandler null.
            TrashHolder scanHolder = this.service.scanHolder;
            AppMarketService.cleanSuggestedTrashes(service, scanHolder != null ? scanHolder.cleaner : null);
        }
    }
}
