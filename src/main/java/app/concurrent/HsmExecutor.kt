/*
 * Runs named tasks as coroutines in GlobalScope and logs any exception, plus each task's time and
 * memory when logging allows. Every Runnable or unnamed entry point calls executeTask(taskName,
 * block). EXECUTOR and namedExecutor are separate pools that these methods don't use.
 */
package app.concurrent

import android.os.Debug
import android.os.SystemClock
import app.concurrent.ThreadPoolFactory.CheckBoxHolderFactory
import app.concurrent.ThreadPoolFactory.ThreadNameFactory
import app.concurrent.ThreadPoolFactory.createNamedExecutor
import app.log.HwLog2
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * litt globe executor pool.
 */
object HsmExecutor : Executor {
    /**
     * The pool has one core thread and at most two. With a queue of 256, the second thread starts
     * only once the queue is full, and it ends after being idle for 3 seconds.
     */
    @JvmField
    val EXECUTOR = ThreadPoolExecutor(
        1, 2, 3, TimeUnit.SECONDS,
        LinkedBlockingQueue(256), ThreadNameFactory("HsmExecutor"), CheckBoxHolderFactory("HsmExecutor")
    )

    val namedExecutor: ThreadPoolExecutor = createNamedExecutor("HSM")

    /**
     * A task with one of these names has its start logged through infoAlways.
     */
    private val trimArray = arrayOf("hihonor.intent.action.hsm_remove_pkg", "com.hihonor.systemmanager.action.REQUEST_TRIM_ALL",
        "com.hihonor.systemmanager.action.REQUEST_ONEKEYCLEAN", "trimSystemUI",
        "trimSpcPkg", "oneKeyClean")

    override fun execute(command: Runnable) {
        executeTask(command, "UNKNOWN")
    }

    /**
     * execute task
     * @param taskName name of task which to execute
     * @param block suspend block which to execute
     */
    @JvmStatic
    fun executeTask(taskName: String, block: suspend () -> Unit) {
        // The handler logs the exception class and taskName, so the exception doesn't reach the
        // caller.
        val handler = CoroutineExceptionHandler { _, throwable ->
            HwLog2.errorLog("HsmExecutor", "execute task but exception of " +
                    throwable::class.java + " in task : " + taskName)
        }
        // No dispatcher is given, so the task runs on Dispatchers.Default and executeTask returns
        // without waiting for it.
        GlobalScope.launch(CoroutineName(taskName) + handler) {
            if (trimArray.contains(taskName)) {
                HwLog2.infoAlways("HsmExecutor", "start executeTask CoroutineName(taskName): $taskName}")
            }
            var start: Long = 0
            var startMemo: Long = 0
            // Time is measured only when info logging is on, and memory only when debug is on.
            // Otherwise both readings stay 0, and the log shows 0ms or 0KB.
            if (HwLog2.infoEnabled) {
                start = SystemClock.elapsedRealtime()
            }
            if (HwLog2.debugEnabled) {
                startMemo = Debug.getPss() // return KB
            }
            block.invoke()
            var end: Long = 0
            if (HwLog2.infoEnabled) {
                end = SystemClock.elapsedRealtime()
            }
            var endMemo: Long = 0
            if (HwLog2.debugEnabled) {
                endMemo = Debug.getPss()
            }
            HwLog2.infoMasked("HsmExecutor", "$taskName cost time is ${end - start}ms, and " +
                    "cost memory is ${endMemo - startMemo}KB" + ",curMem:${endMemo} KB")
        }
    }

    /**
     * execute task
     * @param runnable runnable which to execute
     * @param taskName name of task which to execute
     */
    @JvmStatic
    fun executeTask(runnable: Runnable?, taskName: String) {
        executeTask(taskName) { runnable?.run() }
    }

    @JvmStatic
    fun executeUnnamed(block: suspend () -> Unit) {
        executeTask("UNKNOWN", block)
    }
}
