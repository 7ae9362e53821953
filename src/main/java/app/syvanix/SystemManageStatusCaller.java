/*
 * Answers a call with a new bundle whose "SystemManageCloud" entry is 1 when the security cloud is
 * allowed for the app context and 0 otherwise; the incoming params are ignored.
 */
package app.syvanix;

import android.content.Context;
import android.os.Bundle;

import app.context2.SystemUtils;
import app.helper2.AppDataHelper;
import app.ipc.CallHandler;

/**
 * get HSM clouds status callback
 *
 */
public final class SystemManageStatusCaller extends CallHandler {
    @Override
    public Bundle call(Bundle params) {
        Context context = SystemUtils.appContext;
        Bundle callBundle = new Bundle();
        callBundle.putInt("SystemManageCloud", AppDataHelper.isSecurityCloudAllowed(context) ? 1 : 0);
        return callBundle;
    }

    /**
     * get method name
     *
     * @return "hsm_get_systemmanage_clouds_status"
     */
    @Override
    public String getMethodName() {
        return "hsm_get_systemmanage_clouds_status";
    }

}
