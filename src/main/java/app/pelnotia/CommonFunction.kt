/*
 * Offers two static helpers: a check of whether the process runs as user 0, and a synchronous
 * fetch of per-app power usage sorted with a shared SortComparator. getTopHighPowerApps blocks the
 * calling thread with runBlocking while it queries a PowerKitApi instance obtained with
 * DispatcherProvider.IO, trying up to three times and falling back to an empty list, so on the
 * main thread it stalls the UI for as long as the query and its retries take.
 */
package app.pelnotia

import android.content.Context
import android.os.RemoteException
import app.badge.SortComparator
import app.context2.SystemUtils
import app.hsm.SmartHelper
import app.log.HwLog2
import app.power.PowerKitApi
import app.power2.DispatcherProvider
import com.hihonor.android.os.UserHandleEx
import com.hihonor.android.powerkit.adapter.PowerUsageState
import java.util.Collections

/**
 * 提供CommonFunction相关功能实现
 */
object CommonFunction {

    /**
     * One comparator instance is shared by every call to getTopHighPowerApps.
     */
    private val comparator = SortComparator(5)

    /**
     * 判断是否为机主
     *
     * @return true表示当前用户是机主 false表示当前用户不是机主
     */
    @JvmStatic
    fun isCurrentUserOwner(): Boolean {
        // The user id is derived from this process's uid, so the result reflects the user the app
        // runs as; only user 0 counts as owner.
        return UserHandleEx.getUserId(android.os.Process.myUid()) == 0
    }

    /**
     * getTopHighPowerApps
     *
     * @param context 上下文
     * @param startTime 统计区间的结束时间
     * @param endTime 统计区间的时长
     * @return List<PowerUsageState>
     */
    @JvmStatic
    fun getTopHighPowerApps(context: Context, startTime: Long, endTime: Long): List<PowerUsageState> {
        // Despite the names, startTime is the end of the window and endTime its length: startTime
        // 10000 and endTime 3000 query from 7000 to 10000.
        return kotlinx.coroutines.runBlocking {
            val powerObject = PowerKitApi.getInstance(context, DispatcherProvider.IO)

            // repeat to get data
            val failureMsg = "fill list fail due to state error"
            // Up to three attempts; a RemoteException waits 1000 ms before the next try, while
            // IllegalStateException or any other exception retries at once. The first successful
            // result is sorted in place and returned.
            for (i in 0..2) {
                try {
                    val pairResult = powerObject.getAllPowerUsage(startTime - endTime,
                        startTime)

                    HwLog2.infoLog("CommonFunction", "get top high power apps,start:"
                        + (startTime - endTime) + ",end:" + startTime + ", count is " + pairResult.size)
                    // do sort
                    Collections.sort(pairResult, comparator)
                    @Suppress("BlockingMethodInNonBlockingContext", "UNCHECKED_CAST")
                    return@runBlocking pairResult as List<PowerUsageState>
                } catch (e: RemoteException) {
                    android.os.SystemClock.sleep(1000)
                    HwLog2.errorLog("PowerUsageDetail", "fill list fail due to remote error")
                } catch (e: IllegalStateException) {
                    HwLog2.errorLog("PowerUsageDetail", failureMsg)
                } catch (e: Exception) {
                    HwLog2.errorLog("PowerUsageDetail", "fill list fail due to : $e")
                }
            }
            // Reached only when all three attempts threw; callers get a new empty list, never
            // null.
            @Suppress("BlockingMethodInNonBlockingContext")
            return@runBlocking ArrayList<PowerUsageState>(0)
        }
    }
}
