/*
 * Suspend lambda queued when an activity resumes; it stores true under the isForground key for the
 * application. invoke builds a copy bound to the completion through create and runs invokeSuspend.
 * invokeSuspend passes the incoming result to rethrowFailure before writing the flag.
 */
package app.ui3;

import android.app.Application;

import app.hsm.SmartHelper;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import welberia.WelbeRiaClient;

public final class ResumeForegroundTask extends SuspendLambda implements Function1<Object, Object> {

    public final Application application;

    public ResumeForegroundTask(Application application, Continuation<? super ResumeForegroundTask> continuation) {
        super(1, (Continuation) continuation);
        this.application = application;
    }

    @Override
    public final Continuation<Unit> create(Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ResumeForegroundTask(application, (Continuation<? super ResumeForegroundTask>) continuation);
    }

    @Override
    public final Object invoke(Object completion) {
        return ((ResumeForegroundTask) (Object) create((Continuation<?>) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        SmartHelper.rethrowFailure(result);

        // PauseForegroundTask writes false under the same key, so whichever of these tasks runs
        // last decides the stored value.
        WelbeRiaClient.putBoolean(application, true, "isForground");
        return Unit.INSTANCE;
    }
}
