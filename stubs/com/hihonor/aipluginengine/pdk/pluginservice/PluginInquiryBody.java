/*
 * Stand-in for com.hihonor.aipluginengine.pdk.pluginservice.PluginInquiryBody (one entry of a query
 * to the AI plugin engine's plugin service: the API id of the plugin asked about).
 */
package com.hihonor.aipluginengine.pdk.pluginservice;

public class PluginInquiryBody {
    private final int mApiId;

    public PluginInquiryBody(int apiId) {
        mApiId = apiId;
    }

    public int getApiId() {
        return mApiId;
    }
}
