/*
 * Applies one power broadcast to the power manager fragment. The action decides which fragment
 * state is reset or refreshed; the expected full-charge time is then updated while plugged in, and
 * the available time is always refreshed last. The action, context, intent and fullTimeExpected
 * flag are captured at construction and read once per run.
 */
package app.power2;

import android.content.Context;
import android.content.Intent;

import app.concurrent.HsmExecutor;
import app.brain.util.BrainUtils;
import com.hihonor.systemmanager.power.ui.PowerManagerFragment;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ThreadPoolExecutor;

public final class PowerStateChangeRunnable implements Runnable {
    public final PowerManagerFragment fragment;
    public final String action;
    public final Context context;
    public final Intent intent;
    public final boolean fullTimeExpected;

    public PowerStateChangeRunnable(PowerManagerFragment fragment, String action, Context context, Intent intent, boolean fullTimeExpected) {
        this.fragment = fragment;
        this.action = action;
        this.context = context;
        this.intent = intent;
        this.fullTimeExpected = fullTimeExpected;
    }

    @Override
    public final void run() {
        PowerManagerFragment powerManagerFragment = this.fragment;
        String intentAction = this.action;
        Context context = this.context;
        Intent intent = this.intent;
        boolean expectFullTime = this.fullTimeExpected;
        Intrinsics.checkNotNullParameter(powerManagerFragment, "this$0");
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(intent, "$intent");
        // Disconnect clears pluggedType before the switches are rebuilt, which also makes the
        // charge-time step below skip. Connect does not set pluggedType here.
        if (Intrinsics.areEqual(intentAction, "android.intent.action.ACTION_POWER_DISCONNECTED")) {
            powerManagerFragment.pluggedType = 0;
            powerManagerFragment.initModeSwitch();
            powerManagerFragment.updateSmartCharging();
        }
        if (Intrinsics.areEqual(intentAction, "android.intent.action.ACTION_POWER_CONNECTED")) {
            powerManagerFragment.initModeSwitch();
            powerManagerFragment.updateSmartCharging();
        }
        // The quick charge status is stored only if BrainUtils.hasValidAction accepts the intent;
        // a missing extra stores "0".
        if (BrainUtils.hasValidAction(context, intent) && Intrinsics.areEqual(intentAction,
            "hihonor.intent.action.BATTERY_QUICK_CHARGE")) {
            String stringValueOrDefault = BrainUtils.getStringValueOrDefault(intent, "quick_charge_status", null);
            if (stringValueOrDefault == null) {
                stringValueOrDefault = "0";
            }
            powerManagerFragment.chargeType = stringValueOrDefault;
        }
        if (Intrinsics.areEqual(intentAction, "hihonor.intent.action.POWER_MODE_CHANGED_ACTION")) {
            powerManagerFragment.syncModeSwitches();
            powerManagerFragment.initBatteryPercent();
        }
        // With pluggedType nonzero, fullTimeExpected true hands ExpectFullTimeCoroutine to
        // HsmExecutor.executeTask under the name startExpectFullTime, while false posts the
        // expected charge time directly.
        if (powerManagerFragment.pluggedType != 0) {
            if (expectFullTime) {
                ThreadPoolExecutor threadPoolExecutor = HsmExecutor.EXECUTOR;
                HsmExecutor.executeTask("startExpectFullTime", new ExpectFullTimeCoroutine(powerManagerFragment, null));
            } else {
                powerManagerFragment.postExpectedChargeTime();
            }
        }
        powerManagerFragment.refreshAvailableTime();
    }
}
