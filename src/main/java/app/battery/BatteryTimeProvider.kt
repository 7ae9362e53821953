package app.battery

import android.content.Context
import android.os.BatteryManager
import battery.BatteryCapacity
import app.log.HwLog2

/**
 * Estimated minutes of use left in each power mode at a battery level, keyed "smart_mode",
 * "save_mode", "performance_mode" and "super_mode_power_key". The estimate takes the charge left
 * (design capacity times level) over the phone's average discharge current, scaled by how much
 * each mode draws compared with the normal (smart) mode.
 */
class BatteryTimeProvider {
    fun getTimeMap(level: Int, context: Context): HashMap<String, Double> {
        val result = HashMap<String, Double>()
        val capacityMah = BatteryCapacity.readBatteryCapacity().toDouble()
        val boundedLevel = level.coerceIn(0, 100)
        val chargeLeftMah = capacityMah * boundedLevel / 100.0
        val currentMa = averageCurrentMa(context)
        for ((key, factor) in MODE_FACTORS) {
            result[key] = chargeLeftMah / (currentMa * factor) * MINUTES_PER_HOUR
        }
        HwLog2.infoLog(TAG, "getTimeMap level:$boundedLevel capacity:$capacityMah current:$currentMa")
        return result
    }

    /** The average discharge current in mA from BatteryManager, or DEFAULT_CURRENT_MA when it is not reported. */
    private fun averageCurrentMa(context: Context): Double {
        val batteryManager = context.getSystemService(BatteryManager::class.java) ?: return DEFAULT_CURRENT_MA
        val microAmps = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE)
        if (microAmps == Int.MIN_VALUE || microAmps == 0) {
            return DEFAULT_CURRENT_MA
        }
        val milliAmps = Math.abs(microAmps) / 1000.0
        return if (milliAmps < MIN_CURRENT_MA) DEFAULT_CURRENT_MA else milliAmps
    }

    /** Holder under which the power screen reaches the shared provider. */
    object Holder {
        @JvmField
        val INSTANCE = instance
    }

    companion object {
        private const val TAG = "BatteryTimeProvider"
        private const val MINUTES_PER_HOUR = 60.0
        private const val DEFAULT_CURRENT_MA = 300.0
        private const val MIN_CURRENT_MA = 10.0

        /** Current drawn in each mode relative to the normal mode. */
        private val MODE_FACTORS = linkedMapOf(
            "smart_mode" to 1.0,
            "save_mode" to 0.8,
            "performance_mode" to 1.3,
            "super_mode_power_key" to 0.25
        )

        /** Made here, not in Holder: Holder read first would otherwise leave this null while it is made. */
        @JvmField
        val instance = BatteryTimeProvider()
    }
}
