/*
 * Single-step coroutine body that sends one statistics event whose type and checked flag come from
 * construction and whose cleaned_size parameter is the map returned by sizeProvider, written as
 * JSON text. invoke builds a fresh copy through create, bound to the given completion, and runs
 * invokeSuspend on it at once.
 */
package app.cynolin;

import kotlinx.coroutines.CoroutineScope;

import java.util.Arrays;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONObject;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import app.hsm.SmartHelper;
import stat.client.NorleLor;
import app.stat.StatParams;

import kotlin.jvm.internal.Intrinsics;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

@DebugMetadata(c = "com.hihonor.systemmanager.appfeature.cynolin.statistics.CynoLinStat$reportAppDataClean$$inlined$statE$1", f = "CynoLinStat.kt", l = {}, m = "invokeSuspend")
public final class ReportAppDataCleanContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Object logger;
    public final int reportType;
    public final boolean checked;
    public final Function0 sizeProvider;

    public ReportAppDataCleanContinuation(Object logger, Continuation completion, int reportType, boolean checked, Function0 sizeProvider) {
        super(2, completion);
        this.logger = logger;
        this.reportType = reportType;
        this.checked = checked;
        this.sizeProvider = sizeProvider;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // The incoming value is ignored and all four captured fields are handed to a new instance,
        // so each run starts from the same inputs.
        return (Continuation<Unit>) (Continuation) (new ReportAppDataCleanContinuation(this.logger, completion, this.reportType, this.checked, this.sizeProvider));
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // The scope argument is cast to CoroutineScope, so any other type throws
        // ClassCastException before the body runs.
        return ((ReportAppDataCleanContinuation) (Object) this.create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        SmartHelper.rethrowFailure(result);
        NorleLor stat = (NorleLor) this.logger;
        int type = this.reportType;
        // sizeProvider must return a Map or the cast throws; a map such as {"a": 3} is sent as the
        // text {"a":3}.
        String it = StatParams.constructParams("checked", String.valueOf(this.checked), "cleaned_size", (new JSONObject((Map) this.sizeProvider.invoke())).toString());
        String[] params = new String[1];
        Intrinsics.checkNotNullExpressionValue(it, "it");
        params[0] = it;
        NorleLor.statEventValues(type, Arrays.copyOf(params, params.length));

        // Returning Unit rather than the suspended marker means the body always completes in this
        // one call.
        return Unit.INSTANCE;
    }
}
