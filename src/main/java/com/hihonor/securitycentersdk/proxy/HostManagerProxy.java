package com.hihonor.securitycentersdk.proxy;

import android.content.Context;

public interface HostManagerProxy {
    void initHostUrl(Context context, boolean b, String s);

    /**
     * This interface has no call for leaving test mode.
     */
    void setInTestMode();

    String getHostUrl(String s);
}
