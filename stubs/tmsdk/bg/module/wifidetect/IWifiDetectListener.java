/*
 * Stand-in for tmsdk.bg.module.wifidetect.IWifiDetectListener (STANDIN).
 */
package tmsdk.bg.module.wifidetect;

public interface IWifiDetectListener {
}
