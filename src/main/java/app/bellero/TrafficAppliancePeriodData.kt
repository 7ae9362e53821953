/*
 * Builds daily statistics entries of per-app data usage for the previous calendar day: one entry
 * for mobile traffic on the default SIM and one for Wi-Fi. loadEntries clears the shared result
 * list. It then fetches both app lists for the same day window and passes each to
 * analyseTrafficList. That method turns the first TOP_NUM items into per-package entries, sums the
 * rest into an "other" entry and appends one KeyValue under the mobile or Wi-Fi key.
 */
package app.bellero

import android.content.Context
import android.util.Log
import app.log.HwLog2
import app.context2.SystemUtils
import app.simcard.SimCardManager
import app.stat.KeyValue
import app.stat.StatParams
import app.stat.StatProvider
import app.timeutil.DateTimeUtils
import app.utils.CommonHelper
import com.hihonor.cyvemex.common.ParcelableAppItem

class TrafficAppliancePeriodData : StatProvider {
    /**
     * Reused across calls: loadEntries clears this list and returns the same instance, so a caller
     * holding an earlier result sees it emptied by the next load.
     */
    private val resultList by lazy { ArrayList<KeyValue>() }

    private fun addTrafficEntry(pkg: String?, dtVal: Long, list: ArrayList<String>) {
        // Only values above TRAFFIC_THRESHOLD (3072) produce an entry, and the value is divided by
        // 1024 with two decimals. For example, 5120 becomes "5.00", while exactly 3072 is dropped.
        if (dtVal > TRAFFIC_THRESHOLD) {
            val params =
                StatParams.constructParams("pn", pkg, "dt", "%.2f".format(dtVal.toDouble() / 1024))
            list.add(params)
        }
    }

    /**
     * 分析流量信息, 靠前的应用逐个记录，其他汇总在other
     */
    private fun analyseTrafficList(key: Int, data: List<ParcelableAppItem>) {
        if (data.isEmpty()) {
            HwLog2.warnLog(TAG, "list is empty! key = $key")
            return
        }
        // Ordered by the item type's own comparison; the first TOP_NUM positions in this order get
        // their own entries.
        val trafficList = data.sorted()

        val entryList = ArrayList<String>()
        var otherDt = 0L
        val isWifi = KEY_WIFI == key
        for (i in trafficList.indices) {
            val item = trafficList[i]
            val uid = item.key
            // 排在TOP_NUM之后的应用流量汇总到other
            if (TOP_NUM <= i) {
                // Everything from index 20 onward goes into otherDt without a threshold check;
                // only the final sum is checked when "other" is added.
                otherDt += if (isWifi) {
                    item.totalWifiData
                } else {
                    item.totalMobileData
                }
            } else if (item.pid > 0) {
                // Items with a positive pid report through their first pid item; if that list is
                // empty, the item is skipped and its usage is counted nowhere.
                val pItem = item.pidItemList.firstOrNull() ?: continue
                val dtVal = if (isWifi) {
                    pItem.totalWifiData
                } else {
                    pItem.totalMobileData
                }
                addTrafficEntry(pItem.pkg, dtVal, entryList)
            } else {
                val dtVal = if (isWifi) {
                    item.totalWifiData
                } else {
                    item.totalMobileData
                }
                // A UID shared by several packages resolves to its first package; with no package
                // manager or no package, the numeric UID string is used as the name.
                val pkg = SystemUtils.appContext.packageManager?.getPackagesForUid(uid)
                    ?.firstOrNull()
                    ?: uid.toString()
                addTrafficEntry(pkg, dtVal, entryList)
            }
        }
        if (HwLog2.infoEnabled) {
            Log.i(HwLog2.logTag, "$TAG:analyse the traffic list and size is ${trafficList.size}")
        }
        // The "other" entry is always attempted, but with 20 or fewer items otherDt stays 0 and
        // falls below the threshold, so it is omitted.
        addTrafficEntry("other", otherDt, entryList)
        val detail = StatParams.joinList(entryList)
        HwLog2.infoMasked(TAG, detail)
        val param = StatParams.constructParams("DETAIL", detail)
        resultList.add(KeyValue(key, param))
    }

    /**
     * 获取流量串行数据
     */
    override fun loadEntries(context: Context): List<KeyValue>? {
        val simInfo = SimCardManager.Holder.getDefaultSimCardInfo()
        if (simInfo == null) {
            HwLog2.warnLog(TAG, "getRecordData , simCardInfo or context is null !")
            return null
        }
        resultList.clear()
        // The window is the whole previous day: at 15:30 today, end is today's 00:00 and start is
        // yesterday's 00:00.
        val end = DateTimeUtils.startOfDay(System.currentTimeMillis())
        val start = end - DAY_MILLIS
        HwLog2.infoMessages(TAG, "endTime =", end, "startTime = ", start)
        val apList = CommonHelper.getMobileTrafficAppList(simInfo.number, start, end)
        // Mobile runs before Wi-Fi, so the mobile entry comes first; an empty list from either
        // source adds no entry for that key.
        analyseTrafficList(KEY_MOBILE, apList)
        val wifiApList = CommonHelper.getWifiTrafficAppList(start, end)
        analyseTrafficList(KEY_WIFI, wifiApList)
        return resultList
    }

    /**
     * 获取定时触发周期, 一天的时间
     *
     */
    override fun getExpireTime(): Long {
        return DAY_MILLIS
    }

    override fun getStatKey(): String {
        return type
    }

    companion object {
        private const val TAG = "TrafficAppliancePeriodData"

        private const val TRAFFIC_THRESHOLD = 3 * 1024L
        private const val type = "last_traffic_app_date"
        private const val KEY_MOBILE = 2468
        private const val KEY_WIFI = 2469
        private const val TOP_NUM = 20
        private const val DAY_MILLIS = 24 * 60 * 60 * 1000L
    }
}
