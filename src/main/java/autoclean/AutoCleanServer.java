/*
 * Keeps the automatic storage cleaner in step with the device. init reads the battery state once,
 * starts a dedicated handler thread, attaches a listener to the shared CleanState and registers
 * receivers for power, screen, power-mode and piece-level broadcasts. onMessage maps integer
 * message codes from both handlers to CleanState updates or storage-manager calls. A piece clean
 * starts on message 99 and polls its progress every second on pieceHandler until it reaches 100 or
 * cleaning is cleared. Turbo zone adaptation starts on 97 and is stopped on 96 unless charging,
 * screen-off and the thirty-minute flag all hold. onDestroy stops the timer thread and unregisters
 * the receivers.
 */
package autoclean;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.systemmanager.spacecleanner.HwStorageManagerEx;
import com.hihonor.android.telephony.TelephonyManagerEx;
import com.hihonor.component.broadcast.BroadcastController;

import app.context2.SystemUtils;
import app.autodetect.AutoDetectUtils;
import kotlin.Lazy;
import kotlin.LazyKt;
import app.brain.util.BrainUtils;
import app.context.CommonUtils;
import kotlin.jvm.functions.Function0;
import app.ui3.GenericHandler;
import app.helper.LogUtil;
import app.helper.LogBuilder;
import app.helper.FragmentUtils;
import kotlin.jvm.internal.Lambda;
import service.lifecycle.ServiceCallbacks;
import app.log.HwLog2;
import app.notification2.PhoneUtil;
import stat.client.NorleLor;
import tracing.TaskTracing;

import java.lang.reflect.Method;

/**
 * Runs piece cleaning and TurboZone adaptation from handler messages and mirrors charging, screen
 * and timer state into CleanState. Both timerHandler and pieceHandler dispatch to onMessage.
 */
public final class AutoCleanServer implements ServiceCallbacks, GenericHandler.MessageCallback {

    public final Context context;
    /**
     * Battery charging state read once in init; later power changes go to CleanState through
     * messages 5 and 6, not to this field.
     */
    public boolean charging;
    /**
     * True from the start of a piece clean until progress reaches 100 or a cancel; the progress
     * poll reschedules itself only while this is true.
     */
    public boolean cleaning;
    /**
     * Last percentage read from the storage manager, or 0 when no manager exists.
     */
    public int progress;

    /**
     * Shared singleton set in init and null before it, which is why every handler branch checks it
     * first.
     */
    public CleanState cleanCallback;

    /**
     * Posts message 2 so the piece level is read in onMessage on timerHandler's looper; posts
     * nothing if init has not yet created timerHandler.
     */
    public final BroadcastController.BroadcastNotifier levelReceiver;

    /**
     * Replaced by a new handler on each message 99, built with the one-argument GenericHandler
     * constructor rather than on timerThread's looper.
     */
    public GenericHandler pieceHandler;

    /**
     * Builds the PowerScreenReceiver on the first getValue, so init and onDestroy register and
     * unregister the same instance.
     */
    public final Lazy receiverLazy;

    /**
     * Null until init; handler branches test it before every use.
     */
    public HwStorageManagerEx storageManager;
    /**
     * Runs on the HandlerThread started in init; null before init.
     */
    public GenericHandler timerHandler;
    /**
     * Set after each adaptation start attempt whatever its result, and cleared whenever
     * cancelTurboZoneAdaptation decides to cancel.
     */
    public boolean turboZoneAdapting;

    /**
     * Only builds the two receivers; handlers, storage manager and CleanState are attached later
     * by init.
     */
    public AutoCleanServer(final Context context) {
        // The application-wide context from SystemUtils is stored, not the argument.
        final Context appContext = SystemUtils.appContext;
        this.context = appContext;
        // Zero-argument function that the lazy delegate calls once to make the receiver bound to
        // this server.
        final class ReceiverFactory extends Lambda implements Function0 {
            ReceiverFactory() {
                super(0);
            }

            @Override
            public final Object invoke() {
                return new PowerScreenReceiver(AutoCleanServer.this);
            }
        }
        this.receiverLazy = LazyKt.lazy(new ReceiverFactory());
        this.levelReceiver = new BroadcastController.BroadcastNotifier() {
            @Override
            public final void onReceive(Context receiverContext, Intent intent) {
                if (HwLog2.debugEnabled) {
                    Log.i(HwLog2.logTag, "AutoCleanFragmentReceiveServer:Pending intent checkLevel");
                }
                // Read at receive time because the receiver can exist before init creates the
                // handler.
                GenericHandler genericHandler = AutoCleanServer.this.timerHandler;
                if (genericHandler != null) {
                    genericHandler.sendEmptyMessage(2);
                }
            }
        };
    }

