/*
 * Callbacks for a scan's lifecycle: start, per-item progress with a ScanResult, the finished list,
 * and cancel, interrupt or error with a code.
 */
package com.hihonor.antivirus;

import java.util.List;

public abstract class ScanListener {
    public abstract void onScanCanceled();

    public abstract void onScanError(int errorCode);

    public abstract void onScanFinished(List<ScanResult> list);

    public abstract void onScanInterrupt();

    public abstract void onScanProgress(int i, int i2, ScanResult scanResult);

    public abstract void onScanStarted();
}
