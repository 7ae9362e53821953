package com.hihonor.harassmentinterception.numbermark.util;

import android.content.Context;

import com.hihonor.securitycentersdk.api.autoupdate.ISecUpdateCallback;
import com.hihonor.securitycentersdk.api.autoupdate.ISecUpdateOperator;

import app.context2.SystemUtils;
import welberia.WelbeRiaClient;

/**
 * The FRAUD_DETECT switch of the security updates: whether numbers marked as fraud are looked up,
 * kept in the settings provider (1 on, 0 off). It has no library of its own to update.
 */
public class FraudSwitchSecUpdateOperator implements ISecUpdateOperator {
    private static final String KEY_SWITCH = "harass_fraud_detect_switch";

    @Override
    public String getOperationType() {
        return "FRAUD_DETECT";
    }

    @Override
    public int getAutoUpdateStatus() {
        return Boolean.parseBoolean(WelbeRiaClient.getString(context(), KEY_SWITCH, "true")) ? 1 : 0;
    }

    @Override
    public void setAutoUpdateStatus(int status) {
        WelbeRiaClient.putString(context(), KEY_SWITCH, String.valueOf(status != 0));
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

    private static Context context() {
        return SystemUtils.getAppContext();
    }
}
