/*
 * Measures each pid's memory by splitting the pids into one chunk per processor and querying each
 * chunk at the same time. The results merge into one map of pid to bytes. The test method waits
 * for that map, sums an item's usage into sortKey and accepts the item only when the sum is
 * positive.
 */
package memory

import android.app.ActivityManager
import android.content.Context
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import app.log.HwLog2
import pelsadex.PelsaDexItem
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

class MemoryPredicate(val context: Context,
                      val pids: List<Int>) : FutureTaskPredicate<Map<Int, Long>, PelsaDexItem?>() {

    suspend fun computePidMemory(context: Context, pids: List<Int>): Map<Int, Long> {
        val startTime = System.currentTimeMillis()
        val threadNum = Runtime.getRuntime().availableProcessors()
        val am =
                context.getSystemService(ActivityManager::class.java) ?: return emptyMap()
        val size = pids.size
        // This uses integer division. For example, 10 pids on 4 processors gives len 2 and chunks
        // [0,2), [2,4), [4,6) and [6,10), so the last chunk takes the remainder.
        val len = size / threadNum
        val pidMemory = ConcurrentHashMap<Int, Long>()
        coroutineScope {
            val dAsList = (0 until threadNum).map {
                val subList = pids.subList(len * it,
                        if (it == threadNum - 1) size else len * (it + 1))
                async {
                    val array = subList.toIntArray()
                    val memoryInfoArr = am.getProcessMemoryInfo(array)
                    if (memoryInfoArr != null) {
                        // A result of a different length can't be matched to pids by index, so
                        // this chunk adds nothing.
                        if (memoryInfoArr.size == array.size) {
                            HashMap<Int, Long>().apply {
                                for ((i, pid) in array.withIndex()) {
                                    // totalPss is in kilobytes, so multiplying by 1024L gives
                                    // bytes.
                                    put(pid, memoryInfoArr[i].totalPss * 1024L)
                                }
                            }
                        } else {
                            HwLog2.errorLog("MemoryPredicate",
                                    "get getProcessMemoryInfo result length not correct!!")
                            emptyMap()
                        }
                    } else {
                        emptyMap()
                    }
                }
            }
            for (d in dAsList) {
                pidMemory.putAll(d.await())
            }
        }
        HwLog2.infoLazy("MemoryPredicate") {
            "computePidMemory used ${(System.currentTimeMillis() - startTime)}ms, threadNum=$threadNum, pids=$pids"
        }
        return pidMemory
    }

    override fun test(it: PelsaDexItem?): Boolean {
        val items = it ?: return false
        // This blocks the caller until the background result arrives. If executeTask was never
        // called, every item is rejected.
        val pidMemoryMap: Map<Int, Long>? = runBlocking { deferred?.await() }
        if (pidMemoryMap == null) {
            return false
        }
        // A userId missing from the map counts as 0, so an item with no measured ids gets sortKey
        // 0 and is hidden.
        val key =
                Collections.unmodifiableList(items.userIds).sumOf { pidMemoryMap[it] ?: 0L }
        items.sortKey = key
        return if (key > 0) true else {
            HwLog2.infoLazy("MemoryPredicate") {
                "${items.appInfo?.label} memory is ${items.sortKey}, did not show!"
            }
            false
        }
    }
}
