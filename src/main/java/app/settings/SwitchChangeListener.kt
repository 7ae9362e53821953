/*
 * Handles preference switch changes in one of two ways, chosen by mode. Mode 0 applies the new
 * on/off state to the cloud security setting, the authorization state and the network connection
 * flag, then records a stat event. Any other mode passes the state to the owner's cleaner holder.
 * Both paths accept the change.
 */
package app.settings

import android.preference.Preference

import app.rainbow.config2.CloudSwitchHelperKt.setConnectNetwork
import app.context2.SystemUtils
import app.helper.AuthorizeManager
import app.res.PackageHelper
import app.stat.StatParams
import stat.client.NorleLor

class SwitchChangeListener(
    private val owner: SettingsFragment,
    private val mode: Int                 // 0: 云端维护 其他: 缓存清理
) : Preference.OnPreferenceChangeListener {

    override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
        when (mode) {
            0 -> {
                // Throws if newValue is null or not a Boolean.
                val isChecked = newValue as Boolean
                val context = SystemUtils.getAppContext()
                if (isChecked) {
                    PackageHelper.setCloudSecurityEnabled(context, true)
                    AuthorizeManager.getInstance().setAuthorize("cloud_maintenance")
                } else {
                    PackageHelper.setCloudSecurityEnabled(context, false)
                    AuthorizeManager.setUnAuthorized("cloud_maintenance")
                }
                setConnectNetwork(isChecked)
                val params = StatParams.constructParams(
                    "OP",
                    if (isChecked) "1" else "0"
                )
                // The event carries an "OP" parameter of "1" when switched on and "0" when
                // switched off.
                NorleLor.statEventValues(
                    38,
                    *arrayOf(params)
                )
                return true
            }

            else -> {
                val isChecked = newValue as Boolean
                // With no cynoLin nothing is set, yet the change is still accepted.
                owner.cleanerHolder.cynoLin?.setCacheCleanStatus(isChecked)
                return true
            }
        }
    }
}
