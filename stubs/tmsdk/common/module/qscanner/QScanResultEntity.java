/*
 * Stand-in for tmsdk.common.module.qscanner.QScanResultEntity (one scanned app or APK in the security
 * SDK's scan result).
 */
package tmsdk.common.module.qscanner;

import java.util.ArrayList;

public class QScanResultEntity {
    public int scanResult;
    public String softName;
    public String packageName;
    public String version;
    public int versionCode;
    public String path;
    public String virusName;
    public String virusDiscription;
    public ArrayList<QScanResultPluginEntity> plugins = new ArrayList<>();
}
