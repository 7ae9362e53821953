/*
 * Stand-in for com.hihonor.android.app.pluginmanager.IPluginQueryCallback (the plugin cloud's
 * callback for a basic-info query).
 */
package com.hihonor.android.app.pluginmanager;

import java.util.List;

public interface IPluginQueryCallback {
    void onStatus(int requestId, int status, String msg);

    void onResult(int requestId, List<CloudPluginInfo> cloudPluginInfoList);

    abstract class Stub implements IPluginQueryCallback {
    }
}
