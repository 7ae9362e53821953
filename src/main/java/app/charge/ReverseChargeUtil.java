/*
 * Controls reverse wireless charging through hidden BatteryManager methods reached by reflection.
 * setWirelessTxSwitch is the single write path, used by both closeWirelessCharge and
 * startOpenWirelessCharge. When opening, codes 0 to 3 count as success and lead to a stat event
 * and a wait dialog. Any other code is mapped by getOpenFailTipRes to a tip string that is shown
 * in a dialog. isReverseChargeSupported caches the hardware probe from isWirelessTxSupported in
 * preferences and also requires configDisplayEnabled.
 */
package app.charge;

import android.content.Context;
import android.os.BatteryManager;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.power.model.PowerModeDialogControl;

import java.lang.reflect.Method;

import app.battery.WaitChargeDialogHelper;
import app.context.CommonUtils;
import app.log.HwLog2;
import app.stat.StatParams;
import stat.client.NorleLor;
import prefs.PowerPrefs;

public final class ReverseChargeUtil {
    private static final String TAG = "ReverseChargeUtil";

    /**
     * Refusal codes that setWirelessTxSwitch can return when opening; getOpenFailTipRes maps each
     * one to its own tip string.
     */
    public static final int WIRELESS_TX_FORBIDDEN_LOW_TEMP = 20;

    public static final int WIRELESS_TX_FORBIDDEN_HIGH_TEMP = 21;

    public static final int WIRELESS_TX_FORBIDDEN_IN_CHARGING = 22;

    public static final int WIRELESS_TX_FORBIDDEN_LOW_VOL = 23;

    /**
     * Read once when the class loads, defaulting to true; when false, isReverseChargeSupported
     * reports no support even on capable hardware.
     */
    public static boolean configDisplayEnabled;

    static {
        configDisplayEnabled = SystemPropertiesEx.getBoolean("msc.settings.inductive_charging.config_display", true);
    }

    /**
     * Returns the Integer from alterWirelessTxSwitch, or -1 for a null context, a missing manager
     * or a non-Integer result. -1 is outside the success set of startOpenWirelessCharge and maps
     * to tip 0.
     */
    public static int setWirelessTxSwitch(int state, Context context) {
        if (context == null) {
            HwLog2.warnLog(TAG, "get calOpenWirelessTxSwitch fail, context is null.");
            return -1;
        }
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (batteryManager == null) {
            HwLog2.warnLog(TAG, "get BatteryManager fail, bm is null.");
            return -1;
        }
        Method method = CommonUtils.getDeclaredMethod(BatteryManager.class, "alterWirelessTxSwitch", Integer.TYPE);
        Object invokeResult = CommonUtils.invokeMethod(batteryManager, method, Integer.valueOf(state));
        if (invokeResult instanceof Integer)
            return ((Integer)invokeResult).intValue();
        return -1;
    }

    public static boolean isReverseChargeSupported(Context context) {
        // -1 marks a device not yet probed. The probe result is stored as 1 or 0, so it runs only
        // until the first value is saved, and a false caused by a null context or missing manager
        // is stored as 0 too.
        int supportWirelessTxCharge = PowerPrefs.getInt(context, "power_settings", "support_reverse_charge", -1).intValue();
        if (supportWirelessTxCharge == -1) {
            supportWirelessTxCharge = isWirelessTxSupported(context) ? 1 : 0;
            PowerPrefs.putInt(context, "power_settings", "support_reverse_charge", supportWirelessTxCharge);
        }
        HwLog2.infoLog(TAG, "checkSupportWirelessTxCharge end, flag:" + supportWirelessTxCharge);
        // Example: cached 1 with configDisplayEnabled false gives false.
        return (supportWirelessTxCharge == 1 && configDisplayEnabled);
    }

    public static void closeWirelessCharge(Context context) {
        // The return code is only logged, and no tip is shown when closing fails.
        HwLog2.infoLog(TAG, "closeWirelessCharge retCode:" + setWirelessTxSwitch(0, context));
    }

    /**
     * Returns 0 for any code other than the four refusal constants, -1 included.
     */
    public static int getOpenFailTipRes(int retCode) {
        int tipRes = 0;
        switch (retCode) {
            case WIRELESS_TX_FORBIDDEN_IN_CHARGING:
                tipRes = R.string.open_wrc_fail_tip_in_charging;
                break;
            case WIRELESS_TX_FORBIDDEN_LOW_TEMP:
                tipRes = R.string.open_wrc_fail_tip_low_temp;
                break;
            case WIRELESS_TX_FORBIDDEN_HIGH_TEMP:
                tipRes = R.string.open_wrc_fail_tip_high_temp;
                break;
            case WIRELESS_TX_FORBIDDEN_LOW_VOL:
                tipRes = R.string.open_wrc_fail_tip_low_vol;
                break;
            default:
                break;
        }
        return tipRes;
    }

    public static boolean isWirelessTxSupported(Context context) {
        if (context == null) {
            HwLog2.warnLog(TAG, "get supportWirelessTxCharge fail, context is null.");
            return false;
        }
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (batteryManager == null) {
            HwLog2.warnLog(TAG, "get supportWirelessTxCharge fail, bm is null.");
            return false;
        }
        Method method = CommonUtils.getDeclaredMethod(BatteryManager.class, "supportWirelessTxCharge");
        HwLog2.infoMessages(TAG, "method is ", method);
        Object invokeResult = CommonUtils.invokeMethod(batteryManager, method);
        HwLog2.infoMessages(TAG, "invokedResult is ", invokeResult);
        return invokeResult instanceof Boolean ? ((Boolean)invokeResult).booleanValue() : false;
    }

    public static boolean isWirelessTxEnabled(Context context) {
        if (context == null) {
            HwLog2.warnLog(TAG, "get BatteryManager fail, context is null.");
            return false;
        }
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (batteryManager == null) {
            HwLog2.warnLog(TAG, "get BatteryManager fail, bm is null.");
            return false;
        }
        // Stays 0 when the call fails, so only an explicit 1 from the framework counts as enabled.
        int isWirelessTxEnbled = 0;
        Method method = CommonUtils.getDeclaredMethod(BatteryManager.class, "getWirelessTxSwitch");
        Object invokeResult = CommonUtils.invokeMethod(batteryManager, method);
        if (invokeResult instanceof Integer)
            isWirelessTxEnbled = ((Integer)invokeResult).intValue();
        HwLog2.infoLog(TAG, "getWirelessTxSwitch result:" + isWirelessTxEnbled);
        return (isWirelessTxEnbled == 1);
    }

    public static void startOpenWirelessCharge(Context context) {
        HwLog2.infoLog(TAG, "wrc,startOpenWirelessCharge");
        int retCode = setWirelessTxSwitch(1, context);
        HwLog2.infoLog(TAG, "openWirelessCharge retCode:" + retCode);
        // Example: 2 is a success; 22 takes the else branch and shows the in-charging tip.
        boolean isSuccess = (retCode == 0 || retCode == 1 || retCode == 2 || retCode == 3);
        if (isSuccess) {
            NorleLor.statEventValues(1469, StatParams.constructParams("OP", "1"));
            WaitChargeDialogHelper.showWaitChargeDialog(context);
        } else {
            // For an unrecognised code tipRes is 0 and is passed to showTipDialog as it is.
            int tipRes = getOpenFailTipRes(retCode);
            PowerModeDialogControl dialogControl = new PowerModeDialogControl();
            dialogControl.showTipDialog(tipRes, context);
        }
    }
}
