package app.power2

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import app.context2.SystemUtils
import app.log.HwLog2
import app.power.ConnectionListener
import com.hihonor.android.powerkit.adapter.PowerUsageState

/**
 * Shared helpers of the battery use screens: the power kit connection listener they hand to
 * PowerKitApi, and the per-app row fillers and detail bundles.
 */
object DispatcherProvider : ConnectionListener {
    private const val TAG = "DispatcherProvider"

    /** The listener under the names the callers pass it. */
    @JvmField
    val IO: ConnectionListener = this

    @JvmField
    val dispatcher: ConnectionListener = this

    override fun onConnected() {
        HwLog2.infoLog(TAG, "power kit connected")
    }

    override fun onDisconnected() {
        HwLog2.infoLog(TAG, "power kit disconnected")
    }

    /** runningStatus 1 when one of the row's processes is running now, else 0. */
    @JvmStatic
    fun updateRunningStatus(info: ConsumeLevelHardwareInfo) {
        val context: Context = SystemUtils.appContext
        val activityManager = context.getSystemService(ActivityManager::class.java)
        val processes = activityManager?.runningAppProcesses
        val pkg = info.pkgName ?: info.usageState?.name
        val running = processes?.any { process ->
            process.uid == info.uid || (pkg != null && process.pkgList?.contains(pkg) == true)
        } ?: false
        info.runningStatus = if (running) 1 else 0
    }

    /** Copies the foreground and background energy of the row's usage into its times. */
    @JvmStatic
    fun fillExtInfo(info: ConsumeLevelHardwareInfo) {
        val state = info.usageState ?: return
        info.foregroundTime = state.fgPower
        info.backgroundTime = state.bgPower
    }

    /** The extras the per-app detail screen reads for one usage entry. */
    @JvmStatic
    fun createDetailBundle(state: PowerUsageState?, isInWhiteList: Boolean): Bundle {
        val bundle = Bundle()
        bundle.putString("ext_pkg_name", state?.name ?: "")
        bundle.putLong("ext_fg_power", state?.fgPower ?: 0L)
        bundle.putLong("ext_bg_power", state?.bgPower ?: 0L)
        bundle.putBoolean("ext_is_in_white_list", isInWhiteList)
        return bundle
    }
}