    /**
     * Reads the system property, giving false when it is absent.
     */
    public static final boolean isSuperPowerSave(AutoCleanServer autoCleanServer) {
        return SystemPropertiesEx.getBoolean("sys.super_power_save", false);
    }

    /**
     * Busy means a TelephonyManager is available and not idle; with no phone service, or a service
     * of another type, the phone counts as not busy.
     */
    public static final boolean isPhoneBusy(AutoCleanServer autoCleanServer) {
        Object phoneService = autoCleanServer.context.getSystemService("phone");
        TelephonyManager manager;
        if (phoneService instanceof TelephonyManager) {
            manager = (TelephonyManager) phoneService;
        } else {
            manager = null;
        }
        return manager != null ? !TelephonyManagerEx.isIdle(manager) : false;
    }

    /**
     * Schedules message 9, which sets CleanState's thirty-minute flag. With the property unset,
     * "0" parses to 0 and the delay becomes 1800000 ms; a value of 600000 gives ten minutes.
     */
    public static final void startTimer(AutoCleanServer autoCleanServer) {
        long interval = FragmentUtils.parseLong(SystemPropertiesEx.get("CLEAN_INTERVAL", "0"));
        HwLog2.infoLog("AutoCleanFragmentReceiveServer", "begin start timer,timer interval: " + interval);
        GenericHandler genericHandler = autoCleanServer.timerHandler;
        if (genericHandler != null) {
            // fall back to 30 minutes when no positive interval is configured
            genericHandler.sendEmptyMessageDelayed(9, interval <= 0L ? 1800000L : interval);
        }
    }

