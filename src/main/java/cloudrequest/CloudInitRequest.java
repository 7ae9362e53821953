package cloudrequest;

import android.content.Context;
import android.text.TextUtils;

import app.helper.SystemHelper;
import app.log.HwLog2;
import rainbow.host.HostManager;
import requestgroup.CloudRequest;

/**
 * The first step of a cloud refresh: the cloud's host must be known, else no later request can
 * run. Resolves it once more when it is still missing.
 */
public final class CloudInitRequest implements CloudRequest {
    private static final String SERVICE = "com.hihonor.cloud.systemmanager";

    @Override
    public boolean execute(Context context) {
        if (TextUtils.isEmpty(HostManager.getHostUrl(SERVICE))) {
            HostManager.initHost(context, SystemHelper.isNotOptb156(), SERVICE);
        }
        boolean hostKnown = !TextUtils.isEmpty(HostManager.getHostUrl(SERVICE));
        if (!hostKnown) {
            HwLog2.errorLog("CloudInitRequest", "cloud host unknown, requests skipped");
        }
        return hostKnown;
    }
}
