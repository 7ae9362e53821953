/*
 * Stand-in for com.hihonor.framework.network.grs.GrsApi (the client of the vendor's global route
 * service, which tells an app the server URL for a service in its country). That server cannot be
 * reached here: the route of a service is the setting "grs.<service name>" (a Java system
 * property naming a stand-in server on this machine), and none is known (null) without it.
 */
package com.hihonor.framework.network.grs;

import android.content.Context;

public class GrsApi {
    private static GrsBaseInfo sBaseInfo;

    public static synchronized int grsSdkInit(Context context, GrsBaseInfo baseInfo) {
        sBaseInfo = baseInfo;
        return 0;
    }

    public static String synGetGrsUrl(String serviceName, String key) {
        return System.getProperty("grs." + serviceName);
    }
}
