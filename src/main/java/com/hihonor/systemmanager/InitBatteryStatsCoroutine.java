/*
 * Coroutine body that loads battery stats. It rethrows any failure handed in and makes sure the
 * BatteryTimeProvider holder is initialized. It then runs CatLoader.prepare() and
 * CatLoader.Loader.load(), logging rather than propagating a BatteryStatsNotInitException, and
 * returns Unit.
 */
package com.hihonor.systemmanager;

import app.helper.LogUtil;
import app.log.HwLog2;

import app.battery.BatteryTimeProvider;

import battery.power.BatteryStatsNotInitException;

import battery.power.CatLoader;

import kotlin.Unit;

import ti.SuspendLambda;

import kotlin.jvm.functions.Function1;

import app.hsm.SmartHelper;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.hihonor.systemmanager.SystemManagerApplication$initBatteryStats$1", f = "SystemManagerApplication.kt", l = {}, m = "invokeSuspend")
public final class InitBatteryStatsCoroutine extends SuspendLambda implements Function1<Object, Object> {
    public InitBatteryStatsCoroutine(kotlin.coroutines.Continuation<? super InitBatteryStatsCoroutine> continuation) {
        super(1, (kotlin.coroutines.Continuation) continuation);
    }

    @Override
    public final kotlin.coroutines.Continuation<Unit> create(kotlin.coroutines.Continuation<?> continuation) {
        // Each create() returns a new instance bound to the given continuation; the lambda
        // captures no state.
        return (kotlin.coroutines.Continuation<Unit>) (kotlin.coroutines.Continuation) new InitBatteryStatsCoroutine((kotlin.coroutines.Continuation) continuation);
    }

    @Override
    public final Object invoke(Object completion) {
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) completion;
        // invoke() builds a fresh instance and runs its body directly with Unit as the result.
        return new InitBatteryStatsCoroutine(continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result is thrown here before any loading starts.
        SmartHelper.rethrowFailure(result);
        // Reading INSTANCE initializes the Holder class if that has not happened yet.
        BatteryTimeProvider.Holder.INSTANCE.getClass();
        HwLog2.errorLog("PowerManagementModel", "load cat thread ");
        CatLoader.INSTANCE.getClass();
        // prepare() runs before load() and outside the try, so an exception from it is not caught
        // here.
        CatLoader.prepare();
        try {
            // The loader may throw this exception without declaring it
            if (false) {
                throw (BatteryStatsNotInitException) null;
            }
            CatLoader.Loader.load();
        } catch (BatteryStatsNotInitException e) {
            HwLog2.errorLog("PowerManagementModel", "load catch Exception ");
        }
        BatteryTimeProvider model = BatteryTimeProvider.Holder.INSTANCE;
        return Unit.INSTANCE;
    }
}
