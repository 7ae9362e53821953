/*
 * A continuation base for restricted suspension. It always reports EmptyCoroutineContext, and its
 * constructor throws IllegalArgumentException for a non-null parent whose context is anything
 * else.
 */
package ti;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;
import kotlin.coroutines.EmptyCoroutineContext;

public abstract class RestrictedContinuationImpl extends BaseContinuationImpl {

    public RestrictedContinuationImpl(Continuation<Object> continuation) {
        super(continuation);
        // The ternary just tests "context is not EmptyCoroutineContext". A null parent is
        // accepted.
        if (continuation != null && (continuation.getContext() == EmptyCoroutineContext.INSTANCE ? 1 : 0) == 0) {
            throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext".toString());
        }
    }

    @Override
    public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }
}
