/*
 * Stand-in for com.hihonor.android.app.pluginmanager.IPluginQueryDetailCallback (the plugin cloud's
 * callback for a detail query).
 */
package com.hihonor.android.app.pluginmanager;

import java.util.List;

public interface IPluginQueryDetailCallback {
    void onStatus(int requestId, int status, String msg);

    void onResult(int requestId, List<CloudPluginDetailInfo> cloudPluginDetailInfoList);

    abstract class Stub implements IPluginQueryDetailCallback {
    }
}
