/*
 * Holds the coroutine context that stat work runs in: a SupervisorJob named for the stat actions,
 * so one failed task does not cancel the others, plus an exception handler that logs a fixed error
 * line for any failure that escapes a task.
 */
package stat.client;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.SupervisorKt;

import app.log.HwLog2;
/**
 * background dispatch context for stat actions
 *
 */
public final class StatDispatch {
    public static final CoroutineContext ioContext = SupervisorKt.SupervisorJob(null).plus(new CoroutineName("StatActionImper"));
    public static final LoggingExceptionHandler exceptionHandler = new LoggingExceptionHandler();
    /** The context stat work is started on (callers add exceptionHandler, named context). */
    public static final CoroutineContext dispatcher = ioContext;
    /**
     * The handler on its own as a context element; dispatcher above is the same object as
     * ioContext.
     */
    public static final CoroutineContext context = exceptionHandler;

    /**
     * exception handler
     *
     */
    public static final class LoggingExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
        LoggingExceptionHandler() {
            super(CoroutineExceptionHandler.Key);
        }

        @Override
        public final void handleException(CoroutineContext context, Throwable throwable) {
            HwLog2.errorLog("StatActionImper", "it occurs exception when execute in background.");
        }
    }

}
