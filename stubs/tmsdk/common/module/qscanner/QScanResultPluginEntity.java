/*
 * Stand-in for tmsdk.common.module.qscanner.QScanResultPluginEntity (STANDIN).
 */
package tmsdk.common.module.qscanner;

public class QScanResultPluginEntity {
}
