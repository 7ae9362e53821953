package powermode;

import android.app.Activity;
import android.content.Intent;

import app.log.HwLog2;

/**
 * Tells the rest of the app that reverse wireless charging was opened from the power screen, so
 * the quick settings tile follows the switch.
 */
public final class WirelessChargeHelper {
    public static final String ACTION_WIRELESS_UPDATE = "hihonor.intent.action.INTENT_WIRELESS_UPDATE_BY_TILE";

    private WirelessChargeHelper() {
    }

    public static void onWirelessChargeOpened(Activity activity) {
        if (activity == null) {
            return;
        }
        HwLog2.infoLog("ReverseChargeUtil", "wireless charge opened");
        Intent intent = new Intent(ACTION_WIRELESS_UPDATE);
        intent.setPackage(activity.getPackageName());
        intent.putExtra("state", 1);
        activity.sendBroadcast(intent, "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
    }
}
