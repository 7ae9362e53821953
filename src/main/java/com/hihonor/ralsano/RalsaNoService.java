/*
 * Runs as a started service for the host user only. onCreate obtains the RalsaNoInterface
 * singleton and starts its strategy. onStartCommand then registers one receiver for battery,
 * power, screen, notification, alarm, turbo and NFC actions, plus two settings observers. Each
 * broadcast becomes updateValue/updateEvent calls on that interface or calls on the turbo,
 * notification, NFC, charge-monitor and battery-health managers. Level, temperature and voltage
 * are cached per instance so only changes are forwarded, while the plugged-in flag and charge
 * start time are static and shared by the wake-lock and disconnect logic.
 */
package com.hihonor.ralsano;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import app.context.CommonUtils;
import app.helper.LogUtil;
import app.ralsano.CompatibleUtils;
import app.ralsano.NotificationUtils;
import com.hihonor.android.os.UserHandleEx;

/**
 * Background service that turns battery, power, screen and notification broadcasts into values and
 * events for RalsaNoInterface, and holds a receiver and two settings observers for its
 * lifetime.
 */
public class RalsaNoService extends Service {
    /**
     * Written into BrainNotifyManager.notifyId once the wake lock is taken, replacing the cut-off
     * level so later checks in acquireWakeLockIfCharged compare the level against this value
     * instead.
     */
    private static final int LOST_POSITION = 101;

    private static final String LOG_TAG = "RalsaNoService";

    /**
     * 600000 ms; a disconnect less than this long after the recorded charge start skips the
     * thermal and charge-data recording.
     */
    private static final long TEN_MINUTES = 600000L;

    /**
     * Timeout handed to WakeLock.acquire, 180000 ms, after which the platform releases the lock
     * without an explicit release call.
     */
    private static final long WAKE_LOCK_DURATION = 180000L;

    /**
     * Static, so shared by every instance; set true on power connect and false on disconnect, and
     * read by the wake-lock check.
     */
    public static boolean usbConnected;

    /**
     * Epoch milliseconds stored on power connect; it stays 0 if no connect was seen in this
     * process, so a disconnect then measures against 0 and always passes the ten-minute check.
     */
    public static long chargeStartTime;

    /**
     * Assigned only when the wake lock is about to be acquired, and read immediately to look up
     * PowerManager.
     */
    public Context serviceContext;

    /**
     * Last level forwarded; MIN_VALUE means none yet, so the first valid reading always differs
     * and is reported; acquireWakeLockIfCharged also writes it.
     */
    public int soc = Integer.MIN_VALUE;

    public int temperature = Integer.MIN_VALUE;

    public int voltage = Integer.MIN_VALUE;

    /**
     * Created once in onStartCommand; being non-null also means the turbo and quick-charge
     * receivers were already registered, so the whole block is skipped afterwards.
     */
    public RalsaNoBroadcastReceiver ralsaNoReceiver = null;

    /**
     * Both observers are created and registered together in onStartCommand and unregistered in
     * onDestroy.
     */
    public ContentObserver uiStateObserver = null;

    public ContentObserver peakCapObserver = null;

    /**
     * Set in onCreate only for user 0; while null, onStartCommand registers nothing and onDestroy
     * skips the ServiceStop event.
     */
    public RalsaNoInterface ralsaNoInterface = null;

