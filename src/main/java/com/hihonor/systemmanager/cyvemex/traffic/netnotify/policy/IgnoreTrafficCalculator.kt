/*
 * Estimates how much traffic from listed uids should be left out, for the data SIM ("main") and
 * the other SIM ("slave"). UidListParser reads a no-traffic uid list per subscriber.
 * reloadUidLists stores a per-uid byte baseline from TrafficStats, and each calculateTraffic adds
 * the growth since that baseline into ignoredMainTraffic or ignoredSlaveTraffic. Network callbacks
 * keep ignoreFlags and slaveNetId current. init registers the mobile and Wi-Fi callbacks, and
 * calculateTraffic does nothing until refreshSubscription has loaded the lists and set ready. The
 * shared state is guarded by LOCK.
 */
package com.hihonor.systemmanager.cyvemex.traffic.netnotify.policy

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.TrafficStats
import android.util.ArraySet
import android.util.SparseLongArray
import app.context2.SystemUtils.application
import app.log.HwLog2
import app.context.CommonUtils.getMethodByClassName
import app.context.CommonUtils.invokeMethod
import hi.getDefaultDataSubscriberId
import hi.getMain4GSlotIndex
import hi.getNonDataSimImsi
import hi.getSubIdForSlot
import app.traffic.UidListParser
import com.hihonor.android.net.ConnectivityManagerEx

object IgnoreTrafficCalculator {

    private const val TAG = "IgnoreTrafficCalculator"
    /**
     * Bit 0 allows counting; calculateTraffic only adds traffic while this bit is set.
     */
    private const val IGNORE_MAIN_TRAFFIC = 1
    /**
     * Bit 1, set and cleared by the Wi-Fi callback.
     */
    private const val IGNORE_SLAVE_TRAFFIC = 1 shl 1
    /**
     * updateIgnoreFlags, calculateTraffic, refreshSubscription and reloadUidLists synchronize on
     * this object.
     */
    @JvmField val LOCK = Any()
    /**
     * Both totals are reset to 0 at the start of every calculateTraffic, so they hold one interval
     * only.
     */
    @JvmField var ignoredMainTraffic = 0L
    @JvmField var ignoredSlaveTraffic = 0L
    private var mainSlotId = -1
    private var ignoreFlags = 0
    @JvmField var mainSubscriberId: String? = null
    @JvmField var subSubscriberId: String? = null
    @JvmField var ignoreUids: ArraySet<Int> = ArraySet()
    /**
     * No-traffic uids of the non-data SIM's subscriber.
     */
    private var subNoTrafficUids: ArraySet<Int> = ArraySet()
    /**
     * Uids in subNoTrafficUids but not in ignoreUids; calculateTraffic walks them separately so
     * they are not missed.
     */
    private var subOnlyUids: ArraySet<Int> = ArraySet()
    private var ready = false
    /**
     * Last byte reading per uid. A value of -1 means there is no baseline yet: the next reading is
     * stored as the baseline and nothing is counted.
     */
    private val lastTrafficBytes = SparseLongArray()
    private val netIdBySlotMethod = getMethodByClassName(
        "com.hihonor.android.net.ConnectivityManagerEx",
        arrayOf(Int::class.java),
        "getNetIdBySlotId"
    )
    /**
     * Dual-SIM handling is on only when the reflective lookup of getNetIdBySlotId succeeded.
     */
    private val dualSimSupported = netIdBySlotMethod != null
    private val isUidBoundMethod = getMethodByClassName(
        "com.hihonor.android.net.ConnectivityManagerEx",
        arrayOf(Int::class.java, Int::class.java),
        "isUidProcessBindedToNetwork"
    )
    /**
     * -1 means the slave network is absent; any other value is what getSlaveNetId returned.
     */
    private var slaveNetId = -1
    private var slaveCallbackRegistered = false

    private var connectivityManager :ConnectivityManager? =
        application?.getSystemService(ConnectivityManager::class.java)

    private val cellularRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()

    private val wifiRequest = NetworkRequest.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .build()

