/*
 * Stand-in for tmsdk.common.module.qscanner.QScanResultPluginEntity (an ad or risky plugin found in a
 * scanned app).
 */
package tmsdk.common.module.qscanner;

public class QScanResultPluginEntity {
    public String name;
}
