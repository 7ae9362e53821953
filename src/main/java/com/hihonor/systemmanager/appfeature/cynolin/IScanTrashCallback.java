/*
 * Callback for a scan: start, each scanned path, end with total size.
 */
package com.hihonor.systemmanager.appfeature.cynolin;

public interface IScanTrashCallback extends ICallback {
    void onEnd(long totalSize);

    void onScanning(String currentPath);

    void onStart();
}
