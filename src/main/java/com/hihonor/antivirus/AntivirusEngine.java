/*
 * Abstract engine contract: APK and installed-package scans return a ScanResult directly, quick
 * and global scans report through a ScanListener, and library updates report through a
 * VirusLibUpdateListener.
 */
package com.hihonor.antivirus;

public abstract class AntivirusEngine {
    public abstract void cancelScan();

    public abstract void cancelUpdateVirusLib();

    public abstract int getCapability();

    public abstract String getVersion();

    public abstract String getVirusLibVersion();

    /**
     * Unless a subclass overrides it, this ignores its arguments and returns 0, the same value as
     * ErrorCode.NO_ERROR.
     */
    public int localUpdateVirusLib(String str, int i, String str2) {
        return 0;
    }

    public abstract ScanResult scanApkFile(int scanType, String filePath);

    public abstract ScanResult scanInstalledPackage(int scanType, String packageName);

    public abstract int startGlobalScan(int scanType, ScanListener scanListener);

    public abstract int startQuickScan(int scanType, ScanListener scanListener);

    public abstract int updateVirusLib(VirusLibUpdateListener virusLibUpdateListener);
}
