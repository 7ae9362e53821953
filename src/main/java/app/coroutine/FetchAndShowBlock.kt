package app.coroutine

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The block IconLoader launches: runs [fetch] off the main thread, then hands its result to [show]
 * on the main thread.
 */
class FetchAndShowBlock<T>(
    private val fetch: suspend () -> T,
    private val show: suspend (T) -> Unit,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : Function2<CoroutineScope, Continuation<Unit>, Any?> {

    private val body: suspend CoroutineScope.() -> Unit = {
        val value = withContext(Dispatchers.IO) { fetch() }
        withContext(Dispatchers.Main) { show(value) }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? =
        (body as Function2<CoroutineScope, Continuation<Unit>, Any?>).invoke(scope, continuation)
}
