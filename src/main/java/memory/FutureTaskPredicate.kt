/*
 * Starts the memory computation in the background with GlobalScope and keeps its Deferred, so a
 * subclass's test can wait for the result. Call executeTask before test, or deferred stays null.
 */
package memory

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import java.util.function.Predicate

/**
 * 耗时计算任务
 */
abstract class FutureTaskPredicate<T, V> : Predicate<V> {

    var deferred: Deferred<T>? = null

    @Suppress("UNCHECKED_CAST")
    fun executeTask() {
        deferred = GlobalScope.async {
            // the task is the memory computation of MemoryPredicate
            val predicate = this@FutureTaskPredicate as MemoryPredicate
            predicate.computePidMemory(predicate.context, predicate.pids) as T
        }
    }
}
