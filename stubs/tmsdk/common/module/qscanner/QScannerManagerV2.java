/*
 * Stand-in for tmsdk.common.module.qscanner.QScannerManagerV2 (the security SDK's virus scanner). The
 * scan engine and its virus base are not part of this build: a scan reports an error
 * (ERROR_NO_ENGINE) to its listener and returns it, and no virus base version is known.
 */
package tmsdk.common.module.qscanner;

import java.util.List;

public class QScannerManagerV2 {
    public static final int ERROR_NO_ENGINE = -1;

    public int initScanner() {
        return 0;
    }

    public void freeScanner() {
    }

    public void cancelScan() {
    }

    public String getVirusBaseVersion() {
        return "";
    }

    public int scanInstalledPackages(int scanType, List<String> packages, QScanListener listener, int flags,
            long timeoutMs) {
        return noEngine(listener);
    }

    public int scanUninstallApks(int scanType, List<String> paths, QScanListener listener, long timeoutMs) {
        return noEngine(listener);
    }

    private static int noEngine(QScanListener listener) {
        if (listener != null) {
            listener.onScanError(ERROR_NO_ENGINE);
        }
        return ERROR_NO_ENGINE;
    }
}
