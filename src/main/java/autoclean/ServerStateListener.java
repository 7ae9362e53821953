/*
 * Reacts to CleanState changes for the auto clean server. On any success it first copies the
 * charging flag into the server. It goes on only when the device is charging, the screen is off,
 * super power save is off, power mode is not 4 and no call is active. It then starts the auto
 * clean service and reads the last clean time and the last turbo zone adaptation time from
 * preferences. From these it chooses among starting the timer, broadcasting a piece level check,
 * or queuing handler message 99 or 97. Any cancel stops both the piece clean and the turbo zone
 * adaptation.
 */
package autoclean;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.hihonor.android.systemmanager.spacecleanner.HwStorageManagerEx;

import java.lang.reflect.Method;

import app.autodetect.AutoDetectUtils;
import app.battery.PowerModeHelper;
import app.context.CommonUtils;
import app.context2.SystemUtils;
import app.log.HwLog2;

import kotlin.jvm.internal.Intrinsics;
import norlevia.EvmeLixFeatureWrapper;

public final class ServerStateListener implements CleanStateListener {

    public final AutoCleanServer server;

    public ServerStateListener(AutoCleanServer autoCleanServer) {
        this.server = autoCleanServer;
    }

    @Override
    public void onSetSuccess(String reason) {
        HwLog2.infoLog("AutoCleanFragmentReceiveServer", "set success " + reason);
        CleanState cleanState = this.server.cleanCallback;
        // A missing CleanState counts as not charging, which ends the method at the gate below.
        this.server.charging = cleanState != null ? cleanState.charging : false;
        boolean isScreenOff = AutoDetectUtils.isScreenOff(this.server.context);
        // Only continue while charging with the screen off and no blocking mode or call
        boolean isMode;
        if (this.server.charging && isScreenOff && !AutoCleanServer.isSuperPowerSave(this.server)) {
            AutoCleanServer autoCleanServer = this.server;
            PowerModeHelper.helper.setContext(autoCleanServer.context);
            boolean isUsePowerMode = PowerModeHelper.getPowerMode() == 4 ? true : false;
            if (isUsePowerMode == false) {
                boolean isCallActive = AutoCleanServer.isPhoneBusy(this.server);
                if (isCallActive == false) {
                    isMode = false;
                } else {
                    // A busy phone also clears the thirty-minute flag; CleanState then notifies
                    // its listener, if one is set, with an "isThirtyMinutes" cancel.
                    CleanState callbackToClear = this.server.cleanCallback;
                    if (callbackToClear != null) {
                        callbackToClear.setThirtyMinutes(false);
                    }
                    isMode = true;
                }
            } else {
                isMode = true;
            }
        } else {
            isMode = true;
        }
        if (isMode) {
            return;
        }
        // Charging with the screen off and no call: the background auto clean may run. The
        // service's own receiver pauses it again on screen on, unplug, power save or a call.
        EvmeLixFeatureWrapper.startAutoCleanService(this.server.context);
        CleanState currentState = this.server.cleanCallback;
        boolean isThirtyMinutes = false;
        if (currentState != null) {
            isThirtyMinutes = currentState.thirtyMinutes;
        }
        boolean isFullFillFragment = false;
        if (currentState != null) {
            isFullFillFragment = currentState.fullFill;
        }
        Context context = this.server.context;
        SharedPreferences preferences = context.getSharedPreferences("space_clean_shared_perference", Context.MODE_MULTI_PROCESS);
        // Read as epoch milliseconds, where 0 means no clean was recorded and leaves isCleaned
        // false. MODE_MULTI_PROCESS makes the file reload when another process has written it.
        long checkInterval = preferences.getLong("check_piece_interval", 0L);
        HwLog2.infoLog("AutoCleanFragmentReceiveServer", "last clean time: " + checkInterval);
        boolean isCleaned = false;
        if (checkInterval != 0L) {
            long currentTime = System.currentTimeMillis();
            HwLog2.infoLog("AutoCleanFragmentReceiveServer", "last clean time: " + currentTime);
            // whole days since the last clean
            int inteval = (int) ((currentTime - checkInterval) / 86400000L);
            // Integer division truncates: 30 hours gives 108,000,000 / 86,400,000 = 1, so not
            // cleaned, while 20 hours gives 0 and counts as cleaned. A stored time in the future
            // gives zero or less and also counts as cleaned.
            if (inteval <= 0) {
                isCleaned = true;
            }
        }
        Context zoneContext = this.server.context;
        SharedPreferences zonePreferences = zoneContext.getSharedPreferences("turbozone_time_stamp", Context.MODE_PRIVATE);
        String ZONE_INTERVAL = "turbozone_adapt_interval";
        long zoneInterval = zonePreferences.getLong(ZONE_INTERVAL, 0L);
        HwLog2.infoLog("AutoCleanFragmentReceiveServer", "last adapt time: " + zoneInterval);
        boolean isTurboZoneAdapted = false;
        if (zoneInterval != 0L) {
            long currentTime = System.currentTimeMillis();
            HwLog2.infoLog("AutoCleanFragmentReceiveServer", "current adapt time: " + currentTime);
            // whole weeks since the last adaptation
            int dayDifference = (int) ((currentTime - zoneInterval) / 604800000L);
            HwLog2.debugLog("AutoCleanFragmentReceiveServer", "dayDifference: " + dayDifference);
            // The same test at week scale: an adaptation 6 days ago gives 0 weeks and counts as
            // adapted, while 8 days ago gives 1.
            if (dayDifference <= 0) {
                isTurboZoneAdapted = true;
            }
        }
        HwLog2.infoLog("AutoCleanFragmentReceiveServer", "isCleaned: " + isCleaned
                + " isThirtyMinutes: " + isThirtyMinutes + " isCleaning: " + this.server.cleaning);
        // The first three outcomes below exclude each other: none runs while a clean is in
        // progress, and all need no clean within the last day. isClean needs thirtyMinutes false,
        // isHelp needs it true with fullFill false, and isFull needs both true.
        boolean isClean = (isFullFillFragment == false) && (isCleaned == false && isThirtyMinutes == false);
        boolean isCleaning = this.server.cleaning;
        boolean isHelp = (isCleaning == false) && (isFullFillFragment == false)
                && (isCleaned == false && isThirtyMinutes == true);
        boolean isFull = (isCleaning == false) && (isFullFillFragment == true)
                && (isCleaned == false && isThirtyMinutes == true);
        if ((isCleaning == false) && (isClean == true)) {
            AutoCleanServer.startTimer(this.server);
        } else if (isHelp == true) {
            HwLog2.infoLog("AutoCleanFragmentReceiveServer", "send check");
            Context appContext = SystemUtils.appContext;
            Intrinsics.checkNotNullExpressionValue(appContext, "getContext()");
            HwLog2.infoLog("AutoCleanFragmentReceiveServer", "createCheckPieceIntent");
            // The check goes only to that package and only to receivers that hold the access
            // permission.
            Intent checkPieceLevelIntent = new Intent("hihonor.intent.action.CHECK_PIECE_LEVEL_BROADCAST");
            checkPieceLevelIntent.setPackage("com.hihonor.systemmanager");
            String ACCESS_INTERFACE = "com.hihonor.systemmanager.permission.ACCESS_INTERFACE";
            appContext.sendBroadcast(checkPieceLevelIntent, ACCESS_INTERFACE);
        } else if (isFull == true) {
            Handler timerHandler = this.server.timerHandler;
            if (timerHandler != null) {
                timerHandler.sendEmptyMessage(99);
            }
        } else {
            HwLog2.debugLog("AutoCleanFragmentReceiveServer", "Other scenes");
        }
        // Looked up only to test whether the platform offers turbo zone adaptation; the method is
        // not invoked here.
        Method method = CommonUtils.getDeclaredMethod(HwStorageManagerEx.class,
                "startTurboZoneAdaptation");
        boolean isFullOrCleaning = (isFullFillFragment == true) || (this.server.cleaning == true);
        // Second stage, run after any first-stage outcome. With the platform method present and
        // thirtyMinutes false, a clean done within the day, a full flag or a running clean starts
        // the timer. It never repeats the first-stage timer start, which needed all three false.
        boolean isUnTurbo = (method != null) && (isThirtyMinutes == false)
                && (isCleaned == true || isFullOrCleaning == true);
        if (isUnTurbo) {
            AutoCleanServer.startTimer(this.server);
            return;
        }
        boolean isTurbo;
        // Message 97 needs thirtyMinutes true, no adaptation this week and none in progress. It
        // can follow the help broadcast or message 99 in the same call.
        if ((isThirtyMinutes != true) || (isTurboZoneAdapted != false) || (this.server.turboZoneAdapting != false)) {
            isTurbo = false;
        } else {
            isTurbo = true;
        }
        if (isTurbo) {
            Handler timerHandler = this.server.timerHandler;
            if (timerHandler != null) {
                timerHandler.sendEmptyMessage(97);
            }
            return;
        }
        HwLog2.infoLog("AutoCleanFragmentReceiveServer", " isThirtyMinutes: " + isThirtyMinutes
                + " isTurboZoneAdapted: " + isTurboZoneAdapted + " isTurboZoneAdapting: " + this.server.turboZoneAdapting);
    }

    @Override
    public void onCancel(String reason) {
        HwLog2.infoLog("AutoCleanFragmentReceiveServer", "cancel because of " + reason);
        // Runs for whichever flag was cleared; both cancellations always run, piece clean first.
        server.cancelPieceClean();
        server.cancelTurboZoneAdaptation();
    }

}
