/*
 * Stand-in for tmsdk.common.module.qscanner.QScanListener (STANDIN).
 */
package tmsdk.common.module.qscanner;

public interface QScanListener {
}
