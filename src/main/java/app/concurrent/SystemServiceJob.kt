/*
 * Gets a system service by name. If one is found, it calls block with the service and holder's
 * current element, on a dispatcher chosen by asyn.
 */
package app.concurrent

import android.content.Context
import app.log.HwLog2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SystemServiceJob(private val context: Context, private val serviceName: String,
                                private val asyn: Boolean, private val block: suspend (Any, Any?) -> Unit,
                                private val holder: Ref.ObjectRef<Any?>){

    /**
     * As an extension on CoroutineScope, run needs a scope. If the service is null, it logs that
     * and skips block.
     */
    suspend fun CoroutineScope.run() {
        val systemService: Any? = context.getSystemService(serviceName)
        if (systemService == null) {
            HwLog2.errorLog("CostTimeOperation", "get system server with $serviceName is null")
            return@run
        } else {
            HwLog2.infoLog("CostTimeOperation", "get system service is $systemService")
        }
        // When asyn is true, block runs on the main dispatcher, and when false on Default. In both
        // cases run suspends until block finishes.
        if (asyn) {
            withContext(Dispatchers.Main) {
                block.invoke(systemService, holder.element)
            }
        } else {
            withContext(Dispatchers.Default) {
                block.invoke(systemService, holder.element)
            }
        }
    }
}
