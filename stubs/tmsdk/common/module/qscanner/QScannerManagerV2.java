/*
 * Stand-in for tmsdk.common.module.qscanner.QScannerManagerV2 (STANDIN).
 */
package tmsdk.common.module.qscanner;

public class QScannerManagerV2 {
}
