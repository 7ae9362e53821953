/*
 * Contract for initializing and looking up server host URLs by server type, with a switch into
 * test mode.
 */
package com.hihonor.securitycentersdk.proxy;

import android.content.Context;

public interface HostManagerProxy {
    void initHostUrl(Context context, boolean delay, String pkgName);

    void setInTestMode();

    String getHostUrl(String serverType);
}
