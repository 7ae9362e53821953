package com.hihonor.harassmentinterception.util;

import android.content.Context;

import com.hihonor.securitycentersdk.api.autoupdate.ISecUpdateCallback;
import com.hihonor.securitycentersdk.api.autoupdate.ISecUpdateOperator;

import app.context2.SystemUtils;
import app.log2.Logger2;
import welberia.WelbeRiaClient;

/**
 * The HARASSMENT_INTERCEPTION switch of the security updates: how the blocking library updates
 * itself (0 never, 1 over Wi-Fi only, 2 Wi-Fi first), kept in the settings provider. The library's
 * update server is not part of this app, so an update request reports failure.
 */
public class HarassmentInterceptionAutoUpdateOperator implements ISecUpdateOperator {
    private static final String TAG = "HarassmentAutoUpdate";
    private static final String KEY_STATUS = "harass_auto_update_status";
    private static final String KEY_LAST_UPDATE = "harass_auto_update_last_time";

    @Override
    public String getOperationType() {
        return "HARASSMENT_INTERCEPTION";
    }

    @Override
    public int getAutoUpdateStatus() {
        String value = WelbeRiaClient.getString(context(), KEY_STATUS, "1");
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    @Override
    public void setAutoUpdateStatus(int status) {
        WelbeRiaClient.putString(context(), KEY_STATUS, String.valueOf(status));
    }

    @Override
    public void startUpdate(ISecUpdateCallback callback) {
        Logger2.info(TAG, "startUpdate: No library update server is available.");
        if (callback != null) {
            callback.onFail();
        }
    }

    @Override
    public void stopUpdate() {
        Logger2.info(TAG, "stopUpdate: No update is running.");
    }

    @Override
    public long getLastUpdateTime() {
        try {
            return Long.parseLong(WelbeRiaClient.getString(context(), KEY_LAST_UPDATE, "0"));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static Context context() {
        return SystemUtils.getAppContext();
    }
}
