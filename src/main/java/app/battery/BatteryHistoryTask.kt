/*
 * Collects hourly power usage from PowerKit for about the last day and writes it to the
 * batterystatisticshistory table. run walks forward one hour at a time and calls getAllPowerUsage
 * for each window. addPowerUsageValues adds rows to one shared list, and the rows are inserted
 * only after the loop ends.
 */
package app.battery

import android.content.ContentValues
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.os.RemoteException
import app.helper.SystemHelper as HsmTimeHelper
import app.log.HwLog2
import app.power.PowerKitApi
import app.power2.DispatcherProvider
import app.context2.SystemUtils.appContext
import com.hihonor.android.powerkit.adapter.PowerUsageState
import kotlinx.coroutines.delay

class BatteryHistoryTask(private val database: SQLiteDatabase) {
    suspend fun run() {
        delay(1000)
        val context = appContext
        val currentTime = System.currentTimeMillis()
        var powerKitApi = PowerKitApi.getInstance(context, DispatcherProvider)
        val contentValuesList = ArrayList<ContentValues>()
        // 1800000 ms is half an hour, 86400000 ms is one day
        var queryStartTime: Long = HsmTimeHelper.getHalfTimeOffset(currentTime) + (1800000L + currentTime) -
                86400000L
        // queryStartTime is now plus 30 minutes plus getHalfTimeOffset, minus one day. If that
        // offset were 0, the start would be 84,600,000 ms back, and the loop would make 24
        // queries, the last ending 30 minutes before now.
        HwLog2.infoLog(
            "BatteryStatisticsHelper", "aysncBatteryTask Powerkit start." + "the init time is "
                    + queryStartTime
        )
        // query the usage hour by hour (3600000 ms) up to now
        while (queryStartTime < currentTime) {
            // Each pass reads the hour that ends at queryStartTime, and the result is cast to a
            // list of PowerUsageState without a check.
            try {
                @Suppress("UNCHECKED_CAST")
                val powerUsageStateArrayList: List<PowerUsageState> =
                    powerKitApi.getAllPowerUsage(
                        queryStartTime - 3600000L,
                        queryStartTime
                    ) as List<PowerUsageState>
                for (powerUsageState in powerUsageStateArrayList) {
                    HsmTimeHelper.addPowerUsageValues(powerUsageState, queryStartTime, contentValuesList)
                }
            } catch (powerServerNotFound: RemoteException) {
                HwLog2.errorLog("BatteryStatisticsHelper", "PowerKit server is not found.")
                // The task fetches the API again and waits one second, but it does not retry the
                // failed hour, because the step below still moves to the next window.
                powerKitApi = PowerKitApi.getInstance(context, DispatcherProvider)
                delay(1000)
            }
            queryStartTime += 3600000L
        }
        HwLog2.infoLog(
            "BatteryStatisticsHelper",
            "aysncBatteryTask, the contentValues is " + contentValuesList.size
        )
        // With no rows, the method returns before it opens a transaction.
        if (contentValuesList.size == 0) {
            return
        }
        // If any insert throws SQLException, setTransactionSuccessful is skipped, so
        // endTransaction drops the whole batch.
        database.beginTransaction()
        try {
            var i = 0
            val contentValuesListSize = contentValuesList.size
            while (i < contentValuesListSize) {
                database.insert(
                    "batterystatisticshistory",
                    null,
                    contentValuesList[i]
                )
                i++
            }
            database.setTransactionSuccessful()
        } catch (throwable: SQLException) {
            HwLog2.errorLog("BatteryStatisticsHelper", "initTimeSceneTable faild! ")
        } finally {
            database.endTransaction()
        }
        val endTimeMillis = System.currentTimeMillis()
        HwLog2.infoLog(
            "BatteryStatisticsHelper", "aysncBatteryTask, cost time(ms) = " +
                    (endTimeMillis - currentTime)
        )
    }
}