    /**
     * Cellular events set or clear the main bit.
     */
    private val mobileCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            HwLog2.infoLog(TAG, "mobile network available")
            updateIgnoreFlags(true, false, true)
        }

        override fun onLost(network: Network) {
            HwLog2.infoLog(TAG, "mobile network unavailable")
            updateIgnoreFlags(true, false, false)
        }
    }

    /**
     * Wi-Fi events set or clear the slave bit instead.
     */
    private val wlanCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            HwLog2.infoLog(TAG, "wlan network available")
            updateIgnoreFlags(false, false, true)
        }

        override fun onLost(network: Network) {
            HwLog2.infoLog(TAG, "wlan network unavailable")
            updateIgnoreFlags(false, false, false)
        }
    }

    /**
     * Registered per subscription id in registerSlaveCallback. Its events also refresh slaveNetId
     * before the main bit changes.
     */
    private val slaveCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            HwLog2.infoLog(TAG, "slave network available")
            updateIgnoreFlags(true, true, true)
        }

        override fun onLost(network: Network) {
            HwLog2.infoLog(TAG, "slave network unavailable")
            updateIgnoreFlags(true, true, false)
        }
    }

    private fun getSlaveNetId(): Int {
        // This reads mainSlotId, so it must be set first, as init and refreshSubscription do.
        return invokeMethod(ConnectivityManagerEx.getDefault(), netIdBySlotMethod, mainSlotId)
                as Int
    }

    /**
     * Turning a bit on ORs it in, and turning it off keeps only the other bit. For example, with
     * flags 3 (both bits set), a lost mobile network gives 3 and 2 = 2, and a lost Wi-Fi network
     * gives 3 and 1 = 1.
     */
    private fun updateIgnoreFlags(mobile: Boolean, slave: Boolean, on: Boolean) {
        synchronized(LOCK) {
            if (mobile) {
                if (slave && dualSimSupported) {
                    val lastNetId = slaveNetId
                    slaveNetId = if (on) getSlaveNetId() else -1
                    HwLog2.infoLog(TAG,
                        "slave slot $mainSlotId networkId change $lastNetId -> $slaveNetId")
                    // Once the slave network is gone, the sub-only baselines drop back to -1.
                    // Their next reading then only sets a baseline rather than counting traffic
                    // gathered in between.
                    if (slaveNetId == -1) {
                        for (item in subOnlyUids) {
                            lastTrafficBytes.put(item, -1)
                        }
                    }
                }
                ignoreFlags = if (on) {
                    ignoreFlags or IGNORE_MAIN_TRAFFIC
                } else {
                    ignoreFlags and IGNORE_SLAVE_TRAFFIC
                }
            } else {
                ignoreFlags = if (on) {
                    ignoreFlags or IGNORE_SLAVE_TRAFFIC
                } else {
                    ignoreFlags and IGNORE_MAIN_TRAFFIC
                }
            }
        }
    }

    /**
     * 初始化计算器
     * @return 0:无网络，1:数据卡上网，2:WLAN上网
     */
    fun init(): Int {
        // Set before getSlaveNetId, which queries by this slot.
        mainSlotId = getMain4GSlotIndex()
        val currentSlaveNetId = getSlaveNetId()
        slaveNetId = currentSlaveNetId
        // If the manager was not available at object creation, it is fetched again here and
        // cached.
        val connMgr = connectivityManager
            ?: application?.getSystemService(ConnectivityManager::class.java)
            .also { connectivityManager = it }
        if (connMgr != null) {
            HwLog2.infoLog(TAG, "init network status")
            connMgr.registerNetworkCallback(cellularRequest, mobileCallback)
            connMgr.registerNetworkCallback(wifiRequest, wlanCallback)
            val networkInfo = connMgr.activeNetworkInfo
            if (networkInfo != null) {
                HwLog2.infoLog(TAG, "network type is ${networkInfo.type}")
                // Any active type other than mobile or Wi-Fi, like no active network at all, ends
                // in 0.
                when (networkInfo.type) {
                    ConnectivityManager.TYPE_MOBILE -> {
                        return 1
                    }

                    ConnectivityManager.TYPE_WIFI -> {
                        return 2
                    }
                }
            }
        }
        return 0
    }
    private fun registerSlaveCallback(subId: Int) {
        HwLog2.infoLog(TAG, "register slave network callback")
        // The flag is set before registering so that refreshSubscription will unregister this
        // callback later.
        slaveCallbackRegistered = true
        connectivityManager?.registerNetworkCallback(NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .setNetworkSpecifier(subId.toString())
            .build(), slaveCallback)
    }

    @JvmStatic
    fun calculateTraffic() {
        synchronized(LOCK) {
            // Zeroed before any early return, so a skipped pass reports 0 for both totals.
            ignoredMainTraffic = 0
            ignoredSlaveTraffic = 0
            if (ready) {
                // Without dual-SIM support the sub list does not matter, so an empty main list
                // alone ends the pass.
                if (ignoreUids.isEmpty() &&
                    (!dualSimSupported || subNoTrafficUids.isEmpty())) {
                    HwLog2.infoLog(TAG, "no need to calculate")
                    return
                }
                val mManager = ConnectivityManagerEx.getDefault()

                // Example: baseline 1000, reading 1500, main bit set, no slave network.
                // ignoredMainTraffic grows by 500 and the baseline becomes 1500. If the baseline
                // was -1, only the 1500 is stored.
                ignoreUids.forEach { uid ->
                    var bytes = TrafficStats.getUidTxBytes(uid) + TrafficStats.getUidRxBytes(uid)
                    // A negative TrafficStats reading counts as 0.
                    if (bytes < 0) {
                        bytes = 0
                    }
                    if (bytes != 0L) {
                        if (bytes != lastTrafficBytes[uid]) {
                            if (lastTrafficBytes[uid] != -1L &&
                                ignoreFlags and IGNORE_MAIN_TRAFFIC == IGNORE_MAIN_TRAFFIC) {
                                // While a slave network exists, accumulateUid decides which total
                                // the uid's growth goes to, based on the network the uid is bound
                                // to.
                                val isSubBounded = dualSimSupported
                                        && slaveNetId != -1
                                if (isSubBounded && mManager != null) {
                                    accumulateUid(bytes, uid, mManager)
                                } else if (ignoreUids.contains(uid)) {
                                    ignoredMainTraffic += bytes - lastTrafficBytes[uid]
                                }
                            }
                            lastTrafficBytes.put(uid, bytes)
                        }
                    } else {
                        // A reading of 0 becomes the baseline without counting anything.
                        lastTrafficBytes.put(uid, bytes)
                    }
                }
                val isSubBounded = dualSimSupported && slaveNetId != -1
                if (isSubBounded && mManager != null) {
                    HwLog2.infoLog(TAG, "onlySubUidList ${subOnlyUids.size}")
                    // Sub-only uids are read only while the slave network exists; otherwise their
                    // baselines stay as they are.
                    subOnlyUids.forEach { uid ->
                        var bytes = TrafficStats.getUidTxBytes(uid) + TrafficStats.getUidRxBytes(uid)
                        if (bytes < 0) {
                            bytes = 0
                        }
                        val lastBytes = lastTrafficBytes[uid]
                        if (bytes != lastBytes) {
                            // A zero reading or a -1 baseline just updates the baseline.
                            if (bytes != 0L && lastBytes != -1L &&
                                ignoreFlags and IGNORE_MAIN_TRAFFIC == IGNORE_MAIN_TRAFFIC) {
                                accumulateUid(bytes, uid, mManager)
                            }
                            lastTrafficBytes.put(uid, bytes)
                        }

                    }
                }
            } else {
                HwLog2.infoLog(TAG, "not ready, return")
            }
        }
    }

    private fun accumulateUid(bytes: Long, uid: Int, mManager: ConnectivityManagerEx) {
        // The uid counts toward the slave total only if it is bound to slaveNetId and is on the
        // sub list. Otherwise it counts toward the main total only if it is on the main list.
        // Example: baseline 200, bytes 700, bound, in subNoTrafficUids, so ignoredSlaveTraffic
        // grows by 500.
        val isBounded = invokeMethod(mManager, isUidBoundMethod, slaveNetId, uid)
                as Boolean
        if (isBounded) {
            if (subNoTrafficUids.contains(uid)) {
                ignoredSlaveTraffic += bytes - lastTrafficBytes[uid]
            }
        } else if (ignoreUids.contains(uid)) {
            ignoredMainTraffic += bytes - lastTrafficBytes[uid]
        }
    }

    @JvmStatic
    fun refreshSubscription() {
        synchronized(LOCK) {
            val newMainSubscriberId = getDefaultDataSubscriberId()
            val newSubSubscriberId = getNonDataSimImsi()
            // Nothing changes unless one of the ids differs. If both stay null from the start,
            // ready remains false and calculateTraffic keeps returning early.
            if (mainSubscriberId != newMainSubscriberId || subSubscriberId != newSubSubscriberId) {
                HwLog2.infoLog(TAG, "update subscription and uid list")
                mainSubscriberId = newMainSubscriberId
                subSubscriberId = newSubSubscriberId
                mainSlotId = getMain4GSlotIndex()

                if (dualSimSupported) {
                    // -1 means the slot has no subscription, so an existing slave callback is only
                    // unregistered.
                    val subId = getSubIdForSlot(getMain4GSlotIndex())
                    slaveNetId = getSlaveNetId()
                    if (subId != -1) {
                        // The same callback object is unregistered before it is registered again
                        // for the new subscription id.
                        if (slaveCallbackRegistered) {
                            HwLog2.infoLog(TAG, "unregister slave network callback")
                            slaveCallbackRegistered = false
                            connectivityManager?.unregisterNetworkCallback(slaveCallback)
                        }
                        registerSlaveCallback(subId)
                    } else if (slaveCallbackRegistered) {
                        HwLog2.infoLog(TAG, "unregister slave network callback")
                        slaveCallbackRegistered = false
                        connectivityManager?.unregisterNetworkCallback(slaveCallback)
                    }
                }
                reloadUidLists()
                // Set only after the lists and baselines are loaded, which allows calculateTraffic
                // to count.
                ready = true
            }
        }
    }

    /**
     * Reads the no-traffic uid list of the default data subscriber; empty without one.
     */
    @JvmStatic
    fun queryIgnoreUids(): ArraySet<Int> {
        // This does not touch the calculator's lists or take LOCK.
        val imsi = getDefaultDataSubscriberId() ?: return ArraySet()
        val parser = UidListParser(imsi)
        parser.parse()
        return parser.noTrafficList
    }

    @JvmStatic
    fun reloadUidLists() {
        synchronized(LOCK) {
            // Every baseline is rebuilt below, so values from the old subscribers are never
            // compared with new readings.
            lastTrafficBytes.clear()
            ignoreUids.clear()
            mainSubscriberId?.let {
                HwLog2.infoLog(TAG, "init main uid list")
                val parser = UidListParser(it)
                parser.parse()
                // The parsed set replaces the field rather than filling the cleared set.
                ignoreUids = parser.noTrafficList
            }
            subNoTrafficUids.clear()
            subSubscriberId?.let {
                HwLog2.infoLog(TAG, "init sub uid list")
                val parser = UidListParser(it)
                parser.parse()
                subNoTrafficUids = parser.noTrafficList
            }
            // Main-list baselines start at the current reading, so only traffic after the reload
            // is counted.
            for (item in ignoreUids) {
                var bytes = TrafficStats.getUidTxBytes(item) + TrafficStats.getUidRxBytes(item)
                if (bytes < 0) {
                    bytes = 0
                }
                lastTrafficBytes.put(item, bytes)
            }
            subOnlyUids.clear()
            // This loop runs after the main loop, so a uid on both lists ends with a -1 baseline:
            // its first later reading only sets the baseline.
            for (item in subNoTrafficUids) {
                lastTrafficBytes.put(item, -1)
                if (!ignoreUids.contains(item)) {
                    subOnlyUids.add(item)
                }
            }
            HwLog2.infoLog(TAG, "list size ${ignoreUids.size}," +
                    "sub list size ${subNoTrafficUids.size}," +
                    "sub only size ${subOnlyUids.size}"
            )
        }
    }
}
