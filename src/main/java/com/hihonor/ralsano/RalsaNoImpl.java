/*
 * Bridges Java callers and the RalsaNoBase native library through one shared instance. The
 * instance methods wrap the native calls and catch UnsatisfiedLinkError and other exceptions,
 * returning an empty string, false or 0, so a missing library falls back to defaults instead of
 * crashing. getProductModel or startStrategy loads the library on demand and records it in the
 * static isLibraryLoaded flag. Static helpers read and write values, system settings and alarms
 * through the shared CommonUtils.appContext, which getProductModel fills in when it is still null.
 * Without that context the helpers return -1, null or an empty string.
 */
package com.hihonor.ralsano;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;

import com.hihonor.android.os.UserHandleEx;

import app.context.CommonUtils;
import app.ralsano.CompatibleUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * RalsaNoImpl
 */
public class RalsaNoImpl implements RalsaNoInterface {
    private static final String TAG = "RalsaNoImpl";
    /**
     * setValue returns this for any id it does not handle, so an unknown id (-3) can be told apart
     * from a missing context (-1).
     */
    private static final int ERR_CODE_NOT_SUPPORT = -3;
    /**
     * Set after a successful System.loadLibrary in getProductModel or startStrategy, so later
     * calls skip the load.
     */
    static private boolean isLibraryLoaded = false;
    /**
     * Holds the value stored by setValue("UserJavaTestIntValue", ...), and getValue returns it as
     * text for the same id.
     */
    static private int testIntValue = 0;
    /**
     * setValue("UserDataSample", v) sets this to true for any nonzero integer v, and
     * isSampleUsrData reads it back.
     */
    static private boolean isSampleUserData = false;

