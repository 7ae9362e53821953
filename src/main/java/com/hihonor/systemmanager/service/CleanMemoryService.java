/*
 * Keeps this process's heap small through timed garbage collections run on a private handler
 * thread. init starts the thread, registers a permission-guarded receiver and schedules the first
 * message. onMessage then drives three self-rescheduling loops keyed by message code: a startup
 * phase of unconditional GCs, an endless memory check that collects only when this process's PSS
 * reaches a limit, and a trim burst that a broadcast starts and screen-off cancels. The handler,
 * gcCount and trimCount are shared between the receiver and onMessage, and init must run first,
 * because the receiver ignores every intent while handler is null.
 */
package com.hihonor.systemmanager.service;

import app.helper.LogBuilder;
import app.helper.LogUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.hihonor.android.app.ActivityManagerEx;

import app.brain.util.BrainUtils;

import app.ui3.GenericHandler;

import app.log.HwLog2;

import app.context2.SystemUtils;

import welberia.WelbeRiaClient;

import service.lifecycle.ServiceCallbacks;

public final class CleanMemoryService implements ServiceCallbacks, GenericHandler.MessageCallback {

    private static final String TAG = "CleanMemoryService";

    /**
     * Number of startup GCs already run; once it reaches 3 the startup phase hands over to the
     * periodic memory check.
     */
    public int gcCount;

    /**
     * Passes run in the current trim burst; each trim request resets it to 0, and the burst stops
     * at 15.
     */
    public int trimCount;

    /**
     * Null until init; the receiver and the message handlers test it before use.
     */
    public GenericHandler handler;

    private static final int MSG_TRIM_GC = 819;

    private static final int MSG_CHECK_MEMORY_AFTER_BOOT = 546;

    private static final int MSG_INCREASE_GC = 273;

    public final BroadcastReceiver cleanMemoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action;
            // Intents that fail this check are dropped before their action is read.
            if (!BrainUtils.hasValidAction(context, intent)) {
                return;
            }
            final CleanMemoryService self = CleanMemoryService.this;
            var handler = self.handler;
            if (handler == null) {
                return;
            }