    /**
     * Compares the battery intent's level, temperature and voltage with the cached fields and
     * forwards only changed values, updating each cache after it is sent. Needs ralsaNoInterface
     * to be set; both callers only reach here after onStartCommand has checked it. A null intent
     * or any missing extra returns without touching any field.
     */
    public final void updateBatteryStatus(Intent intent) {
        int curSoc;
        int curTemperature;
        int curVoltage;
        if (intent == null) {
            return;
        }
        // MIN_VALUE is the default for a missing extra, so all three extras must be present; if
        // only voltage is absent, even a new level is not reported.
        curSoc = intent.getIntExtra("level", Integer.MIN_VALUE);
        curTemperature = intent.getIntExtra("temperature", Integer.MIN_VALUE);
        curVoltage = intent.getIntExtra("voltage", Integer.MIN_VALUE);
        if (curSoc == Integer.MIN_VALUE || curTemperature == Integer.MIN_VALUE
                || curVoltage == Integer.MIN_VALUE) {
            return;
        }
        // Example: cached 99, reading 100 sends UiSoc "100" and ChargeFull; a second reading of
        // 100 matches the cache and sends nothing. A first reading of 100 after start (cache
        // MIN_VALUE) also sends ChargeFull.
        if (curSoc != soc) {
            Log.d(LOG_TAG, "update soc: " + curSoc);
            ralsaNoInterface.updateValue("UiSoc", Integer.toString(curSoc));
            if (curSoc == 100 && soc != 100) {
                Log.d(LOG_TAG, "update event ChargeFull");
                ralsaNoInterface.updateEvent("ChargeFull");
            }
            soc = curSoc;
        }
        if (curTemperature != temperature) {
            Log.d(LOG_TAG, "update temperature: " + curTemperature);
            ralsaNoInterface.updateValue("BattTemp", Integer.toString(curTemperature));
            temperature = curTemperature;
        }
        if (curVoltage != voltage) {
            Log.d(LOG_TAG, "update voltage: " + curVoltage);
            // The cache keeps the raw reading while the forwarded string is scaled, e.g. 4350
            // becomes "4350000".
            ralsaNoInterface.updateValue("BattVol", Integer.toString(curVoltage * 1000));
            voltage = curVoltage;
        }
    }

    /**
     * Static accessor used by the receivers; the receiver only exists after onStartCommand
     * confirmed the interface is set.
     */
    public static RalsaNoInterface getRalsaNoInterface(RalsaNoService instance) {
        return instance.ralsaNoInterface;
    }

    public static void dispatchBatteryChanged(RalsaNoService mInstance, Intent intent) {
        mInstance.updateBatteryStatus(intent);
    }

