/*
 * Exposes the Wi-Fi cloud security check switch as an auto-update operator of type "WIFI_DETECT",
 * backed by the global setting "wifi_cloud_security_check". The update lifecycle methods do
 * nothing, and the last update time is always 0. Only the status is read and written, and writes
 * pass through canSetStatus.
 */
package com.hihonor.securitycenter.wifisecure;

import android.provider.Settings;

import app.context2.SystemUtils;
import app.log2.Logger2;
import app.user2.UserHandleUtils;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.securitycentersdk.api.autoupdate.ISecUpdateCallback;
import com.hihonor.securitycentersdk.api.autoupdate.ISecUpdateOperator;

public class WlanSwitchSecUpdateOperator implements ISecUpdateOperator {
    private static final String OPERATE_NAME = "WIFI_DETECT";
    private static final int POLICY_NOT_SET = -1;
    private static final String POLICY_STATE = "hsm.policy.status";
    private static final String TAG = "WlanSwitchSecUpdateOperator";
    private static final String WLAN_SWITCH_STATUS = "wifi_cloud_security_check";

    @Override
    public void startUpdate(ISecUpdateCallback iSecUpdateCallback) {
    }

    @Override
    public void stopUpdate() {
    }

    @Override
    public long getLastUpdateTime() {
        return 0L;
    }

    @Override
    public String getOperationType() {
        return "WIFI_DETECT";
    }

    @Override
    public void setAutoUpdateStatus(int status) {
        if (canSetStatus()) {
            // The status is written as given, without a range check. A refused write is only
            // logged inside canSetStatus.
            Settings.Global.putInt(SystemUtils.appContext.getContentResolver(), "wifi_cloud_security_check", status);
        }
    }

    @Override
    public int getAutoUpdateStatus() {
        // Returns 0 when the setting has never been written.
        return Settings.Global.getInt(SystemUtils.appContext.getContentResolver(), "wifi_cloud_security_check", 0);
    }

    private boolean canSetStatus() {
        // Allowed when the current user's "hsm.policy.status" holds any value other than the -1
        // default, or when running as the system user. So a secondary user with no policy is
        // refused.
        if (SettingsEx.getIntForUser(SystemUtils.getAppContext().getContentResolver(), "hsm.policy.status", -1, UserHandleEx.myUserId()) != -1 || UserHandleUtils.isSystemUser()) {
            return true;
        }
        Logger2.logInfo(TAG, "setAutoUpdateStatus: The policy of the sub user is not set, doesn't set switch");
        return false;
    }
}