            if (intent != null) {
                action = intent.getAction();
            } else {
                action = null;
            }
            if (action != null) {
                // The hash match only narrows the choice and equals decides, so a null action, or
                // one matching neither case, reaches the warning below.
                switch (action.hashCode()) {
                    case -2128145023:
                        if (action.equals("android.intent.action.SCREEN_OFF")) {
                            // Turning the screen off cancels the pending trim pass, ending the
                            // current burst; trimCount is left as it is.
                            if (handler.hasMessages(MSG_TRIM_GC)) {
                                handler.removeMessages(MSG_TRIM_GC);
                            }
                            return;
                        }
                        break;
                    case 440386890:
                        if (action.equals("com.hihonor.systemmanager.action.REQUEST_TRIM_ALL")) {
                            HwLog2.infoLog(TAG, "clean self.");
                            // Posted so the reset and rescheduling run on the handler thread, the
                            // same thread that reads and increments trimCount in onMessage.
                            handler.post(() -> {
                                if (handler.hasMessages(MSG_TRIM_GC)) {
                                    handler.removeMessages(MSG_TRIM_GC);
                                }
                                self.trimCount = 0;
                                // A repeated request within these 5 seconds replaces the pending
                                // pass, so bursts never stack.
                                handler.sendEmptyMessageDelayed(MSG_TRIM_GC, 5000L);
                            });
                            return;
                        }
                        break;
                    default:
                        break;
                }
            }
            HwLog2.warnLog(TAG, "An unexpected action");
        }
    };

    @Override
    public void init() {
        final var handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new GenericHandler(
                this,
                handlerThread.getLooper());

        // The first startup GC comes 180 seconds after init.
        handler.sendEmptyMessageDelayed(MSG_INCREASE_GC, 180000L);

        // Delivery requires the sender to hold the named permission; the receiver is exported so
        // other apps holding it can request a trim.
        SystemUtils.application
                .registerReceiver(
                        cleanMemoryReceiver,
                        new IntentFilter() {
                            {
                                addAction("android.intent.action.SCREEN_OFF");
                                addAction("com.hihonor.systemmanager.action.REQUEST_TRIM_ALL");
                            }
                        },
                        "com.hihonor.systemmanager.permission.ACCESS_INTERFACE",
                        null,
                        Context.RECEIVER_EXPORTED);
    }

    /**
     * Runs a GC when the PSS of this process is at or above the given threshold.
     */
    public static void gcIfOverThreshold(final long threshold) {
        final long[] pss;
        try {
            // Asks for the PSS of this process only, so a valid reply has exactly one entry.
            pss = ActivityManagerEx.getProcessPss(new int[] {android.os.Process.myPid()});
        } catch (RemoteException e) {
            HwLog2.warnLog(TAG, "RemoteException occur while get "
                    + "service memory.");
            return;
        }
        // A null or wrongly sized reply skips the GC without logging.
        if (pss == null || pss.length != 1) {
            return;
        }
        final var infoEnabled = HwLog2.infoEnabled;
        if (infoEnabled) {
            Log.i(HwLog2.getLogTag(), TAG + ":" + "current memory size is " + pss[0]);
        }
        // A PSS exactly at the threshold still triggers the GC.
        if (pss[0] < threshold) {
            return;
        }
        if (infoEnabled) {
            Log.i(HwLog2.getLogTag(), TAG + ":exceed threshold, start gc!");
        }
        Runtime.getRuntime().gc();
    }

    @Override
    public void onDestroy() {
        var looperHandler = handler;
        if (looperHandler != null) {
            // quitSafely handles messages already due, drops later delayed ones and so stops all
            // three loops; the thread ends once its looper exits.
            looperHandler.removeMessages(MSG_INCREASE_GC);
            looperHandler.getLooper().quitSafely();
        }
        SystemUtils.application.unregisterReceiver(cleanMemoryReceiver);
    }

    @Override
    public void onConfigurationChange(final Configuration configuration) {
    }

    private void handleCheckMemory() {
        var uiProcessIsForeground =
                WelbeRiaClient.getBoolean(SystemUtils.appContext, "isForground");
        LogBuilder.logBoolean("handleCheckMemory,uiProcessIsForground:", uiProcessIsForeground, TAG);
        // A foreground UI process gets the higher of the two thresholds, so it is collected less
        // eagerly.
        if (uiProcessIsForeground) {
            gcIfOverThreshold(204800L);
        } else {
            gcIfOverThreshold(58368L);
        }
        var looperHandler = handler;
        // Reschedules itself every 60 seconds for as long as the looper runs.
        if (looperHandler != null) {
            looperHandler.sendEmptyMessageDelayed(MSG_CHECK_MEMORY_AFTER_BOOT, 60000L);
        }
    }

    @Override
    public void onMessage(final Message msg) {
        switch (msg.what) {
            case MSG_INCREASE_GC:
                // Startup phase: at gcCount 0, 1 and 2 a GC runs and the next message follows 60
                // seconds later, so GCs run at about 180, 240 and 300 seconds after init, and the
                // message at 360 seconds starts the memory check instead.
                if (gcCount < 3) {
                    HwLog2.infoLog(TAG, "start gc!");
                    Runtime.getRuntime().gc();
                    gcCount++;
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(MSG_INCREASE_GC, 60000L);
                    }
                    return;
                }
                HwLog2.infoLog(TAG, "start to check dynamic memory!");
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_CHECK_MEMORY_AFTER_BOOT, 0L);
                }
                return;
            case MSG_CHECK_MEMORY_AFTER_BOOT:
                handleCheckMemory();
                return;
            case MSG_TRIM_GC:
                HwLog2.infoLog(TAG, "force gc!");
                // The burst ends without rescheduling after 15 passes (counts 0 to 14); the log
                // line above still appears for that final message.
                if (trimCount >= 15) {
                    return;
                }
                // The first pass collects unconditionally; later passes collect only when PSS
                // reaches the trim threshold.
                if (trimCount == 0) {
                    HwLog2.infoLog(TAG, "trim gc!");
                    Runtime.getRuntime().gc();
                } else {
                    gcIfOverThreshold(28672L);
                }
                if (HwLog2.infoEnabled) {
                    Log.i(
                            HwLog2.logTag,
                            TAG + ':' + LogUtil.newBuilder("after trim count: ").append(trimCount));
                }
                trimCount++;
                var looperHandler = handler;
                if (looperHandler != null) {
                    looperHandler.sendEmptyMessageDelayed(MSG_TRIM_GC, 60000L);
                }
                return;
            default:
                // Unknown codes are logged and never rescheduled.
                HwLog2.warnLog(TAG, LogUtil.newBuilder("invalid msg: ").append(msg.what).toString());
                return;
        }
    }

    @Override
    public void onStartCommand(final Intent intent, final int flags, final int startId) {
    }
}
