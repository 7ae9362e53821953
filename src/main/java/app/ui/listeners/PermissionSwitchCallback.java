/*
 * Mirrors sensor privacy changes onto the fragment's privacy switch, if that switch exists.
 */
package app.ui.listeners;

import com.hihonor.securitycenter.permission.ui.activity.fragment.PermissionSettingFragment;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;

import app.pkg2.SensorPrivacyHelper;

public final class PermissionSwitchCallback implements SensorPrivacyHelper.SensorPrivacyCallback {

    private final PermissionSettingFragment fragment;

    public PermissionSwitchCallback(PermissionSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrivacyChanged(boolean enabled) {
        HwSwitch privacySwitch = fragment.privacySwitch;
        if (privacySwitch != null) {
            // The switch shows the opposite of the reported value: enabled true leaves it
            // unchecked, and false checks it.
            boolean isPrivacyMode = !enabled;
            privacySwitch.setChecked(isPrivacyMode);
        }
    }
}
