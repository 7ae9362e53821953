package app.battery

import android.content.Context
import android.content.Intent
import android.provider.Settings
import app.context2.SystemUtils
import app.log.HwLog2

/**
 * The phone's power mode: 1 normal (0 reads as normal too), 3 super power saving, 4 power saving,
 * 5 performance. The mode is kept in Settings.System so every process reads the same value; a
 * change is broadcast as POWER_MODE_CHANGED_ACTION, which the power screen listens for.
 */
class PowerModeHelper private constructor() {
    @Volatile
    @set:JvmName("assignContext")
    var context: Context? = null

    fun init(ctx: Context) {
        if (context == null) {
            context = ctx.applicationContext ?: ctx
        }
        refresh(context)
    }

    fun setContext(ctx: Context) {
        init(ctx)
    }

    /** Instance form for Kotlin callers; Java reads the static getCurrentMode(). */
    @JvmName("currentMode")
    fun getCurrentMode(): Int = readMode(context)

    /** Writes the new mode, remembers it and tells the listeners; a mode equal to the current one is only refreshed. */
    fun setPowerMode(mode: Int, ctx: Context) {
        init(ctx)
        val appCtx = context ?: ctx
        val oldMode = readMode(appCtx)
        HwLog2.infoLog(TAG, "setPowerMode $oldMode -> $mode")
        if (oldMode == mode) {
            currentMode = mode
            return
        }
        Settings.System.putInt(appCtx.contentResolver, KEY_POWER_MODE, mode)
        currentMode = mode
        val intent = Intent(ACTION_POWER_MODE_CHANGED)
        intent.setPackage(appCtx.packageName)
        intent.putExtra("state", mode)
        intent.putExtra("old_state", oldMode)
        appCtx.sendBroadcast(intent, PERMISSION_ACCESS_INTERFACE)
    }

    fun setMode(mode: Int, ctx: Context) = setPowerMode(mode, ctx)

    fun enterSuperPowerMode() {
        val ctx = context ?: SystemUtils.getAppContext() ?: return
        setPowerMode(MODE_SUPER_SAVE, ctx)
    }

    fun enableSuperPowerSave() = enterSuperPowerMode()

    fun enableSuperPowerSave(ctx: Context) = setPowerMode(MODE_SUPER_SAVE, ctx)

    /** Kotlin-style holder through which Java callers reach the shared helper. */
    class Provider {
        fun getInstance(ctx: Context): PowerModeHelper = Companion.getInstance(ctx)
    }

    companion object {
        private const val TAG = "PowerModeHelper"
        const val MODE_NORMAL = 1
        const val MODE_SUPER_SAVE = 3
        const val MODE_SAVE = 4
        const val MODE_PERFORMANCE = 5
        const val KEY_POWER_MODE = "power_mode_status"
        const val ACTION_POWER_MODE_CHANGED = "hihonor.intent.action.POWER_MODE_CHANGED_ACTION"
        const val PERMISSION_ACCESS_INTERFACE = "com.hihonor.systemmanager.permission.ACCESS_INTERFACE"

        @JvmField
        val INSTANCE = PowerModeHelper()

        @JvmField
        val instance = INSTANCE

        @JvmField
        val helper = INSTANCE

        @JvmField
        val provider = Provider()

        @JvmField
        val HOLDER = Provider()

        /** Last mode read or written; the static getters return it. */
        @Volatile
        private var currentMode = MODE_NORMAL

        private fun readMode(ctx: Context?): Int {
            if (ctx == null) {
                return currentMode
            }
            currentMode = Settings.System.getInt(ctx.contentResolver, KEY_POWER_MODE, MODE_NORMAL)
            return currentMode
        }

        private fun refresh(ctx: Context?): Int = readMode(ctx)

        @JvmStatic
        fun getInstance(ctx: Context): PowerModeHelper {
            INSTANCE.init(ctx)
            return INSTANCE
        }

        @JvmStatic
        fun getHelper(ctx: Context): PowerModeHelper = getInstance(ctx)

        /** The mode read by the last getInstance/refresh call. */
        @JvmStatic
        fun getPowerMode(): Int = currentMode

        @JvmStatic
        fun getCurrentMode(): Int = readMode(INSTANCE.context)

        @JvmStatic
        fun getSavermode(): Int = readMode(INSTANCE.context)

        @JvmStatic
        fun refreshPowerMode(ctx: Context): Int {
            INSTANCE.init(ctx)
            return refresh(ctx)
        }

        @JvmStatic
        fun refreshMode(ctx: Context): Int = refreshPowerMode(ctx)

        @JvmStatic
        fun updatePowerMode(ctx: Context): Int = refreshPowerMode(ctx)
    }
}
