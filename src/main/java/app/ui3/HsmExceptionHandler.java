/*
 * Coroutine exception handler that logs a failure under an error tag and does nothing else with
 * it.
 */
package app.ui3;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineExceptionHandler;

import app.log.HwLog2;

public final class HsmExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    @Override
    public final void handleException(CoroutineContext context, Throwable exception) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(exception, "exception");
        HwLog2.errorLog("HsmIntentService", "do work but exception! " + exception);
    }

    public HsmExceptionHandler() {
        // Registering under CoroutineExceptionHandler.Key lets the coroutine machinery find this
        // element in a context.
        super(CoroutineExceptionHandler.Key);
    }
}
