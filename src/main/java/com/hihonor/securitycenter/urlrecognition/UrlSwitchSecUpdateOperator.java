package com.hihonor.securitycenter.urlrecognition;

import android.provider.Settings;

import app.context2.SystemUtils;

import com.hihonor.securitycentersdk.api.autoupdate.ISecUpdateCallback;
import com.hihonor.securitycentersdk.api.autoupdate.ISecUpdateOperator;

/**
 * The URL_RECOGNITION switch of the security updates: whether links are checked against the
 * cloud, kept in the global setting url_cloud_security_check (1 on, 0 off). It has no library of
 * its own to update, so update start and stop do nothing and the last update time is 0.
 */
public class UrlSwitchSecUpdateOperator implements ISecUpdateOperator {
    private static final String URL_SWITCH_STATUS = "url_cloud_security_check";

    @Override
    public String getOperationType() {
        return "URL_RECOGNITION";
    }

    @Override
    public int getAutoUpdateStatus() {
        return Settings.Global.getInt(SystemUtils.getAppContext().getContentResolver(), URL_SWITCH_STATUS, 0);
    }

    @Override
    public void setAutoUpdateStatus(int status) {
        Settings.Global.putInt(SystemUtils.getAppContext().getContentResolver(), URL_SWITCH_STATUS, status);
    }

    @Override
    public void startUpdate(ISecUpdateCallback callback) {
    }

    @Override
    public void stopUpdate() {
    }

    @Override
    public long getLastUpdateTime() {
        return 0L;
    }
}
