/*
 * Static helpers that classify tether broadcasts and map a telephony network type to a category
 * and then to a byte step, plus a singleton holding a synchronized running flag.
 * getNetworkCategory feeds getSizeLimit, so type 13 gives category 4 and 104857600 bytes.
 */
package com.hihonor.cyvemex.wifiap;

import android.content.Intent;

import app.brain.util.BrainUtils;

import java.util.ArrayList;

public final class WifiApStatsHelper {

    /**
     * Holder class, so INSTANCE is created only when InstanceHolder is first accessed.
     */
    public static final class InstanceHolder {

        public static final WifiApStatsHelper INSTANCE = new WifiApStatsHelper();
    }

    /**
     * Returns true if any of the given interface names is a Wi-Fi hotspot interface.
     */
    public static boolean containsWifiApInterface(Object[] iFaces) {
        for (Object iFace : iFaces) {
            // Each element is cast to String; a non-String element throws ClassCastException and a
            // null one throws NullPointerException.
            String name = (String) iFace;
            // Matching is exact and case-sensitive.
            if (name.equals("ap0") || name.equals("softap0") || name.equals("wlan1") || name.equals("wlan2")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Size step for the given network category: 10 MB for 3, 100 MB for 4, 100 KB otherwise.
     */
    public static long getSizeLimit(int type) {
        if (type == 3) {
            return 10485760L;
        }
        if (type != 4) {
            return 102400L;
        }
        return 104857600L;
    }

    public static int getNetworkCategory(int networkType) {
        switch (networkType) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
                return 2;
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
                return 3;
            case 13:
                return 4;
            default:
                // Unlisted types map to category 0, which getSizeLimit gives the same 102400-byte
                // step as category 2.
                return 0;
        }
    }

    /**
     * Returns 1 if the hotspot is tethering, 0 for a null intent or a tethering error, 2 otherwise.
     */
    public static int getTetherState(Intent intent) {
        if (intent == null) {
            return 0;
        }
        if (!"android.net.conn.TETHER_STATE_CHANGED".equals(intent.getAction())) {
            return 2;
        }
        ArrayList<String> tetherList = BrainUtils.getStringArrayListValue(intent, "tetherArray");
        // The tethered list is checked first, so an interface listed as both tethered and errored
        // yields 1.
        if (tetherList != null && containsWifiApInterface(tetherList.toArray())) {
            return 1;
        }
        ArrayList<String> errorList = BrainUtils.getStringArrayListValue(intent, "erroredArray");
        if (errorList != null && containsWifiApInterface(errorList.toArray())) {
            return 0;
        }
        // Also reached when the action matches but neither list holds a hotspot interface or both
        // extras are absent.
        return 2;
    }

    public synchronized boolean isRunning() {
        return this.running;
    }

    public synchronized void setRunning(boolean running) {
        this.running = running;
    }

    public boolean running = false;
}
