/*
 * Runs block in the caller's context, then passes block's result to action on the main dispatcher.
 */
package app.concurrent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AsyncInMainThreadJob (val block: suspend () -> Any?, private val action: suspend (Any?) -> Unit) {

    suspend fun run() {
        val invoke = block.invoke()
        withContext(Dispatchers.Main) {
            action.invoke(invoke)
        }
    }
}
