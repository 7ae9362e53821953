/*
 * A continuation base that holds a CoroutineContext and caches its interceptor-wrapped form.
 * intercepted() looks up the ContinuationInterceptor on first use and keeps its result, or this
 * when there is none. releaseIntercepted() returns a wrapped continuation to that same
 * interceptor, then sets the cache to CompletedContinuation. The cache is no longer null after
 * that, so a later intercepted() returns CompletedContinuation instead of wrapping again.
 */
package ti;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;
import kotlin.coroutines.jvm.internal.CompletedContinuation;

import kotlin.jvm.internal.Intrinsics;

public abstract class ContinuationImpl extends BaseContinuationImpl {

    private final CoroutineContext _context;
    private transient Continuation<Object> intercepted;

    /**
     * The context is taken from the parent. With a null parent the context is null, and
     * getContext() then fails its null check.
     */
    public ContinuationImpl(Continuation<Object> continuation) {
        this(continuation, continuation != null ? continuation.getContext() : null);
    }

    public ContinuationImpl(Continuation<Object> continuation, CoroutineContext coroutineContext) {
        super(continuation);
        this._context = coroutineContext;
    }

    @Override
    public CoroutineContext getContext() {
        CoroutineContext coroutineContext = this._context;
        // Throws when the instance was built with a null context.
        Intrinsics.checkNotNull(coroutineContext);
        return coroutineContext;
    }

    public final Continuation<Object> intercepted() {
        Continuation<Object> continuation = this.intercepted;
        if (continuation == null) {
            ContinuationInterceptor continuationInterceptor = getContext().get(ContinuationInterceptor.Key);
            continuation = continuationInterceptor != null ? continuationInterceptor.interceptContinuation(this) : null;
            // Without an interceptor, or when it returns null, the continuation itself is cached.
            // releaseIntercepted then has nothing to release.
            if (continuation == null) {
                continuation = this;
            }
            this.intercepted = continuation;
        }
        return continuation;
    }

    @Override
    public void releaseIntercepted() {
        Continuation<Object> continuation = this.intercepted;
        // Skips release when nothing was cached or the cache is this. Only an interceptor-made
        // wrapper is handed back.
        if (continuation != null && continuation != this) {
            CoroutineContext context = getContext();
            CoroutineContext.Element coroutineContextElement = context.get(ContinuationInterceptor.Key);
            // The interceptor that wrapped this continuation must still be present in the context
            // when it is released.
            Intrinsics.checkNotNull(coroutineContextElement);
            ((ContinuationInterceptor) coroutineContextElement).releaseInterceptedContinuation(continuation);
        }
        // The cache is overwritten with CompletedContinuation whether or not anything was released.
        this.intercepted = CompletedContinuation.INSTANCE;
    }
}
