/*
 * Background initialisation task for stat reporting: when run, it asks enabledCheck whether
 * reporting is on and stores the answer in NorleLor.enabled. Only if reporting is enabled does it
 * hook the shared runner into activity lifecycle events and initialise it with the context and
 * service callback. It logs the resulting flag in every case.
 */
package stat.client;

import android.app.Application;
import android.content.Context;

import app.hsm.SmartHelper;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.log.HwLog2;
@DebugMetadata(c = "com.hihonor.library.stat.client.NorleLor$init$$inlined$runAsync$default$1", f = "NorleLor.kt", l = {}, m = "invokeSuspend")
public final class StatInitAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function0 enabledCheck;
    public final Object context;
    public final StatServiceCallback callback;

    public StatInitAction(Object context, Continuation completion, Function0 function, StatServiceCallback cb) {
        super(2, completion);
        this.context = context;
        this.enabledCheck = function;
        this.callback = cb;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Copies the captured context, check and callback into a new task bound to the given
        // continuation; invoke runs that copy immediately.
        StatInitAction initAction = new StatInitAction(context, completion, this.enabledCheck, this.callback);
        return (Continuation<Unit>) (Continuation) initAction;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((StatInitAction) (Object) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        SmartHelper.rethrowFailure(result);
        // context must be a Context or this cast throws, and enabledCheck must return a non-null
        // Boolean or the unboxing below throws.
        Context ctx = (Context) this.context;
        NorleLor.enabled = (Boolean) this.enabledCheck.invoke();
        if (NorleLor.enabled) {
            // Lifecycle callbacks are registered only for an Application context; any other
            // context still reaches initialize below.
            Application application = ctx instanceof Application ? (Application) ctx : null;
            if (application != null) {
                DelayedTaskRunner taskRunner = NorleLor.stateHolder;
                application.registerActivityLifecycleCallbacks(taskRunner.lifecycleCallbacks);
            }
            NorleLor.stateHolder.initialize(ctx, this.callback);
        }
        HwLog2.infoMessages("StatActionImper", "init and stat is enable:", Boolean.valueOf(NorleLor.enabled));
        return Unit.INSTANCE;
    }
}
