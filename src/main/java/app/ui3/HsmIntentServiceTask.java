/*
 * Suspend lambda that runs one HsmIntentService task for an intent and then lowers the service's
 * task count. invoke builds a fresh copy bound to the completion through create and runs its body.
 * invokeSuspend first passes the incoming result to rethrowFailure, then runs the task
 * synchronously. Whether or not the task throws, it decrements the counter and logs what remains.
 */
package app.ui3;

import android.content.Intent;

import app.hsm.SmartHelper;
import app.log.HwLog2;
import com.hihonor.library.component.HsmIntentService;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class HsmIntentServiceTask extends SuspendLambda implements Function2<Object, Object, Object> {

    public final Intent intent;

    public final String taskName;

    public final HsmIntentService service;

    public HsmIntentServiceTask(Intent intent, String taskName, HsmIntentService hsmIntentService, Continuation<? super HsmIntentServiceTask> continuation) {
        // Arity 2 matches Function2; create ignores the first invoke argument and keeps only the
        // completion.
        super(2, (Continuation) continuation);
        this.intent = intent;
        this.taskName = taskName;
        this.service = hsmIntentService;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new HsmIntentServiceTask(this.intent, this.taskName, this.service, (Continuation<? super HsmIntentServiceTask>) continuation);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((HsmIntentServiceTask) (Object) create(value, (Continuation<?>) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // This call sits before the try, so if it throws, the task count is left unchanged.
        SmartHelper.rethrowFailure(result);

        // Runs synchronously; the count below is decremented even if it throws.
        try {
            new HsmIntentService.Task(this.intent, this.taskName, this.service).run();
        } finally {
            // 任务结束，减少
            int remaining = service.taskCount.decrementAndGet();
            HwLog2.infoLog("HsmIntentService", "task end with " + taskName + " and remain task num is " + remaining);
        }

        return Unit.INSTANCE;
    }
}
