package stat.client;

import hj.r1_2;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineName;

import logging.AppLog;

/**
 * background dispatch context for stat actions
 *
 */
public final class StatDispatch {
    /**
     * This name labels every stat coroutine, and its exception handler logs under the same tag.
     */
    public static final CoroutineContext ioContext = new r1_2().plus(new CoroutineName("StatActionImper"));
    public static final LoggingExceptionHandler exceptionHandler = new LoggingExceptionHandler();

    /**
     * exception handler
     *
     */
    static final class LoggingExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
        LoggingExceptionHandler() {
            super(CoroutineExceptionHandler.Key);
        }

        @Override
        public final void handleException(CoroutineContext context, Throwable throwable) {
            AppLog.errorLog("StatActionImper", "it occurs exception when execute in background.");
        }
    }

}
