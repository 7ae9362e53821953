/*
 * Coroutine body that replaces HwLog2.logTag with the string produced by the supplied function.
 * create copies the function into a fresh instance for each start. invoke builds that instance and
 * runs invokeSuspend directly, which finishes without suspending.
 */
package app.log;

import kotlin.text.Regex;

import app.hsm.SmartHelper;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

import kotlin.coroutines.Continuation;


import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.hihonor.frameworkwrap.HwLog$initLogTag$1", f = "HwLog.kt", l = {}, m = "invokeSuspend")
public final class HwLogInitTagJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function0<String> initPackageFunc;

    public HwLogInitTagJob(Function0<String> initPackageFunc, Continuation<? super HwLogInitTagJob> continuation) {
        super(2, (Continuation) continuation);
        this.initPackageFunc = initPackageFunc;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new HwLogInitTagJob(this.initPackageFunc, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((HwLogInitTagJob) (Object) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        SmartHelper.throwOnFailure(result);
        // Touching HwLog2 runs its static initializer first, which sets logTag to "HSM" and fixes
        // the enable flags. The assignment below therefore overrides the tag only and leaves
        // debugEnabled and infoEnabled as computed.
        Regex pattern = HwLog2.sensitivePattern;
        HwLog2.logTag = this.initPackageFunc.invoke();
        return Unit.INSTANCE;
    }
}