    public static RalsaNoInterface getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Cancels the alarm that setAlarmEvent set with the same id. The PendingIntent is rebuilt with
     * the same request code and action. Android matches pending intents on those and ignores
     * extras, so the missing "event" extra does not block the match. Returns 0 on success and -1
     * with no context or if cancel throws.
     */
    public static int cancelAlarmEvent(int id) {
        Log.d(TAG, "cancelAlarmEvent " + id);
        Context context = CommonUtils.appContext;
        if (context == null) {
            Log.w(TAG, "cancelAlarmEvent: context is null!");
            return -1;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.hihonor.ralsano.action.ALARM");
        PendingIntent sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            alarmManager.cancel(sender);
            Log.d(TAG, "Alarm is Canceled, id: " + id);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "Alarm cancel fail, id: " + id + ", error: "
                    + ex.toString());
            return -1;
        }
        return 0;
    }

    public static AssetManager getAssertsMgr() {
        Context context = CommonUtils.appContext;
        if (context == null) {
            return null;
        }
        return context.getAssets();
    }

    /**
     * Formats the next alarm clock's trigger time as yyyy-MM-dd HH:mm:ss in the default time zone,
     * with Locale.US keeping digits ASCII. Returns an empty string when there is no context, no
     * AlarmManager or no upcoming alarm.
     */
    public static String getUserNearestAlarmTime() {
        String alarmTimeText = "";
        Context context = CommonUtils.appContext;
        if (context == null) {
            return alarmTimeText;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        AlarmManager.AlarmClockInfo nextAlarm = null;

        if (alarmManager != null) {
            nextAlarm = alarmManager.getNextAlarmClock();
        }
        String logMessage;
        if (nextAlarm == null) {
            logMessage = "UserNearestAlarmTime is null";
        } else {
            long alarmTime = nextAlarm.getTriggerTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            alarmTimeText = sdf.format(new Date(alarmTime));
            logMessage = "UserNearestAlarmTime is " + alarmTimeText;
        }
        Log.d("RalsaNoService", logMessage);
        return alarmTimeText;
    }

    /**
     * Computes each named value on demand and returns it as text. Returns null when the context is
     * unset and "not support" for an unknown id. Only UserAswPauseTime changes state: after the
     * reset, a second read returns "0" until something writes the setting again.
     */
    public static String getValue(String id) {
        Context context = CommonUtils.appContext;
        if (context == null) {
            return null;
        }

        switch (id) {
            case "UserTimeZone":
                // Passing false for daylight gives the standard abbreviation even while the zone
                // is on summer time.
                return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
            case "UserNearestAlarmTime":
                return getUserNearestAlarmTime();
            case "UserSmartPeakCap":
                return Integer.toString(CompatibleUtils.getPeakPerformanceStatus(context));
            case "UserSmtChgEnable":
                return Integer.toString(CompatibleUtils.getAswUiStatus(context));
            case "UserAswPauseTime":
                // read the pause end time once, then reset it
                try {
                    // Throws SettingNotFoundException when the key has never been written, which
                    // is reported below as "0".
                    long pauseEndTime = Settings.System.getLong(context.getContentResolver(), "asw_end_pause_time");
                    Log.i("CompatibleUtils", "getPauseEndTime: " + pauseEndTime);
                    Settings.System.putLong(context.getContentResolver(), "asw_end_pause_time", 0L);
                    return String.valueOf(pauseEndTime);
                } catch (Settings.SettingNotFoundException e) {
                    Log.i("CompatibleUtils", "getPauseEndTime:  asw pausing never triggered, return 0");
                    return String.valueOf(0L);
                }
            case "UserJavaTestIntValue":
                return String.valueOf(testIntValue);
            default:
                return "not support";
        }
    }

    /**
     * These natives come from RalsaNoBase. Calling one before the library loads throws
     * UnsatisfiedLinkError, and each wrapper below catches it and returns a default.
     */
    private static native String nativeGetDobhStringTableItem(String index, int itemID);

    private static native String nativeGetDobhTable(int index);

    private static native String nativeGetHwoucConfig();

    private static native String nativeGetPowerState(String path);

    private static native String nativeGetProductModel();

    private static native String nativeGetSharePreferenceStringItem(String path, String option);

    private static native int nativeSetPowerState(String path, String state);

    private static native boolean nativeSetSharePreferenceStringItem(String path, String option, String data);

    private static native int nativeStartStrategy(String path, AssetManager assertMgr);

    private static native void nativeStopStrategy();

    private static native void nativeUpdateEvent(String event);

    private static native void nativeUpdateValue(String valueID, String value);

    /**
     * Schedules a broadcast alarm whose PendingIntent carries the event text and is keyed by id,
     * so cancelAlarmEvent(id) removes it. A later call with the same id replaces it through
     * FLAG_UPDATE_CURRENT. Text after the first '@' is a one-shot wall-clock time; otherwise text
     * after the first '#' is a repeat interval in seconds. Returns 0 when scheduled, or -1 for a
     * missing context, a tail that will not parse, or an event with neither marker.
     */
    public static int setAlarmEvent(int id, String event) {
        Log.d(TAG, "setAlarmEvent " + id);
        Context mContext = CommonUtils.appContext;
        if (mContext == null) {
            Log.w(TAG, "setAlarmEvent: context is null!");
            return -1;
        }
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.hihonor.ralsano.action.ALARM");
        intent.putExtra("event", event);
        PendingIntent sender = PendingIntent.getBroadcast(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // An event containing both markers is treated as a time, because '@' is checked first.
        if (event.contains("@")) { // time format
            // The limit of 2 keeps any later '@' inside the time text. An event ending in '@'
            // gives an empty tail, which fails to parse and returns -1.
            String strArray[] = event.split("@", 2);
            String timeStr = strArray[1];

            long date = 0;
            try {
                // No locale or zone is given, so the text is read in the device's default time
                // zone.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                date = format.parse(timeStr).getTime();
            } catch (ParseException e) {
                Log.e(TAG, "wrong time format!");
                return -1;
            }

            Log.d(TAG, "set Alarm at " + timeStr + ", timestamp: " + date);
            // setExact with RTC_WAKEUP fires at that wall-clock instant and wakes the device.
            // AlarmManager delivers a time already in the past immediately.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, date, sender);
        } else if (event.contains("#")) { // repeat format
            String strArray[] = event.split("#", 2);

            long interval = 0;
            try {
                interval = Long.parseLong(strArray[1]);
            } catch (NumberFormatException e) {
                Log.e(TAG, "wrong interval format!");
                return -1;
            }
            Log.d(TAG, "set repeat Alarm, interval: " + interval);
            // The interval is in seconds: "x#60" repeats every 60 * 1000 = 60000 ms, with the
            // first trigger at the current time.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval * 1000, sender);
        } else { // error format
            Log.e(TAG, "error value");
            return -1;
        }
        return 0;
    }

    /**
     * Applies a named value and returns 0, -1 when the context is unset, or -3 for an unknown id.
     * Numeric ids go through Integer.parseInt, so a non-numeric value throws NumberFormatException
     * to the caller before anything is written.
     */
    public static int setValue(String id, String value) {
        Context context = CommonUtils.appContext;
        if (context == null) {
            Log.w(TAG, "setValue: context is null!");
            return -1;
        }

        int ret = 0;
        switch (id) {
            case "UserSmtChgEnable":
                int mode = Integer.parseInt(value);
                // Any positive mode enables: "5" stores 1, while "0" or "-1" stores 0.
                boolean smartModeEnable = (mode > 0);
                Settings.System.putInt(context.getContentResolver(), "asw_ui_state",
                        smartModeEnable ? 1 : 0);
                break;
            case "UserJavaTestIntValue":
                testIntValue = Integer.parseInt(value);
                break;
            case "UserSmtChgState":
                int state = Integer.parseInt(value);
                Settings.System.putInt(context.getContentResolver(), "UserSmtChgState", state);
                break;
            case "UserSmtChgFeature":
                int feature = Integer.parseInt(value);
                Settings.System.putInt(context.getContentResolver(), "UserSmtChgFeature", feature);
                break;
            case "UserBatteryMicroState":
                int microState = Integer.parseInt(value);
                Settings.System.putInt(context.getContentResolver(), "UserBatteryMicroState", microState);
                break;
            case "UserBatteryLimitState":
                int limitState = Integer.parseInt(value);
                Settings.System.putInt(context.getContentResolver(), "UserBatteryLimitState", limitState);
                break;
            case "UserUiNotification":
                // Only receivers holding the named permission get this broadcast; the value
                // travels in the UserUiNotification extra.
                context.sendBroadcast(new Intent().setAction("com.hihonor.ralsano.ACTION_NOTIFICATION").putExtra("UserUiNotification", value), "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
                break;
            case "UserDataSample":
                // "0" clears the flag, and any other integer, such as "2", sets it.
                isSampleUserData = Integer.parseInt(value) != 0;
                Log.d("RalsaNoService", new StringBuilder("set isSampleUsrData=").append(value).append(" isSmapleUsrData=").append(isSampleUserData).toString());
                break;
            default:
                ret = ERR_CODE_NOT_SUPPORT;
        }
        return ret;
    }

    @Override
    public String GetDobhStringTableItem(String id, int index) {
        try {
            return nativeGetDobhStringTableItem(id, index);
        } catch (UnsatisfiedLinkError | Exception e) {
            Log.w(TAG, "GetDobhStringTableItem: error calling native method!");
        }
        return "";
    }

    @Override
    public String GetDobhTable(int id) {
        try {
            return nativeGetDobhTable(id);
        } catch (UnsatisfiedLinkError | Exception e) {
            Log.w(TAG, "GetDobhTable: error calling native method!");
        }
        return "";
    }

    @Override
    public String GetSharePreferenceStringItem(String fileName, String id) {
        try {
            return nativeGetSharePreferenceStringItem(fileName, id);
        } catch (UnsatisfiedLinkError | Exception e) {
            Log.w(TAG, "GetSharePreferenceStringItem: error calling native method!");
        }
        return "";
    }

    @Override
    public boolean SetSharePreferenceStringItem(String fileName, String id, String value) {
        try {
            return nativeSetSharePreferenceStringItem(fileName, id, value);
        } catch (UnsatisfiedLinkError | Exception e) {
            Log.w(TAG, "SetSharePreferenceStringItem: error calling native method!");
        }
        return false;
    }

    /**
     * Reads the "hwouc_config" feature through getPowerState, a different native path from
     * getHwoucConfig, and gives "" on the same failures.
     */
    @Override
    public String getBsohHwoucConfig() {
        return getPowerState("hwouc_config");
    }

    @Override
    public String getHwoucConfig() {
        try {
            return nativeGetHwoucConfig();
        } catch (UnsatisfiedLinkError | Exception e) {
            Log.w(TAG, "getHwoucConfig: error calling native method!");
        }
        return "";
    }

    @Override
    public String getPowerState(String featureID) {
        try {
            return nativeGetPowerState(featureID);
        } catch (UnsatisfiedLinkError | Exception e) {
            Log.w(TAG, "getPowerState: error calling native method!");
        }
        return "";
    }

    /**
     * System.loadLibrary sits outside the try, so a load failure reaches the caller and leaves
     * isLibraryLoaded false; only a failing native call turns into "". A context already set is
     * kept, so the argument is then ignored.
     */
    @Override
    public String getProductModel(Context context) {
        if (CommonUtils.appContext == null) {
            CommonUtils.appContext = context;
        }

        if (!isLibraryLoaded) {
            System.loadLibrary("RalsaNoBase");
            isLibraryLoaded = true;
            Log.i(TAG, "loadLibrary RalsaNoBase");
        }
        try {
            return nativeGetProductModel();
        } catch (UnsatisfiedLinkError | Exception e) {
            Log.w(TAG, "getProductModel: error calling native method!");
        }
        return "";
    }

    /**
     * Parses the "smart_charge_enable" power state as an integer. An empty string, which a failed
     * native call also gives, counts as 0; non-numeric text throws NumberFormatException.
     */
    @Override
    public int getRalsaNoEnable() {
        String useSmartBatteryState = getPowerState("smart_charge_enable");

        if (useSmartBatteryState.isEmpty()) {
            return 0;
        } else {
            return Integer.parseInt(useSmartBatteryState);
        }
    }

    @Override
    public boolean isSampleUsrData() {
        return isSampleUserData;
    }

    @Override
    public int setPowerState(String featureID, String state) {
        try {
            return nativeSetPowerState(featureID, state);
        } catch (UnsatisfiedLinkError | Exception e) {
            Log.w(TAG, "setPowerState: error calling native method!");
        }
        return 0;
    }

    @Override
    public int setRalsaNoEnable(int state) {
        String stateStr = String.valueOf(state);
        if (stateStr.isEmpty()) {
            return -1;
        }
        // Writes the decimal text of state to the same "smart_charge_enable" feature that
        // getRalsaNoEnable parses.
        return setPowerState("smart_charge_enable", stateStr);
    }

    /**
     * Runs only for user 0; any other user gets -1 without loading anything. Loads the library if
     * needed, then passes the app's files directory path and AssetManager to the native side and
     * returns its result. A missing context or a load or native failure returns 0.
     */
    @Override
    public int startStrategy() {
        if (UserHandleEx.getUserId(Process.myUid()) != 0) {
            Log.w(TAG, new StringBuilder("The uid of process is : ").append(UserHandleEx.getUserId(Process.myUid())).append(", It isn't host user").toString());
            return -1;
        }
        try {
            if (!isLibraryLoaded) {
                System.loadLibrary("RalsaNoBase");
                isLibraryLoaded = true;
                Log.i(TAG, "loadLibrary RalsaNoBase");
            }
            Context context = CommonUtils.getAppContext();
            if (context != null) {
                Log.i(TAG, "nativeStartStrategy");
                return nativeStartStrategy(context.getFilesDir().getAbsolutePath(), context.getAssets());
            }
            Log.w(TAG, "startStrategy: context is null!");
        } catch (UnsatisfiedLinkError | Exception e) {
            Log.w(TAG, "startStrategy: error when loading so!");
        }
        return 0;
    }

    @Override
    public void stopStrategy() {
        try {
            nativeStopStrategy();
        } catch (UnsatisfiedLinkError | Exception e) {
            Log.w(TAG, "stopStrategy: error calling native method!");
        }
    }

    @Override
    public void updateEvent(String event) {
        try {
            nativeUpdateEvent(event);
        } catch (UnsatisfiedLinkError | Exception e) {
            Log.w(TAG, "updateEvent: error calling native method!");
        }
    }

    @Override
    public void updateValue(String valueID, String value) {
        try {
            nativeUpdateValue(valueID, value);
        } catch (UnsatisfiedLinkError | Exception e) {
            Log.w(TAG, "updateValue: error calling native method!");
        }
    }


    private RalsaNoImpl() {
    }

    /**
     * The JVM creates the instance when this class is first initialized, and class initialization
     * runs once, so getInstance always hands back the same object.
     */
    public static final class InstanceHolder {
        public static RalsaNoImpl instance = new RalsaNoImpl();
    }
}
