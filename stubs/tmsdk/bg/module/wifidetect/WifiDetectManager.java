/*
 * Stand-in for tmsdk.bg.module.wifidetect.WifiDetectManager (STANDIN).
 */
package tmsdk.bg.module.wifidetect;

public class WifiDetectManager {
}
