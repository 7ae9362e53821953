/*
 * Reads and writes a fast-charge switch kept by the framework, reaching hidden BatteryManager
 * methods through reflection, and keeps it in line with a value stored in system settings.
 * getSwitchState reads the framework value. initState compares that value with the
 * "rapidly_charge_status" setting and, when they differ, pushes the stored value down through
 * setSwitch. The stored value then decides the result.
 */
package app.charge;

import android.content.Context;
import android.os.BatteryManager;
import android.provider.Settings;

import java.lang.reflect.Method;

import app.context.CommonUtils;
import app.helper.LogBuilder;
import app.helper.SystemHelper;
import app.log.HwLog2;

public final class RapidlyChargeUtil {
    private static final String TAG = "RapidlyChargeUtil";

    /**
     * Sentinel that getSwitchState returns when no integer could be read; initState treats it like
     * -1, as a failed read.
     */
    private static final int UNSET = 2;

    /**
     * Lazily created by getInstance under the class lock; the other methods are static and never
     * touch it.
     */
    public static RapidlyChargeUtil instance;

    public static synchronized RapidlyChargeUtil getInstance() {
        if (instance == null) {
            instance = new RapidlyChargeUtil();
        }
        return instance;
    }

    /**
     * Returns UNSET when no BatteryManager is available or the reflective call yields anything
     * other than an Integer, so callers can tell a failed read from a real value.
     */
    public static int getSwitchState(Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        int result = UNSET;
        if (batteryManager == null) {
            HwLog2.warnLog(TAG, "get BatteryManager fail, bm is null.");
            return result;
        }
        Method method = CommonUtils.getDeclaredMethod(BatteryManager.class, "getSuperFastChargeSwitch");
        Object invokeResult = CommonUtils.invokeMethod(batteryManager, method);
        if (invokeResult instanceof Integer) {
            result = ((Integer) invokeResult).intValue();
        }
        HwLog2.infoLog(TAG, "getSuperFastChargeSwitch result:" + result);
        return result;
    }

    public static boolean initState(Context context) {
        if (context == null) {
            HwLog2.warnLog(TAG, "init is fail, context is null.");
            return false;
        }
        int stateInFwk = getSwitchState(context);
        // An unknown framework state stops the sync and returns false, even if the stored setting
        // is 1.
        if (stateInFwk == -1 || stateInFwk == UNSET) {
            HwLog2.warnLog(TAG, "init: getSuperFastChargeSwitch return stateInFwk = " + stateInFwk);
            return false;
        }
        // When the setting has never been written, the default is 1 if SystemHelper.isNotOptb156()
        // is true, else 0.
        int stateInDb = Settings.System.getInt(context.getContentResolver(), "rapidly_charge_status", SystemHelper.isNotOptb156() ? 1 : 0);
        HwLog2.infoLog(TAG, "init: stateInFwk =" + stateInFwk + ",stateInDb = " + stateInDb);
        // Example: framework 0 and stored 1 call setSwitch(1) and log its result; the method still
        // returns true even if that write fails.
        if (stateInDb != stateInFwk) {
            LogBuilder.logBoolean("init setSuperFastChargeSwitch result:", setSwitch(stateInDb, context), TAG);
        }
        return stateInDb == 1;
    }

    /**
     * Returns false for a null context, a missing manager or any non-Boolean reflective result.
     */
    public static boolean setSwitch(int state, Context context) {
        if (context == null) {
            HwLog2.warnLog(TAG, "setSuperFastChargeSwitch fail, context is null.");
            return false;
        }
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (batteryManager == null) {
            HwLog2.warnLog(TAG, "get BatteryManager fail, bm is null.");
            return false;
        }
        Method method = CommonUtils.getDeclaredMethod(BatteryManager.class, "setSuperFastChargeSwitch", Integer.TYPE);
        Object invokeResult = CommonUtils.invokeMethod(batteryManager, method, Integer.valueOf(state));
        return invokeResult instanceof Boolean ? ((Boolean) invokeResult).booleanValue() : false;
    }
}