    /**
     * Both handlers deliver here, so a code means the same thing on either; unknown codes fall to
     * default and are ignored. result starts at -1, so a missing manager or failed reflective call
     * reports -1.
     */
    @Override
    public final void onMessage(Message message) {
        int result = -1;
        switch (message.what) {
            case 2: {
                HwStorageManagerEx hwStorageManagerEx = this.storageManager;
                if (hwStorageManagerEx != null) {
                    Integer level = hwStorageManagerEx.getNotificationLevel();
                    HwLog2.infoLog("AutoCleanFragmentReceiveServer", "piece level " + level);
                    CleanState cleanState = this.cleanCallback;
                    if (cleanState != null) {
                        // Levels 3 and 4 mark storage as full; null or any other level clears the
                        // flag, e.g. level 2 sets fullFill to false.
                        cleanState.setFullFill(level != null && level.intValue() == 3 || level != null && level.intValue() == 4);
                    }
                }
                break;
            }
            case 5: {
                CleanState cleanState = this.cleanCallback;
                if (cleanState != null) {
                    cleanState.setCharging(true);
                }
                break;
            }
            case 6: {
                CleanState cleanState = this.cleanCallback;
                if (cleanState != null) {
                    cleanState.setCharging(false);
                }
                break;
            }
            case 8: {
                CleanState cleanState = this.cleanCallback;
                if (cleanState != null) {
                    cleanState.onScreenOff();
                }
                break;
            }
            case 9: {
                CleanState cleanState = this.cleanCallback;
                if (cleanState != null) {
                    cleanState.setThirtyMinutes(true);
                }
                break;
            }
            case 96:
                cancelTurboZoneAdaptation();
                break;
            case 97: {
                // Taken before the start call, so the stored time marks when the attempt began.
                long currentTimeMillis = System.currentTimeMillis();
                HwLog2.infoLog("AutoCleanFragmentReceiveServer", "TurboZone currentAdaptTime: " + currentTimeMillis);
                // Looked up reflectively; when the lookup returns null, result stays -1 and no
                // time stamp is written.
                Method declaredMethod = CommonUtils.getDeclaredMethod(HwStorageManagerEx.class, "startTurboZoneAdaptation");
                if (declaredMethod != null) {
                    Object invokeResult = CommonUtils.invokeMethod(this.storageManager, declaredMethod);
                    Integer adaptResult;
                    // A null or non-Integer return also leaves result at -1.
                    if (invokeResult instanceof Integer) {
                        adaptResult = (Integer) invokeResult;
                    } else {
                        adaptResult = null;
                    }
                    if (adaptResult != null) {
                        result = adaptResult;
                    }
                }
                // Only result 0 stores the time stamp; any other result still marks adaptation as
                // running below.
                if (result == 0) {
                    SharedPreferences.Editor editor = this.context.getSharedPreferences("turbozone_time_stamp", Context.MODE_PRIVATE).edit();
                    editor.putLong("turbozone_adapt_interval", currentTimeMillis);
                    editor.commit();
                }
                HwLog2.infoLog("AutoCleanFragmentReceiveServer", "After TurboZone adaptationResult: " + result);
                // Set whatever the result, so a later message 96 that decides to cancel will
                // invoke the stop method.
                this.turboZoneAdapting = true;
                HwLog2.infoLog("AutoCleanFragmentReceiveServer", LogUtil.newBuilder("TurboZone adapting: ").append(this.turboZoneAdapting).toString());
                this.turboZoneAdapting = true;
                break;
            }
            case 98:
                cancelPieceClean();
                break;
            case 99:
                // Only the owner user runs piece cleaning; for any other user the message does
                // nothing.
                if (PhoneUtil.isCurrentUserOwner()) {
                    this.pieceHandler = new GenericHandler(this);
                    boolean debug = HwLog2.debugEnabled;
                    if (debug) {
                        Log.i(HwLog2.getLogTag(), "AutoCleanFragmentReceiveServer:" + TaskTracing.beginTag + " start piece clean");
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    // Records when this check started, in a preference file opened in
                    // multi-process mode.
                    SharedPreferences.Editor editor = this.context.getSharedPreferences("space_clean_shared_perference", Context.MODE_MULTI_PROCESS).edit();
                    editor.putLong("check_piece_interval", currentTimeMillis);
                    editor.commit();
                    HwStorageManagerEx hwStorageManagerEx = this.storageManager;
                    if (hwStorageManagerEx != null) {
                        hwStorageManagerEx.getUndiscardInfo();
                    }
                    HwStorageManagerEx cleanManager = this.storageManager;
                    if (cleanManager != null) {
                        // startClean's return becomes the logged and reported result; it stays -1
                        // when there is no manager.
                        result = cleanManager.startClean();
                    }
                    // Set before the first poll is posted, since the poll reschedules itself only
                    // while this is true.
                    this.cleaning = true;
                    GenericHandler genericHandler = this.pieceHandler;
                    if (genericHandler != null) {
                        genericHandler.sendEmptyMessage(268435456);
                    }
                    if (debug) {
                        String tag = HwLog2.getLogTag();
                        LogBuilder.appendLogInt("clean: ", result,
                                new StringBuilder().append("AutoCleanFragmentReceiveServer").append(':'), tag);
                    }
                    NorleLor.statEventValues(1940, "clean_result", String.valueOf(result));
                }
                break;
            case 268435456: {
                // poll the progress of the running piece clean
                long startTime = System.currentTimeMillis();
                HwStorageManagerEx hwStorageManagerEx = this.storageManager;
                // A missing manager reads as progress 0, which keeps polling while cleaning stays
                // true.
                this.progress = hwStorageManagerEx != null ? hwStorageManagerEx.getPercentComplete() : 0;
                long endTime = System.currentTimeMillis();
                boolean debug = HwLog2.debugEnabled;
                if (debug) {
                    Log.i(HwLog2.getLogTag(), "AutoCleanFragmentReceiveServer:" + TaskTracing.stepTag + " cost time: "
                            + (endTime - startTime) + " ms, progress :" + this.progress + " ,isCleaning: " + this.cleaning);
                }
                int currentProgress = this.progress;
                // At 100 or more the run is finished: cleaning is cleared and no further poll is
                // posted.
                if (currentProgress >= 100) {
                    if (debug) {
                        Log.i(HwLog2.getLogTag(), "AutoCleanFragmentReceiveServer:" + TaskTracing.endTag + " clean piece success");
                    }
                    this.cleaning = false;
                    return;
                }
                // e.g. progress 40 with cleaning true posts the next poll after 1000 ms; after a
                // cancel clears cleaning, or if progress is negative, no poll is posted.
                if (currentProgress >= 0 && currentProgress < 100 && this.cleaning) {
                    GenericHandler genericHandler = this.pieceHandler;
                    if (genericHandler != null) {
                        genericHandler.sendEmptyMessageDelayed(268435456, 1000L);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Stops the storage manager only when a run is marked active; on both paths it clears cleaning
     * and resets a set fullFill to false, so the next level check must set it again.
     */
    public final void cancelPieceClean() {
        if (this.cleaning) {
            if (HwLog2.debugEnabled) {
                Log.i(HwLog2.getLogTag(), "AutoCleanFragmentReceiveServer:" + TaskTracing.endTag + " clean piece canceled");
            }
            HwStorageManagerEx hwStorageManagerEx = this.storageManager;
            if (hwStorageManagerEx != null) {
                hwStorageManagerEx.stopClean();
            }
            this.cleaning = false;
            CleanState cleanState = this.cleanCallback;
            boolean fullFill = cleanState != null && cleanState.getFullFill();
            if (fullFill) {
                CleanState stateToReset = this.cleanCallback;
                if (stateToReset != null) {
                    stateToReset.setFullFill(false);
                    return;
                }
                return;
            }
            return;
        }
        if (HwLog2.debugEnabled) {
            Log.i(HwLog2.getLogTag(), "AutoCleanFragmentReceiveServer:"
                    + LogUtil.newBuilder("cancelCleanPiece(): mCleanTask is null or is cleaned: ").append(this.cleaning).toString());
        }
        this.cleaning = false;
        CleanState currentState = this.cleanCallback;
        boolean fullFill = currentState != null && currentState.getFullFill();
        if (fullFill) {
            CleanState stateToReset = this.cleanCallback;
            if (stateToReset != null) {
                stateToReset.setFullFill(false);
            }
        }
    }

    public final void cancelTurboZoneAdaptation() {
        CleanState cleanState = this.cleanCallback;
        // Returns without acting before init has set cleanCallback.
        if (cleanState == null) {
            return;
        }
        // adaptation may only keep running while charging, screen off and after thirty minutes
        boolean shouldCancel = true;
        // Screen state comes from a live check here, while charging and the thirty-minute flag
        // come from CleanState; e.g. charging with the screen off but the flag false still
        // cancels.
        if (cleanState.charging && AutoDetectUtils.isScreenOff(this.context)) {
            CleanState minutesState = this.cleanCallback;
            if (minutesState != null && minutesState.thirtyMinutes) {
                shouldCancel = false;
            }
        }
        if (shouldCancel) {
            // The stop method is invoked only if an adaptation was started; otherwise the state is
            // only logged.
            if (this.turboZoneAdapting) {
                StringBuilder builder = LogUtil.newBuilder("TurboZoneAdaptation cancled: charging ");
                CleanState chargingState = this.cleanCallback;
                StringBuilder withCharging = builder.append(chargingState != null ? Boolean.valueOf(chargingState.charging) : null)
                        .append(" ScreenOff ");
                CleanState screenState = this.cleanCallback;
                StringBuilder withScreen = withCharging.append(screenState != null ? Boolean.valueOf(screenState.screenOff) : null)
                        .append(" ThirtyMinutes ");
                CleanState timeState = this.cleanCallback;
                HwLog2.infoLog("AutoCleanFragmentReceiveServer",
                        withScreen.append(timeState != null ? Boolean.valueOf(timeState.thirtyMinutes) : null).toString());
                Method declaredMethod = CommonUtils.getDeclaredMethod(HwStorageManagerEx.class, "stopTurboZoneAdaptation");
                if (declaredMethod != null) {
                    CommonUtils.invokeMethod(this.storageManager, declaredMethod);
                }
            } else {
                HwLog2.infoLog("AutoCleanFragmentReceiveServer", LogUtil.newBuilder("TurboZoneAdaptation is null or is cleaned: ")
                        .append(this.turboZoneAdapting).toString());
            }
            // Cleared whenever cancelling is decided, whether or not the stop method ran.
            this.turboZoneAdapting = false;
        }
    }

    @Override
    public final void onConfigurationChange(Configuration configuration) {
    }

    /**
     * Clears queued timer messages, quits timerThread's looper and unregisters both receivers;
     * pieceHandler and its queued polls are not touched.
     */
    @Override
    public final void onDestroy() {
        HwLog2.infoLog("AutoCleanFragmentReceiveServer", "service destroyed");
        GenericHandler genericHandler = this.timerHandler;
        if (genericHandler != null) {
            genericHandler.removeCallbacksAndMessages(null);
        }
        GenericHandler looperHandler = this.timerHandler;
        if (looperHandler != null) {
            Looper looper = looperHandler.getLooper();
            if (looper != null) {
                looper.quit();
            }
        }
        BroadcastController broadcastController = BroadcastController.Holder.INSTANCE;
        // getValue builds the receiver if it was never built, so this call always has an instance
        // to pass.
        BroadcastController.unregisterApp(broadcastController, (PowerScreenReceiver) this.receiverLazy.getValue());
        BroadcastController.unregisterApp(broadcastController, this.levelReceiver);
    }

    @Override
    public final void onStartCommand(Intent intent, int flags, int startId) {
    }

    @Override
    public final void init() {
        HwLog2.infoLog("AutoCleanFragmentReceiveServer", "Server init");
        this.cleanCallback = CleanState.InstanceHolder.instance;
        // Registering a null receiver returns the sticky battery intent without registering
        // anything, giving the current state once.
        Intent batteryIntent = this.context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        int status = BrainUtils.getIntValueOrDefault(batteryIntent, "status", 0);
        HwLog2.infoLog("AutoCleanFragmentReceiveServer", "isPowerCharging status: " + status);
        // Status 2, the platform's charging status, counts at once; otherwise the plugged extra
        // decides, e.g. plugged 1 gives 1 & 7 = 1, so charging, and a missing extra reads as
        // MIN_VALUE, is mapped to null and gives false.
        boolean isCharging = true;
        if (status != 2) {
            Integer plugged = BrainUtils.getIntValueOrDefault(batteryIntent, "plugged", Integer.MIN_VALUE);
            if (plugged.intValue() == Integer.MIN_VALUE) {
                plugged = null;
            }
            Boolean pluggedIn = null;
            if (plugged != null) {
                int intValue = plugged.intValue();
                HwLog2.infoLog("AutoCleanFragmentReceiveServer", "is power charging, plugin is " + intValue);
                pluggedIn = Boolean.valueOf((intValue & 7) != 0);
            }
            isCharging = pluggedIn != null ? pluggedIn.booleanValue() : false;
        }
        this.charging = isCharging;
        // Created before message 5 is posted and before any receiver can post to it, on a thread of
        // its own, which onDestroy quits (the shared GenericHandler looper stays for the others).
        HandlerThread timerThread = new HandlerThread("AutoCleanServer");
        timerThread.start();
        this.timerHandler = new GenericHandler(this, timerThread.getLooper());
        // Posting 5 sets CleanState's charging flag on the timer thread.
        if (this.charging) {
            HwLog2.infoLog("AutoCleanFragmentReceiveServer", "AutoCleanFragmentReceiveServer init, current is charging.");
            GenericHandler genericHandler = this.timerHandler;
            if (genericHandler != null) {
                genericHandler.sendEmptyMessage(5);
            }
        }
        CleanState cleanState = this.cleanCallback;
        if (cleanState != null) {
            cleanState.listener = new ServerStateListener(this);
        }
        // Created after the listener is attached; a message handled before this line sees a null
        // manager and skips storage calls.
        this.storageManager = new HwStorageManagerEx(SystemUtils.getAppContext());
        String[] actions = {"android.intent.action.ACTION_POWER_CONNECTED", "android.intent.action.ACTION_POWER_DISCONNECTED", "android.intent.action.SCREEN_OFF"};
        BroadcastController broadcastController = BroadcastController.Holder.INSTANCE;
        // Power connect, disconnect and screen-off actions, and the power-mode action below, all
        // go to the one lazily built receiver.
        BroadcastController.registerActions(broadcastController, null, actions, null, (PowerScreenReceiver) this.receiverLazy.getValue(), 17);
        BroadcastController.register(broadcastController, null, "hihonor.intent.action.HWSYSTEMMANAGER_CHANGE_POWERMODE", null,
                (PowerScreenReceiver) this.receiverLazy.getValue(), 21);
        BroadcastController.register(broadcastController, null, "hihonor.intent.action.CHECK_PIECE_LEVEL_BROADCAST", null,
                this.levelReceiver, 21);
    }
}
