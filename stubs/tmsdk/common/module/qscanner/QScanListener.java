/*
 * Stand-in for tmsdk.common.module.qscanner.QScanListener (the security SDK's virus-scan callbacks).
 */
package tmsdk.common.module.qscanner;

import java.util.List;

public interface QScanListener {
    void onScanStarted(int type);

    void onScanProgress(int type, int progress, int totalCount, String softPath, String packageName);

    void onScanPaused(int type);

    void onScanContinue(int type);

    void onScanCanceled(int type);

    void onScanError(int errorCode);

    void onScanFinished(int type, List<QScanResultEntity> results);
}
