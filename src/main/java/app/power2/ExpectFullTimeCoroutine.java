/*
 * Watches the charging plug type of a PowerManagerFragment from a coroutine body. While the
 * fragment's battery status still reads as charging, it maps the fragment's charge type with
 * EnvironmentUtil.mapChargeType and calls postExpectedChargeTime whenever the mapped value
 * changes. invoke builds a fresh instance through create and runs invokeSuspend on it. The only
 * shared state is batteryStatus and chargeType, which are read from the fragment on each pass.
 */
package app.power2;

import com.hihonor.systemmanager.power.ui.PowerManagerFragment;

import app.callback.EnvironmentUtil;
import app.charge.FeatureFlags;
import app.helper.LogBuilder;
import app.hsm.SmartHelper;
import app.log.HwLog2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

@DebugMetadata(c = "com.hihonor.systemmanager.power.ui.PowerManagerFragment$startExpectFullTimeThread$1", f = "PowerManagerFragment.kt", l = {}, m = "invokeSuspend")
public final class ExpectFullTimeCoroutine extends SuspendLambda implements Function1<Object, Object> {
    public final PowerManagerFragment fragment;

    public ExpectFullTimeCoroutine(PowerManagerFragment fragment, Continuation<? super ExpectFullTimeCoroutine> continuation) {
        super(1, (Continuation) continuation);
        this.fragment = fragment;
    }

    @Override
    public final Continuation<Unit> create(Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ExpectFullTimeCoroutine(this.fragment, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object completion) {
        return ((ExpectFullTimeCoroutine) (Object) create((Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        SmartHelper.rethrowFailure(result);
        // Polls the plug type every 500 ms, at most 10 times, and refreshes the expected time on change.
        int remainingChecks = 10;
        // Starts at 7, so the first pass posts unless mapChargeType itself returns 7.
        int lastPlugType = 7;
        while (remainingChecks > 0) {
            // The loop ends early as soon as charging stops, so fewer than 10 checks may run.
            if (!FeatureFlags.isCharging(this.fragment.batteryStatus)) {
                break;
            }
            int plugType = EnvironmentUtil.mapChargeType(1, this.fragment.chargeType);
            if (lastPlugType != plugType) {
                if (HwLog2.infoEnabled) {
                    LogBuilder.appendLogInt("startExpectFullTimeThread, plugtype: ", plugType,
                            new StringBuilder().append("PowerManagerFragment").append(':'), HwLog2.logTag);
                }
                this.fragment.postExpectedChargeTime();
                lastPlugType = plugType;
            }
            remainingChecks--;
            try {
                // The sleep blocks the thread running this body, up to about 5 seconds over 10
                // passes.
                Thread.sleep(500L);
            } catch (InterruptedException unused) {
                // An interrupt is logged and the loop carries on with its next check.
                HwLog2.warnLog("PowerManagerFragment", "startExpectFullTimeThread, interrupt error.");
            }
        }
        return Unit.INSTANCE;
    }
}
