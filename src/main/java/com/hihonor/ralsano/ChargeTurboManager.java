/*
 * Tracks whether charge turbo should be offered or switched on automatically, based on a short
 * history of charge sessions. A session is opened with recordChargeStart, optionally flagged with
 * markTurboEnabled, and closed with recordChargeFinished, which moves it into records, trims the
 * list to five and saves it as strings in shared preferences. isTurboDataValid reloads that list,
 * and countTurboCharges checks whether at least three stored sessions used turbo. Two polling
 * runnables wait for the reported max power to pass a system-property threshold, then either
 * broadcast a turbo enable or show a prompt; turboOpenTask runs on a lazily created handler
 * thread. records and currentRecord are shared across threads and guarded by recordLock.
 */
package com.hihonor.ralsano;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.ArraySet;
import android.util.Log;

import app.context.CommonUtils;
import app.helper.LogUtil;
import app.ralsano.CompatibleUtils;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.pgmng.plug.PowerKit;
import com.hihonor.android.util.HwLogEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public final class ChargeTurboManager {
    /**
     * Created eagerly when the class loads; getInstance returns it, so every caller shares the
     * same records and lock.
     */
    public static ChargeTurboManager instance = new ChargeTurboManager();
    /**
     * Null until ensureHandler creates it on its own looper thread; startTurboOpenTask posts onto
     * it.
     */
    public Handler handler = null;
    /**
     * Shell temperatures from getThermalInfo, captured by recordThermalStart and recordThermalEnd;
     * each holds -1 when the power service is unavailable or its call fails, and
     * describeShellTemps formats all four.
     */
    public int frontShellTempOnStart = 0;
    public int backShellTempOnStart = 0;
    public int frontShellTempOnEnd = 0;
    public int backShellTempOnEnd = 0;
    /**
     * Session in progress, set by recordChargeStart and moved into records by
     * recordChargeFinished; null when no session is open. Read and written only under recordLock.
     */
    public ChargeRecord currentRecord = null;
    /**
     * History of finished sessions, trimmed to at most five and mirrored into shared preferences;
     * accessed while holding recordLock.
     */
    public ArrayList<ChargeRecord> records = new ArrayList<ChargeRecord>();
    public ReentrantLock recordLock = new ReentrantLock();
    /**
     * When 1, TurboStatusCheckTask turns turbo on directly instead of showing the prompt; the task
     * resets it to 0 once it passes the power check with a charger type other than "11".
     */
    public int promptState = 0;

    public final TurboOpenTask turboOpenTask = new TurboOpenTask();

    public final TurboStatusCheckTask turboStatusCheckTask = new TurboStatusCheckTask();

    public ChargeTurboManager() {
    }

    /**
     * Polls isMaxPowerOk up to 10 times, 100 ms apart, so it gives up after roughly one second; on
     * the first success it broadcasts the automatic enable and stops. An interrupted sleep is
     * logged and still counts as an attempt.
     */
    private final class TurboOpenTask implements Runnable {
        @Override
        public final void run() {
            int count = 0;
            while (true) {
                if (count >= 10) {
                    return;
                }
                if (isMaxPowerOk(ChargeTurboManager.this)) {
                    Log.i("ChargeTurbo", "turboauto turboChargeAutoOpen finished");
                    ChargeTurboManager.this.updateChargeTurboAutoEnable(CommonUtils.appContext);
                    return;
                }
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    Log.e("ChargeTurbo", "turboauto turboChargeAutoOpen error.");
                }
                count++;
            }
        }
    }

    /**
     * Uses the same ten-try, 100 ms polling as TurboOpenTask, then chooses between automatic
     * enable and prompting. If the trimmed real charger type equals "11", it stops without acting
     * and leaves promptState unchanged.
     */
    final class TurboStatusCheckTask implements Runnable {
        @Override
        public final void run() {
            int count = 0;
            while (true) {
                if (count >= 10) {
                    return;
                }
                if (isMaxPowerOk(ChargeTurboManager.this)) {
                    String realChargerType = RalsaNoImpl.getInstance().getPowerState("real_charger_type");
                    if (realChargerType == null || !realChargerType.trim().equals("11")) {
                        Log.i("ChargeTurbo", "StartCheck RealChargerType = " + realChargerType);
                        Log.i("ChargeTurbo", "CheckTurboStatusWhenServiceStart finished");
                        // With enough stored turbo sessions, turbo is opened automatically through
                        // the handler; otherwise the user is prompted, or, when promptState is 1,
                        // turbo is enabled and a new session is started and flagged as a turbo
                        // session.
                        if (isTurboDataValid()) {
                            Log.i("ChargeTurbo", "CheckTurboStatusWhenServiceStart turboChargeAutoOpen");
                            startTurboOpenTask();
                        } else {
                            Log.i("ChargeTurbo", "CheckTurboStatusWhenServiceStart show prompt");
                            if (ChargeTurboManager.this.promptState != 1) {
                                ChargeTurboManager.showChargeTurboPrompt(CommonUtils.appContext);
                            } else {
                                ChargeTurboManager.this.updateChargeTurboEnable(CommonUtils.appContext);
                                ChargeTurboManager.this.recordChargeStart();
                                ChargeTurboManager.this.markTurboEnabled();
                            }
                        }
                        ChargeTurboManager.this.promptState = 0;
                        return;
                    }
                    return;
                }
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    Log.e("ChargeTurbo", "CheckTurboStatusWhenServiceStart error.");
                }
                count++;
            }
        }
    }

    /**
     * Reads max_power, divides it by 1000 with integer division and compares the result with the
     * msc.power.smart_charge_turbo property. For example, 66000 becomes 66, which passes with a
     * property of 40 but fails with 67. Missing, unparsable or non-positive values fail, and a
     * property that is 0 or absent makes every check fail.
     */
    public static boolean isMaxPowerOk(ChargeTurboManager chargeTurboManager) {
        int maxPower;
        String maxPowerValue = RalsaNoImpl.getInstance().getPowerState("max_power");
        if (maxPowerValue == null) {
            return false;
        }
        try {
            maxPower = Integer.parseInt(maxPowerValue.trim());
        } catch (NumberFormatException e) {
            Log.e("ChargeTurbo", "Error Format max power Value:" + maxPowerValue);
            return false;
        }
        if (maxPower <= 0) {
            Log.i("ChargeTurbo", "check Charge Turbo low power");
            return false;
        }
        int maxPowerWatts = maxPower / 1000;
        int TURBO_POPUP_MAX_POWER = SystemPropertiesEx.getInt("msc.power.smart_charge_turbo", 0);
        if (maxPowerWatts < TURBO_POPUP_MAX_POWER || TURBO_POPUP_MAX_POWER == 0) {
            Log.i("ChargeTurbo", " not fit:" + maxPowerWatts);
            return false;
        }
        Log.i("ChargeTurbo", "turboauto maxPowerOk");
        return true;
    }

    public static ChargeTurboManager getInstance() {
        return instance;
    }

    /**
     * Returns the thermal reading of the given type from the power service, or -1 when the service
     * instance is null or the remote call throws.
     */
    public static int getThermalInfo(int type, Context context) {
        PowerKit powerKit = PowerKit.getInstance();
        if (powerKit == null) {
            Log.i("ChargeTurbo", "powerKit is null");
            return -1;
        }
        try {
            return powerKit.getThermalInfo(context, type);
        } catch (RemoteException e) {
            Log.e("ChargeTurbo", "powerKit RemoteException error");
            return -1;
        }
    }

    /**
     * Writes ChgTurboAutoTurnOn only when the stored value differs. If the setting does not exist
     * yet, it is created as 0 whatever openstate was, so a first call with 1 stores 0 and only a
     * later call stores 1.
     */
    public static void setTurboAutoToSystemUi(int openstate, Context context) {
        if (!CompatibleUtils.isRalsaNoTurboEnabled()) {
            return;
        }
        if (context == null) {
            Log.i("ChargeTurbo", "to SystemUI context null");
            return;
        }
        try {
            int currentState = Settings.System.getInt(context.getContentResolver(), "ChgTurboAutoTurnOn");
            Log.i("ChargeTurbo", "to SystemUI: " + openstate);
            if (currentState != openstate) {
                Settings.System.putInt(context.getContentResolver(), "ChgTurboAutoTurnOn", openstate);
            }
        } catch (Settings.SettingNotFoundException e) {
            Settings.System.putInt(context.getContentResolver(), "ChgTurboAutoTurnOn", 0);
            Log.i("ChargeTurbo", "to SystemUI not found openstate: 0");
        }
    }

    /**
     * Same compare-then-write pattern on ChgTurboStatus; the power-scheme log event is emitted
     * only on an actual change, and a missing setting is created as 0 without that event.
     */
    public static void setChargeTurboStatusToHiview(int openstate, Context context) {
        if (!CompatibleUtils.isRalsaNoTurboEnabled()) {
            return;
        }
        if (context == null) {
            Log.i("ChargeTurbo", "setChargeTurboEnableToHiview context null");
            return;
        }
        try {
            int currentState = Settings.System.getInt(context.getContentResolver(), "ChgTurboStatus");
            Log.i("ChargeTurbo", "setChargeTurboEnableToHiview: " + openstate);
            if (currentState != openstate) {
                Settings.System.putInt(context.getContentResolver(), "ChgTurboStatus", openstate);
                HwLogEx.dubaie("DUBAI_TAG_POWER_SCHEME", "state=" + openstate + " name=charge_turbo");
            }
        } catch (Settings.SettingNotFoundException e) {
            Settings.System.putInt(context.getContentResolver(), "ChgTurboStatus", 0);
            Log.i("ChargeTurbo", "setChargeTurboEnableToHiview not found openstate: 0");
        }
    }

    /**
     * Skips the prompt when ChgTurboStatus is already 1, while a missing setting counts as off.
     * Otherwise sends the turbo-setting broadcast with TurboPrompt set to "turboPrompt=1",
     * receivable only by holders of the named permission.
     */
    public static void showChargeTurboPrompt(Context context) {
        if (!CompatibleUtils.isRalsaNoTurboEnabled()) {
            return;
        }
        Log.i("ChargeTurbo", "showChargeTurboPrompt begin");
        int openState = 0;
        try {
            openState = Settings.System.getInt(context.getContentResolver(), "ChgTurboStatus");
            if (openState == 1) {
                Log.i("ChargeTurbo", "showChargeTurboPrompt return");
                return;
            }
        } catch (Settings.SettingNotFoundException e) {
            Log.i("ChargeTurbo", "showChargeTurboPrompt not found openstate: " + openState);
        }
        StringBuffer sb = new StringBuffer();
        sb.append("turboPrompt=");
        sb.append(1);
        if (context != null) {
            Log.i("ChargeTurbo", LogUtil.newBuilder("showChargeTurboPrompt:").append(sb.toString()).toString());
            context.sendBroadcast(new Intent().setAction("com.hihonor.ralsano.action.ACTION_TURBO_SETTING").putExtra("TurboPrompt", sb.toString()), "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
        }
    }

    /**
     * Replaces records with the sessions saved in shared preferences, then returns true when at
     * least three of them used turbo. Each saved string is "timestamp count", so "123456 1"
     * becomes a record with timestamp 123456 and count 1; strings that do not split into exactly
     * two tokens are skipped. When the saved set is empty, records is left as it was and is still
     * counted.
     */
    public final boolean isTurboDataValid() {
        long timestamp;
        if (!CompatibleUtils.isRalsaNoTurboEnabled()) {
            return false;
        }
        SharedPreferences prf = CommonUtils.appContext.getSharedPreferences("smart_charge_turbo_perference", Context.MODE_PRIVATE);
        Set<String> turboData = prf.getStringSet("smart_charge_turbo_data", new ArraySet<>());
        if (turboData.isEmpty()) {
            Log.i("ChargeTurbo", "turboauto defValues isEmpty");
        } else {
            try {
                recordLock.lock();
                records.clear();
                for (String recordText : turboData) {
                    // The strings are written from ChargeRecord.toString in
                    // notifyRalsaNoTurboData, so that format and this parser must stay in
                    // step.
                    String[] aiArray = recordText.split(" ");
                    if (2 == aiArray.length) {
                        timestamp = Long.valueOf(aiArray[0]).longValue();
                        int count = Integer.valueOf(aiArray[1]).intValue();
                        ChargeRecord record = new ChargeRecord();
                        record.timestamp = timestamp;
                        record.count = count;
                        records.add(record);
                    }
                }
                Collections.sort(records);
                Log.i("ChargeTurbo", "turboauto turboDataRecord size:" + records.size());
            } catch (ConcurrentModificationException e) {
                Log.i("ChargeTurbo", "turboauto turboDataRecord ConcurrentModificationException");
            } finally {
                Log.i("ChargeTurbo", "turboauto turboDataRecord unlock");
                recordLock.unlock();
            }
        }
        if (countTurboCharges() >= 3) {
            Log.i("ChargeTurbo", "turboauto check TurboData Valid");
            return true;
        }
        return false;
    }

    /**
     * Builds one comma-separated key=value line from the four shell temperatures; a value of -1
     * means that reading failed.
     */
    public final String describeShellTemps() {
        StringBuilder sb = new StringBuilder();
        sb.append("FrontShellTempOnTurboStart=");
        sb.append(Integer.toString(this.frontShellTempOnStart));
        sb.append(",BackShellTempOnTurboboStart=");
        sb.append(Integer.toString(this.backShellTempOnStart));
        sb.append(",FrontShellTempOnTurboEnd=");
        sb.append(Integer.toString(this.frontShellTempOnEnd));
        sb.append(",BackShellTempOnTurboEnd=");
        sb.append(Integer.toString(this.backShellTempOnEnd));
        return sb.toString();
    }

    /**
     * Returns true only when this call created the handler and its looper thread; false means one
     * already existed.
     */
    public final boolean ensureHandler() {
        if (this.handler != null) {
            return false;
        }
        HandlerThread handlerThread = new HandlerThread("ChargeTurbo");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
        return true;
    }

    /**
     * Closes the open session: it joins records only when its timestamp is non-zero and earlier
     * than now, otherwise it stays as currentRecord. The list is then trimmed and saved even when
     * nothing was added. Each step takes recordLock separately, so the lock is released before
     * trimming.
     */
    public final void recordChargeFinished() {
        if (!CompatibleUtils.isRalsaNoTurboEnabled()) {
            return;
        }
        recordLock.lock();
        if (currentRecord == null) {
            Log.i("ChargeTurbo", "turboauto recordChargeFinished data null");
            recordLock.unlock();
            return;
        }
        long presentTime = System.currentTimeMillis();
        ChargeRecord chargeRecord = currentRecord;
        if (!(chargeRecord.timestamp == 0 || presentTime <= chargeRecord.timestamp)) {
            records.add(chargeRecord);
            currentRecord = null;
            Log.i("ChargeTurbo", "turboauto charge finished");
        }
        recordLock.unlock();
        clearOldChargeTurboData();
        notifyRalsaNoTurboData();
    }

    // Keeps only the five oldest records after sorting.
    private void clearOldChargeTurboData() {
        try {
            recordLock.lock();
            // Only lists longer than five are trimmed; indices are removed from the end down to 5,
            // so seven sorted records lose indices 6 and 5 and keep 0 to 4.
            if (!records.isEmpty() && records.size() > 5) {
                Collections.sort(records);
                Log.i("ChargeTurbo", "turboauto before clear size:" + records.size());
                int length = records.size();
                do {
                    length--;
                    if (length >= 5) {
                        records.remove(length);
                    } else {
                        Log.i("ChargeTurbo", "turboauto after clear size:" + records.size());
                        return;
                    }
                } while (length >= 5);
                Log.i("ChargeTurbo", "turboauto after clear size:" + records.size());
                return;
            }
            Log.i("ChargeTurbo", "turboauto clear old empty");
        } catch (ConcurrentModificationException e) {
            Log.i("ChargeTurbo", "turboauto clearOldChargeTurboData ConcurrentModificationException");
        } finally {
            Log.i("ChargeTurbo", "turboauto clear old unlock");
            recordLock.unlock();
        }
    }

    /**
     * Serializes each record with toString into a set and commits it synchronously under
     * smart_charge_turbo_data, the key isTurboDataValid parses. Because it is a set, two records
     * with identical text are stored once. Afterwards the automatic-turbo flag is set to 1 when at
     * least three records used turbo, else 0. Nothing is written when records is empty.
     */
    private void notifyRalsaNoTurboData() {
        if (CompatibleUtils.isRalsaNoTurboEnabled()) {
            recordLock.lock();
            if (records.isEmpty()) {
                recordLock.unlock();
                Log.i("ChargeTurbo", "record empty");
                return;
            }
            recordLock.unlock();
            SharedPreferences prf = CommonUtils.appContext.getSharedPreferences("smart_charge_turbo_perference", Context.MODE_PRIVATE);
            ArraySet<String> data = new ArraySet<>();
            recordLock.lock();
            try {
                if (records.isEmpty()) {
                    Log.i("ChargeTurbo", "dataRecordSetToString empty");
                } else {
                    for (ChargeRecord rec : records) {
                        data.add(rec.toString());
                        Log.i("ChargeTurbo", "turboauto check:" + rec);
                    }
                }
            } finally {
                Log.i("ChargeTurbo", "turboauto check unlock");
                recordLock.unlock();
            }
            Log.i("ChargeTurbo", "turboauto turbo save set:" + data.size());
            prf.edit().putStringSet("smart_charge_turbo_data", data).commit();
            if (countTurboCharges() >= 3) {
                setTurboAutoToSystemUi(1, CommonUtils.appContext);
            } else {
                setTurboAutoToSystemUi(0, CommonUtils.appContext);
            }
        }
    }

    /**
     * Opens a new session stamped with the current time and count 0, replacing any session that
     * was still open.
     */
    public final void recordChargeStart() {
        if (!CompatibleUtils.isRalsaNoTurboEnabled()) {
            return;
        }
        long presentTime = System.currentTimeMillis();
        recordLock.lock();
        currentRecord = new ChargeRecord();
        currentRecord.timestamp = presentTime;
        currentRecord.count = 0;
        recordLock.unlock();
        Log.i("ChargeTurbo", "turboauto charge start");
    }

    /**
     * Flags the open session as a turbo session with count 1, which countTurboCharges counts; does
     * nothing when no session is open.
     */
    public final void markTurboEnabled() {
        if (!CompatibleUtils.isRalsaNoTurboEnabled()) {
            return;
        }
        recordLock.lock();
        if (currentRecord == null) {
            Log.i("ChargeTurbo", "turboauto data null");
            recordLock.unlock();
            return;
        }
        currentRecord.count = 1;
        recordLock.unlock();
        Log.i("ChargeTurbo", "turboauto enable");
    }

    /**
     * Drops both the in-memory history and the saved set and turns the automatic-turbo flag off,
     * so countTurboCharges returns 0 until three new sessions are recorded.
     */
    public final void resetTurboData() {
        if (!CompatibleUtils.isRalsaNoTurboEnabled()) {
            return;
        }
        recordLock.lock();
        records.clear();
        recordLock.unlock();
        CommonUtils.appContext.getSharedPreferences("smart_charge_turbo_perference", Context.MODE_PRIVATE).edit().remove("smart_charge_turbo_data").commit();
        setTurboAutoToSystemUi(0, CommonUtils.appContext);
        Log.i("ChargeTurbo", "turboauto resetTurboData");
    }

    /**
     * Creates the handler on first use and posts turboOpenTask at the front of its queue so it
     * runs before other pending work; a task already queued is not posted again.
     */
    public final void startTurboOpenTask() {
        if (handler == null) {
            if (ensureHandler()) {
                if (handler == null) {
                    Log.i("ChargeTurbo", "turboauto handle get failed");
                    return;
                }
            } else {
                Log.i("ChargeTurbo", "turboauto turboChargeAutoOpen failed");
                return;
            }
        }
        if (!handler.hasCallbacks(turboOpenTask)) {
            handler.postAtFrontOfQueue(turboOpenTask);
        }
    }

    // Counts the stored records in which turbo was enabled; needs at least three records.
    public final int countTurboCharges() {
        // Returns 0 for fewer than three records; for example, records with counts 1, 0, 1, 1 give
        // 3.
        int turboCount = 0;
        try {
            recordLock.lock();
            if (records.isEmpty() || records.size() < 3) {
                Log.i("ChargeTurbo", "turboauto turboTimeCheck size low");
            } else {
                Iterator<ChargeRecord> it = records.iterator();
                while (it.hasNext()) {
                    if (it.next().count == 1) {
                        turboCount++;
                    }
                }
                Log.i("ChargeTurbo", "turboauto turboTimeCheck:" + turboCount);
            }
        } finally {
            Log.i("ChargeTurbo", "turboauto turboTimeCheck unlock");
            recordLock.unlock();
        }
        return turboCount;
    }

    /**
     * Reads thermal types 28 and 29 into the front and back start fields; a failed read stores -1.
     */
    public final void recordThermalStart(Context context) {
        this.frontShellTempOnStart = getThermalInfo(28, context);
        this.backShellTempOnStart = getThermalInfo(29, context);
    }

    public final void recordThermalEnd(Context context) {
        this.frontShellTempOnEnd = getThermalInfo(28, context);
        this.backShellTempOnEnd = getThermalInfo(29, context);
    }

    /**
     * Captures start shell temperatures, then broadcasts TurboEnable as "turboEnable=1" to
     * permission holders; the temperatures are read even when context is null, but the broadcast
     * is skipped.
     */
    public final void updateChargeTurboEnable(Context context) {
        if (!CompatibleUtils.isRalsaNoTurboEnabled()) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("turboEnable=");
        sb.append(1);
        recordThermalStart(context);
        if (context != null) {
            Log.i("ChargeTurbo", LogUtil.newBuilder("ChargeTurbo updateChargeTurboEnable begin:").append(sb.toString()).toString());
            context.sendBroadcast(new Intent().setAction("com.hihonor.ralsano.action.ACTION_TURBO_SETTING").putExtra("TurboEnable", sb.toString()), "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
            Log.i("ChargeTurbo", "ChargeTurbo updateValue end");
        }
    }

    /**
     * Differs from updateChargeTurboEnable only in the value sent: "turboAutoEnable=1" under the
     * same TurboEnable extra, so the two cases are told apart by value alone.
     */
    private void updateChargeTurboAutoEnable(Context context) {
        if (!CompatibleUtils.isRalsaNoTurboEnabled()) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("turboAutoEnable=");
        sb.append(1);
        recordThermalStart(context);
        if (context != null) {
            Log.i("ChargeTurbo", LogUtil.newBuilder("ChargeTurbo updateChargeTurboAutoEnable begin:").append(sb.toString()).toString());
            context.sendBroadcast(new Intent().setAction("com.hihonor.ralsano.action.ACTION_TURBO_SETTING").putExtra("TurboEnable", sb.toString()), "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
            Log.i("ChargeTurbo", "turboauto updateChargeTurboAutoEnable end");
        }
    }
}
