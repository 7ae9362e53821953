package app.concurrent

import app.log.HwLog2
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Builds the thread pools of HsmExecutor: threads named after the pool, and a rejection handler
 * that logs the dropped task under the pool's name.
 */
object ThreadPoolFactory {

    /** Names each new thread "<name>-<n>", n counting from 1. */
    class ThreadNameFactory(private val name: String) : ThreadFactory {
        private val count = AtomicInteger(0)

        override fun newThread(runnable: Runnable): Thread =
            Thread(runnable, name + "-" + count.incrementAndGet())
    }

    /** A task that finds the queue full is dropped and logged. */
    class CheckBoxHolderFactory(private val name: String) : RejectedExecutionHandler {
        override fun rejectedExecution(runnable: Runnable, executor: ThreadPoolExecutor) {
            HwLog2.errorLog(name, "task rejected, queue size: " + executor.queue.size)
        }
    }

    fun createNamedExecutor(name: String): ThreadPoolExecutor =
        ThreadPoolExecutor(
            1, 2, 3, TimeUnit.SECONDS,
            LinkedBlockingQueue(256), ThreadNameFactory(name), CheckBoxHolderFactory(name)
        )
}
