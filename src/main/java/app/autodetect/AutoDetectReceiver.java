/*
 * Starts the auto detect service when the phone is idle, charging, has the screen off and is not
 * in super power save mode. init registers one lazily created ReceiverCallback for the
 * power-connected and screen-off broadcasts and for a power-mode change action. Every delivery,
 * whatever its action, runs checkToStartDetectService. onDestroy unregisters that same callback
 * instance, so a maintainer who changes how the callback is created must keep registration and
 * unregistration on one object.
 */
package app.autodetect;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.component.broadcast.BroadcastController;
import com.hihonor.systemmanager.autodetect.AutoDetectService;

import app.log.HwLog2;

import kotlin.LazyKt;
import kotlin.Lazy;

import service.lifecycle.ServiceCallbacks;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function0;

/**
 * Listen to some system broadcast and activates auto detect service.
 *
 */
public final class AutoDetectReceiver implements ServiceCallbacks {
    /**
     * 接受广播的
     */
    public final Lazy lazyReceiver;

    public AutoDetectReceiver(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The Lazy builds the callback on the first getValue and returns that same instance on
        // every later call, so both registrations and the unregistration refer to one object.
        lazyReceiver = LazyKt.lazy(
                new Function0(){
                    @Override
                    public final Object invoke() {
                        return new ReceiverCallback(AutoDetectReceiver.this);
                    }
                });
    }

    @Override
    public final void init() {
        // Power connected and screen off are the moments when the charging and screen-off
        // conditions can newly become true, so the check is re-run at each.
        String[] actions = { Intent.ACTION_POWER_CONNECTED, Intent.ACTION_SCREEN_OFF };
        BroadcastController instance = BroadcastController.InstanceHolder.INSTANCE;
        BroadcastController.registerActions(instance, null, actions, null,
                (ReceiverCallback)lazyReceiver.getValue(), 17);
        // The third action is registered separately but with the same callback, so it triggers the
        // very same check.
        BroadcastController.registerAction(instance, null,
                "hihonor.intent.action.HWSYSTEMMANAGER_CHANGE_POWERMODE", null,
                (ReceiverCallback)lazyReceiver.getValue(), 21);
    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {

    }

    @Override
    public final void onDestroy() {
        BroadcastController instance = BroadcastController.InstanceHolder.INSTANCE;
        // Unregistration is by callback instance; if init never ran, getValue creates a fresh
        // callback here only to unregister it.
        BroadcastController.unregisterApp(instance, (ReceiverCallback)lazyReceiver.getValue());
    }

    @Override
    public void onConfigurationChange(Configuration configuration) {

    }

    /**
     * Checks run in a fixed order (idle, charging, screen off, not in super power save), and the
     * first one that fails stops the start. Example: charging with the screen on passes the idle
     * and charging checks, fails the screen-off check and logs "screen is not off".
     */
    public static final void checkToStartDetectService(AutoDetectReceiver receiver, Context context) {
        String tag;
        String message;
        if (!AutoDetectUtils.isPhoneIdle(context)) {
            if (!HwLog2.infoEnabled) {
                return;
            }
            tag = HwLog2.getLogTag();
            message = "AutoDetectReceiveServer:checkToStartDetectService stopped, phone is not idle.";
        } else if (!AutoDetectUtils.isPowerCharging(context)) {
            if (!HwLog2.infoEnabled) {
                return;
            }
            tag = HwLog2.getLogTag();
            message = "AutoDetectReceiveServer:checkToStartDetectService stopped, phone is not in charging.";
        } else if (!AutoDetectUtils.isScreenOff(context)) {
            if (!HwLog2.infoEnabled) {
                return;
            }
            tag = HwLog2.getLogTag();
            message = "AutoDetectReceiveServer:checkToStartDetectService stopped, screen is not off.";
        } else {
            if (!AutoDetectUtils.isInSuperPowerSaveMode()) {
                // An explicit intent to AutoDetectService with the start action, started for the
                // owner user; the return skips the shared log line below.
                Intent intent = new Intent(context, AutoDetectService.class);
                intent.setAction("com.hihonor.systemmanager.action.START_AUTO_DETECT");
                ContextEx.startServiceAsUser(context, intent, UserHandleEx.OWNER);
                return;
            }
            if (!HwLog2.infoEnabled) {
                return;
            }
            tag = HwLog2.getLogTag();
            message = "AutoDetectReceiveServer:checkToStartDetectService stopped, phone is in super power save mode.";
        }
        // Reached only after a failed check while info logging is on; tag and message come from
        // whichever branch failed.
        Log.i(tag, message);
    }
}
