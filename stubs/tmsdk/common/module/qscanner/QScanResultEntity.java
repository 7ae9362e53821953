/*
 * Stand-in for tmsdk.common.module.qscanner.QScanResultEntity (STANDIN).
 */
package tmsdk.common.module.qscanner;

public class QScanResultEntity {
}