    /**
     * Copies the intent's level into soc, then compares it with the cut-off level held in
     * BrainNotifyManager.notifyId. Example: notifyId 80, level 80, usbConnected true: notifyId
     * becomes LOST_POSITION and a partial wake lock is held for 180 s. A later broadcast at 81
     * compares against LOST_POSITION instead of 80. Null intent or missing level does nothing.
     */
    public static void acquireWakeLockIfCharged(RalsaNoService ralsaNoService, Context context,
            Intent intent) {
        if (intent != null) {
            int newSoc = intent.getIntExtra("level", Integer.MIN_VALUE);
            if (newSoc != Integer.MIN_VALUE) {
                // In the receiver this runs after dispatchBatteryChanged, so soc usually already
                // matches; it still changes it when updateBatteryStatus returned early because
                // temperature or voltage was missing.
                if (newSoc != ralsaNoService.soc) {
                    ralsaNoService.soc = newSoc;
                }
                Log.d(LOG_TAG, LogUtil.newBuilder("CurSoc:").append(ralsaNoService.soc).
                        append(" CutOffSoc:").append(BrainNotifyManager.instance.notifyId)
                        .append(" usbIsConnected:").append(RalsaNoService.usbConnected)
                        .toString());
                BrainNotifyManager notifyManager = BrainNotifyManager.instance;
                // Once the cut-off level is reached while plugged in, hold a wake lock only once.
                if (ralsaNoService.soc >= notifyManager.notifyId
                        && RalsaNoService.usbConnected) {
                    notifyManager.notifyId = LOST_POSITION;
                    // Stored before getSystemService because the lookup reads the field, not the
                    // parameter.
                    ralsaNoService.serviceContext = context;
                    Log.i(LOG_TAG, "Wake Lock.");
                    PowerManager powerManager = (PowerManager) ralsaNoService.serviceContext.
                            getSystemService(Context.POWER_SERVICE);
                    // A partial wake lock keeps the CPU running with the screen allowed off.
                    PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOG_TAG);
                    // The WakeLock object is not kept anywhere, so the timeout is what ends it.
                    wakeLock.acquire(WAKE_LOCK_DURATION);
                }
            }
        }
    }

    public static void setUsbConnected(boolean newUsbConnected) {
        usbConnected = newUsbConnected;
    }

    public static long getChargeStartTime() {
        return chargeStartTime;
    }

    public static void setChargeStartTime(long newChargeStartTime) {
        chargeStartTime = newChargeStartTime;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only driven through start
        // commands.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Sets the shared application context before CompatibleUtils and the turbo-restore code in
        // onStartCommand read CommonUtils.appContext.
        if (CommonUtils.getAppContext() == null) {
            CommonUtils.setAppContext(getApplicationContext());
        }
        // Only user 0 continues; on any other user the method returns before ralsaNoInterface
        // is assigned or the strategy is started.
        if (UserHandleEx.getUserId(Process.myUid()) != 0) {
            Log.w(LOG_TAG, LogUtil.newBuilder("The uid of process is : ")
                    .append(UserHandleEx.getUserId(Process.myUid())).append(", It isn't host user")
                    .toString());
            return;
        }
        // Reads the current UI and peak-performance settings through this context; the results are
        // not stored here.
        CompatibleUtils.getAswUiStatus(this);
        CompatibleUtils.getPeakPerformanceStatus(this);
        // startStrategy runs before any ServiceStart or battery event is sent from onStartCommand.
        ralsaNoInterface = RalsaNoImpl.getInstance();
        ralsaNoInterface.startStrategy();
        BatteryHealthManager.getInstance().updateDobh(getApplicationContext());
        NfcManager.getInstance().delayInitNfcManager(getApplicationContext());
        ChargeMonitor.getInstance().scheduleInitTask();
    }

    @Override
    public final void onDestroy() {
        // Each unregister is guarded because onStartCommand may never have run, or returned early
        // for a non-host user; ServiceStop is sent last, after the receiver and observers are
        // removed.
        super.onDestroy();
        NotificationUtils.cancelNightChargeNotification(this);
        if (ralsaNoReceiver != null) {
            unregisterReceiver(ralsaNoReceiver);
        }
        if (uiStateObserver != null) {
            getContentResolver().unregisterContentObserver(uiStateObserver);
        }
        if (peakCapObserver != null) {
            getContentResolver().unregisterContentObserver(peakCapObserver);
        }
        if (ralsaNoInterface != null) {
            ralsaNoInterface.updateEvent("ServiceStop");
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts the service without a pending intent; the
        // service stops itself instead of registering anything.
        if (intent == null) {
            stopSelf();
            return Service.START_STICKY;
        }
        // Non-host user: onCreate left the interface null, so nothing is registered and the
        // service is not restarted.
        if (ralsaNoInterface == null) {
            return Service.START_NOT_STICKY;
        }
        // Sent on every start command, while the registrations below happen only on the first one.
        ralsaNoInterface.updateEvent("ServiceStart");
        if (ralsaNoReceiver == null) {
            IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
            filter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
            filter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
            filter.addAction("android.intent.action.SCREEN_ON");
            filter.addAction("android.intent.action.SCREEN_OFF");
            filter.addAction("com.hihonor.ralsano.ACTION_NOTIFICATION");
            filter.addAction("com.hihonor.ralsano.action.CLOSE_NOTIFICATION");
            filter.addAction("com.hihonor.ralsano.action.CONTINUE_ASW_CHARGE");
            filter.addAction("com.hihonor.ralsano.action.ACTION_CHARGE_TURBO");
            filter.addAction("com.hihonor.ralsano.action.ACTION_CHARGE_TURBO_AUTO");
            filter.addAction("com.hihonor.ralsano.action.ACTION_FOLD_STATUS");
            filter.addAction("com.hihonor.ralsano.action.ACTION_TURBO_SETTING");
            filter.addAction("com.hihonor.ralsano.action.ACTION_USER_OPTIONS");
            filter.addAction("com.hihonor.ralsano.action.ACTION_TURBO_IGNORE");
            filter.addAction("com.hihonor.ralsano.action.RECHARGE");
            filter.addAction("com.honor.ralsano.action.NIGHTALARM");
            filter.addAction("com.hihonor.ralsano.action.MICRO_SHORTCIRCUIT");
            filter.addAction("com.hihonor.ralsano.action.ALARM");
            filter.addAction("hihonor.intent.action.WIRELESS_TX_STATUS_CHANGE");
            filter.addAction("android.intent.action.USER_PRESENT");
            filter.addAction("com.hihonor.nfc.action.NFC_SERVICE_COMPLETE");
            ralsaNoReceiver = new RalsaNoBroadcastReceiver();
            // Only senders holding the named permission can deliver; because the filter includes
            // BATTERY_CHANGED, the call returns the current sticky battery intent, or null.
            Intent sticky = registerReceiver(ralsaNoReceiver, filter,
                    "com.hihonor.systemmanager.permission.ACCESS_INTERFACE", null);
            // A non-zero plugged extra means a charger is attached at registration time, so
            // ChargeStart is sent now.
            if (sticky != null && sticky.getIntExtra("plugged", 0) != 0) {
                ralsaNoInterface.updateEvent("ChargeStart");
            }
            // Seeds the cached level, temperature and voltage from the sticky intent; a null
            // sticky is ignored there.
            updateBatteryStatus(sticky);
            if (CompatibleUtils.isRalsaNoTurboEnabled()) {
                // Restore the turbo status saved in the system settings.
                Context lastStatusContext = CommonUtils.appContext;
                if (lastStatusContext == null) {
                    Log.i("ChargeTurbo", "setLastTimeChgTurboStatus context null");
                } else if (CompatibleUtils.isRalsaNoTurboEnabled()) {
                    int lastStatus = 0;
                    try {
                        // getInt without a default throws when the setting is absent; the catch
                        // then resets promptState to 0.
                        lastStatus = Settings.System.getInt(lastStatusContext.getContentResolver(),
                                "ChgTurboStatus");
                        ChargeTurboManager.instance.promptState = lastStatus;
                    } catch (Settings.SettingNotFoundException e) {
                        ChargeTurboManager.instance.promptState = 0;
                        Log.i("ChargeTurbo", "setLastTimeChgTurboStatus not found openstate: " + lastStatus);
                    }
                }
                // Reports turbo status 0 and makes sure the turbo handler exists before the check
                // task is queued below.
                ChargeTurboManager.setChargeTurboStatusToHiview(0, CommonUtils.appContext);
                ChargeTurboManager.instance.ensureHandler();
                // Drop a stale turbo notification and queue the turbo check.
                ChargeTurboManager turboManager = ChargeTurboManager.instance;
                Context checkContext = CommonUtils.appContext;
                if (checkContext == null) {
                    Log.i("ChargeTurbo", "startSmartServiceCheckTurbo context null");
                } else if (CompatibleUtils.isRalsaNoTurboEnabled()) {
                    NotificationManager notificationManager =
                            (NotificationManager) checkContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        Log.i("ChargeTurbo", "startSmartServiceCheckTurbo cancel turbo notification");
                        // Cancels the notification with this fixed id before the turbo check is
                        // queued.
                        notificationManager.cancel(2000004);
                    }
                    // If the handler is missing and ensureHandler fails, or it is still null
                    // afterwards, only a log is written. Otherwise the check task is posted to the
                    // front of the queue, ahead of pending messages, and only when it is not
                    // already queued.
                    if (turboManager.handler == null && !turboManager.ensureHandler()) {
                        Log.i("ChargeTurbo", "startSmartServiceCheckTurbo failed");
                    } else if (turboManager.handler == null) {
                        Log.i("ChargeTurbo", "startSmartServiceCheckTurbo handle get failed");
                    } else if (!turboManager.handler.hasCallbacks(turboManager.turboStatusCheckTask)) {
                        turboManager.handler.postAtFrontOfQueue(turboManager.turboStatusCheckTask);
                    }
                }
                IntentFilter systeruitFilter =
                        new IntentFilter("hihonor.intent.action.BATTERY_TURBO_CHARGE");
                BroadcastReceiver systemuiReceiver = new SystemUIBroadcastReceiver();
                // These two receivers are registered once, together with ralsaNoReceiver, and
                // are not kept in fields.
                registerReceiver(systemuiReceiver, systeruitFilter,
                        "com.hihonor.battery.permission.TURBO_CHARGING", null);
                // This receiver and the turbo receiver are registered only inside the
                // turbo-enabled branch, each requiring its own permission from senders.
                IntentFilter quickFilter =
                        new IntentFilter("hihonor.intent.action.BATTERY_QUICK_CHARGE");
                BroadcastReceiver quickReceiver = new QuickChargeBroadcastReceiver();
                registerReceiver(quickReceiver, quickFilter,
                        "com.hihonor.systemmanager.permission.ACCESS_INTERFACE", null);
            }
        }
        // Both observers are built and registered together, so in practice this is true only on
        // the first start command.
        if (uiStateObserver == null || peakCapObserver == null) {
            // With no Handler, onChange is not posted to the main thread; it runs on whichever
            // thread delivers the change.
            uiStateObserver = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    // Re-reads the UI state setting on each change and passes the value straight
                    // to setRalsaNoEnable.
                    int state = CompatibleUtils.getAswUiStatus(RalsaNoService.this);
                    Log.i(LOG_TAG, "UI status changed: " + state);
                    ralsaNoInterface.setRalsaNoEnable(state);
                }
            };
            peakCapObserver = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    // Forwards the re-read peak-performance value as a string under the
                    // smart_peak_cap key.
                    int mPeakCap = CompatibleUtils.getPeakPerformanceStatus(RalsaNoService.this);
                    ralsaNoInterface.setPowerState("smart_peak_cap", Integer.toString(mPeakCap));
                }
            };
            ContentResolver resolver = getContentResolver();
            // notifyForDescendants is false, so only changes to this exact settings URI trigger
            // the observer.
            resolver.registerContentObserver(Settings.System.getUriFor("asw_ui_state"),
                    false, uiStateObserver);
            resolver.registerContentObserver(Settings.System.getUriFor("UserSmartPeakCap"),
                    false, peakCapObserver);
        }
        // The service is not recreated automatically if its process is killed after this point.
        return Service.START_NOT_STICKY;
    }

    /**
     * Inner receiver that routes each registered action to the service's interface and the
     * managers; every case returns, and actions not listed fall through to default and are
     * ignored.
     */
    public class RalsaNoBroadcastReceiver extends BroadcastReceiver {
        private RalsaNoBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            switch (action) {
                case "android.intent.action.BATTERY_CHANGED":
                    // Order matters: updateBatteryStatus must see the old cached level first; if
                    // the wake-lock method ran first it would already copy the level into soc, and
                    // UiSoc and ChargeFull would never be sent.
                    dispatchBatteryChanged(RalsaNoService.this, intent);
                    acquireWakeLockIfCharged(RalsaNoService.this, context, intent);
                    // The NFC manager also gets the action string, since it is called from both
                    // the battery and the wireless-TX cases.
                    NfcManager.getInstance().delayTryTurnoffNfc(context, intent, action);
                    return;
                case "android.intent.action.ACTION_POWER_CONNECTED":
                    Log.i(LOG_TAG, "update event ChargeStart");
                    // The flag is set before ChargeStart so the next battery broadcast can pass
                    // the wake-lock check; the start time stored below is what the disconnect case
                    // measures against.
                    setUsbConnected(true);
                    ChargeTurboManager.getInstance().setChargeTurboStatusToHiview(0, context);
                    getRalsaNoInterface(RalsaNoService.this).updateEvent("ChargeStart");
                    BrainNotifyManager bManage = BrainNotifyManager.getInstance();
                    bManage.recordPowerConnect();
                    FoldStateMonitor.getInstance();
                    ChargeMonitor.getInstance().recordThermalTemps(context, true);
                    setChargeStartTime(System.currentTimeMillis());
                    BatteryHealthManager.getInstance().updateDobh(context);
                    return;
                case "android.intent.action.ACTION_POWER_DISCONNECTED":
                    Log.i(LOG_TAG, "update event ChargeStop");
                    // The thermal end is recorded and shell temperatures are forwarded before
                    // ChargeStop, and the plugged-in flag is cleared at the same point.
                    ChargeTurboManager.getInstance().recordThermalEnd(context);
                    String shellTemps = ChargeTurboManager.getInstance().describeShellTemps();
                    getRalsaNoInterface(RalsaNoService.this).updateValue("ShellTemp",
                            shellTemps);
                    setUsbConnected(false);
                    getRalsaNoInterface(RalsaNoService.this).updateEvent("ChargeStop");
                    NotificationUtils.cancelNightChargeNotification(context);
                    BrainNotifyManager.getInstance().recordPowerDisConnect();
                    // Clears the stored night-charge notification data after the notification
                    // itself is cancelled.
                    NotificationUtils.setNightChargeNotificationInfo(null, null, false);
                    ChargeTurboManager.getInstance().setChargeTurboStatusToHiview(0, context);
                    long curTime = System.currentTimeMillis();
                    // Example: connect at t, disconnect at t+300000 gives 300000 < 600000, so
                    // recording is skipped; at t+600000 the thermal temperatures are recorded and
                    // charge data is loaded asynchronously.
                    if (curTime - getChargeStartTime() >= TEN_MINUTES) {
                        ChargeMonitor.getInstance().recordThermalTemps(context, false);
                        ChargeMonitor.getInstance().loadChargeDataAsync();
                    }
                    // Runs on every disconnect, whatever the session length.
                    ChargeTurboManager.getInstance().recordChargeFinished();
                    return;
                case "android.intent.action.SCREEN_OFF":
                    Log.d(LOG_TAG, "update event ScreenOff");
                    getRalsaNoInterface(RalsaNoService.this).updateEvent("ScreenOff");
                    BrainNotifyManager.getInstance().cancelEndEarlyDelayMessageWhenScreenOff();
                    FoldStateMonitor.getInstance();
                    return;
                case "android.intent.action.SCREEN_ON":
                    Log.i(LOG_TAG, "update event ScreenOn");
                    getRalsaNoInterface(RalsaNoService.this).updateEvent("ScreenOn");
                    BrainNotifyManager.getInstance().sendCancelEndEarlyWhenScreenOn();
                    NotificationUtils.showNightChargeOnScreenOn();
                    FoldStateMonitor.getInstance();
                    return;
                case "com.hihonor.ralsano.ACTION_NOTIFICATION":
                    Log.d(LOG_TAG, "received notification action");
                    // The extra may be null and is passed to handleMessage as is.
                    String action_type = intent.getStringExtra("UserUiNotification");
                    NotificationUtils.handleMessage(context, action_type);
                    return;
                case "com.hihonor.ralsano.action.CLOSE_NOTIFICATION":
                    NotificationUtils.cancelNightChargeNotification(context);
                    return;
                case "com.hihonor.ralsano.action.CONTINUE_ASW_CHARGE":
                    String result = NotificationUtils.describeChargeContinue();
                    // The result is forwarded only when non-null, but the night-charge
                    // notification is cancelled either way.
                    if (result != null) {
                        getRalsaNoInterface(RalsaNoService.this).updateValue(
                                "UiNotificationResult", result);
                    }
                    NotificationUtils.cancelNightChargeNotification(context);
                    return;
                case "com.hihonor.ralsano.action.ACTION_CHARGE_TURBO":
                    String turboResult = NotificationUtils.describeCancelChargeTurbo();
                    // Only a non-null result leads to the thermal end, shell temperatures and
                    // result being sent; an empty string still counts here.
                    if (turboResult != null) {
                        ChargeTurboManager.getInstance().recordThermalEnd(context);
                        String shellTempsTurbo =
                                ChargeTurboManager.getInstance().describeShellTemps();
                        getRalsaNoInterface(RalsaNoService.this).updateValue("ShellTemp",
                                shellTempsTurbo);
                        getRalsaNoInterface(RalsaNoService.this).updateValue(
                                "UiNotificationResult", turboResult);
                    }
                    return;
                case "com.hihonor.ralsano.action.ACTION_CHARGE_TURBO_AUTO":
                    String autoTurboResult = NotificationUtils.describeCancelChargeTurboAuto();
                    Log.i(LOG_TAG, "turboauto cancel:" + autoTurboResult);
                    // Unlike ACTION_CHARGE_TURBO, an empty string is also rejected; a real result
                    // additionally resets turbo data and reports status 0.
                    if (autoTurboResult != null && !autoTurboResult.equals("")) {
                        ChargeTurboManager.getInstance().recordThermalEnd(context);
                        String shellTempsTurboAuto =
                                ChargeTurboManager.getInstance().describeShellTemps();
                        getRalsaNoInterface(RalsaNoService.this).updateValue("ShellTemp",
                                shellTempsTurboAuto);
                        getRalsaNoInterface(RalsaNoService.this).updateValue(
                                "UiNotificationResult", autoTurboResult);
                        ChargeTurboManager.getInstance().resetTurboData();
                        ChargeTurboManager.getInstance().setChargeTurboStatusToHiview(0, context);
                    }
                    return;
                case "com.hihonor.ralsano.action.ACTION_FOLD_STATUS":
                    String foldStatus = intent.getStringExtra("FoldStatus");
                    // A missing FoldStatus extra sends nothing.
                    if (foldStatus != null) {
                        getRalsaNoInterface(RalsaNoService.this).updateValue(
                                "FoldNotify", foldStatus);
                        Log.i(LOG_TAG, "fold state:" + foldStatus);
                    }
                    return;
                case "com.hihonor.ralsano.action.ACTION_TURBO_SETTING":
                    String notify = intent.getStringExtra("TurboPrompt");
                    // The prompt and the enable string are both sent under the same
                    // ChargeTurboEnable key, the prompt first when both are present.
                    if (notify != null) {
                        getRalsaNoInterface(RalsaNoService.this).updateValue(
                                "ChargeTurboEnable", notify);
                        Log.i(LOG_TAG, "turbo update prompt info");
                    }
                    String enable = intent.getStringExtra("TurboEnable");
                    if (enable != null) {
                        String[] array;
                        String forSplit = "=";
                        // Examples: "turboEnable=0" gives two parts and takes the end branch;
                        // "turboEnable=" gives one part because trailing empty strings are
                        // dropped; "a=b=c" gives three parts and only the first two are read.
                        array = enable.split(forSplit);
                        String keyValMessage;
                        if (array.length >= 2) {
                            LogUtil.logInfoAppend(LogUtil.newBuilder("ACTION_TURBO_SETTING: The Length of keyValue: ")
                                    .append(array.length).append(" ").append(array[0]).append(" "),
                                    array[1],LOG_TAG);
                            if (TextUtils.isEmpty(array[0]) || TextUtils.isEmpty(array[1])) {
                                keyValMessage = "ACTION_TURBO_SETTING: error when parsing data!";
                                Log.i(LOG_TAG, keyValMessage);
                            } else if (array[0].equals("turboEnable")) {
                                int turbo_status = 1;
                                try {
                                    // A non-numeric value leaves turbo_status at 1, so it is
                                    // logged as a start; only a parsed 0 records the thermal end
                                    // and sends ShellTemp.
                                    turbo_status = Integer.parseInt(array[1]);
                                } catch (Exception e) {
                                    Log.e(LOG_TAG, "ACTION_TURBO_SETTING: keyValue is valid.");
                                }
                                String mode_message;
                                if (turbo_status == 0) {
                                    ChargeTurboManager.getInstance().recordThermalEnd(context);
                                    String shellTempsEnable =
                                            ChargeTurboManager.getInstance().describeShellTemps();
                                    getRalsaNoInterface(RalsaNoService.this).updateValue(
                                            "ShellTemp", shellTempsEnable);
                                    mode_message = "ACTION_TURBO_SETTING: Charge Turbo End.";
                                } else {
                                    mode_message = "ACTION_TURBO_SETTING: Charge Turbo Start.";
                                }
                                Log.i(LOG_TAG, mode_message);
                            }
                        } else {
                            String tMessage = LogUtil.appendAndGet(LogUtil.newBuilder(
                                    "ACTION_TURBO_SETTING: The Length of keyValue"),
                                    array.length, "is not valid!");
                            Log.i(LOG_TAG, tMessage);
                        }
                        // The raw string is forwarded whatever the parsing above found, including
                        // malformed input.
                        getRalsaNoInterface(RalsaNoService.this).updateValue(
                                "ChargeTurboEnable", enable);
                        Log.i(LOG_TAG, "turbo update enable info");
                    }
                    return;
                case "com.hihonor.ralsano.action.ACTION_USER_OPTIONS":
                    String tip = NotificationUtils.describeUserOptions();
                    // A non-null tip records the thermal start, sends the tip, then marks turbo as
                    // enabled.
                    if (tip != null) {
                        ChargeTurboManager.getInstance().recordThermalStart(context);
                        getRalsaNoInterface(RalsaNoService.this).updateValue(
                                "UiNotificationResult", tip);
                        ChargeTurboManager.getInstance().markTurboEnabled();
                    }
                    return;
                case "com.hihonor.ralsano.action.ACTION_TURBO_IGNORE":
                    NotificationUtils.ignoreChargeTurboNotification(context);
                    return;
                case "com.hihonor.ralsano.action.RECHARGE":
                    Log.d(LOG_TAG, "update event ReCharge");
                    getRalsaNoInterface(RalsaNoService.this).updateEvent("ReCharge");
                    return;
                case "com.honor.ralsano.action.NIGHTALARM":
                    Log.i(LOG_TAG, "update event night charge");
                    BrainNotifyManager.getInstance().onNightAlarm();
                    return;
                case "com.hihonor.ralsano.action.MICRO_SHORTCIRCUIT":
                    Log.i(LOG_TAG, "update event MicroShortCircuit");
                    getRalsaNoInterface(RalsaNoService.this).updateValue(
                            "MicroShortCircuitCalculate", "MicroShortCircuitQuery=1");
                    return;
                case "com.hihonor.ralsano.action.ALARM":
                    Log.d(LOG_TAG, "update event Alarm");
                    // The event extra may be null and is forwarded unchanged to updateEvent.
                    String event = intent.getStringExtra("event");
                    Log.d(LOG_TAG, "event: " + event);
                    getRalsaNoInterface(RalsaNoService.this).updateEvent(event);
                    return;
                case "hihonor.intent.action.WIRELESS_TX_STATUS_CHANGE":
                    Log.d(LOG_TAG, "hihonor.intent.action.WIRELESS_TX_STATUS_CHANGE");
                    NfcManager.getInstance().delayTryTurnoffNfc(context, intent, action);
                    return;
                case "android.intent.action.USER_PRESENT":
                    // USER_PRESENT is sent when the keyguard is dismissed, which is when this
                    // notification is sent.
                    NotificationUtils.sendNotificationOnKeyguardDismiss(context);
                    return;
                case "com.hihonor.nfc.action.NFC_SERVICE_COMPLETE":
                    Log.i(LOG_TAG, "nfc service init complete");
                    // Re-runs the delayed NFC initialisation once the NFC service reports
                    // completion, in addition to the call made in onCreate.
                    NfcManager.getInstance().delayInitNfcManager(context);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Receives the turbo-charge action from senders holding the turbo permission and enables turbo
     * only on an exact "1".
     */
    public class SystemUIBroadcastReceiver extends BroadcastReceiver {
        private SystemUIBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals("hihonor.intent.action.BATTERY_TURBO_CHARGE")) {
                Log.i(LOG_TAG, "systemui set turbo enable");
                String mstatus = intent.getStringExtra("SystemUIChargeTurboEnable");
                // Example: "1" updates the enable state, records the charge start and marks turbo
                // enabled; "0", " 1" or a missing extra do nothing beyond the log.
                if (mstatus != null && mstatus.equals("1")) {
                    ChargeTurboManager.instance.updateChargeTurboEnable(context);
                    ChargeTurboManager.instance.recordChargeStart();
                    ChargeTurboManager.instance.markTurboEnabled();
                    Log.i(LOG_TAG, "set turbo enable");
                }
            }
        }
    }

    /**
     * Receives the quick-charge action and, depending on the charger type and status extra, either
     * starts the turbo open task or shows the turbo prompt.
     */
    public class QuickChargeBroadcastReceiver extends BroadcastReceiver {
        private QuickChargeBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals("hihonor.intent.action.BATTERY_QUICK_CHARGE")) {
                Log.i(LOG_TAG, "receive quick charge");
                String chargerState = RalsaNoImpl.getInstance().getPowerState(
                        "real_charger_type");
                // The charger type is compared after trimming, so " 11 " is skipped as well; a
                // null type is not skipped.
                if (chargerState == null || !chargerState.trim().equals("11")) {
                    Log.i(LOG_TAG, "RealChargerType = " + chargerState);
                    String status = intent.getStringExtra("quick_charge_status");
                    int quickStatus = 0;
                    try {
                        // A missing or non-numeric status makes parseInt throw
                        // NumberFormatException, leaving quickStatus at 0 so nothing else happens.
                        quickStatus = Integer.parseInt(status);
                    } catch (NumberFormatException e) {
                        Log.e(LOG_TAG, "wrong interval format!");
                    }
                    if (quickStatus > 0) {
                        // With valid turbo data the open task starts directly; otherwise the user
                        // is shown the turbo prompt.
                        boolean validData = ChargeTurboManager.instance.isTurboDataValid();
                        if (validData) {
                            ChargeTurboManager.instance.startTurboOpenTask();
                        } else {
                            Log.i(LOG_TAG, "show charger turbo prompt");
                            ChargeTurboManager.showChargeTurboPrompt(context);
                        }
                    }
                }
            }
        }
    }
}
