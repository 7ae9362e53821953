package app.cynerix;

import android.os.Bundle;

import app.event.ScanResult2;

import com.hihonor.systemmanager.appfeature.spacecleaner.ui.commonitem.OpenSecondaryParam;

/**
 * What a secondary clean page works on: the scan it shows, the page's parameters, the index of
 * the sub-list it opened and the extras it was started with.
 */
public final class TrashArguments {
    public ScanResult2 scanResult;
    public OpenSecondaryParam openParam;
    public int index;
    public Bundle extra;

    public TrashArguments() {
    }

    public TrashArguments(ScanResult2 scanResult, OpenSecondaryParam openParam) {
        this.scanResult = scanResult;
        this.openParam = openParam;
    }
}
