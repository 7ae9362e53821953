/*
 * Stand-in for com.hihonor.android.net.NetworkTemplateEx (the vendor SDK's wrapper over the hidden
 * android.net.NetworkTemplate). Builds and reads the wrapped NetworkTemplate.
 */
package com.hihonor.android.net;

import android.net.NetworkTemplate;

import java.util.Collections;

public class NetworkTemplateEx {
    private final NetworkTemplate mTemplate;

    public NetworkTemplateEx(NetworkTemplate template) {
        mTemplate = template;
    }

    public static NetworkTemplateEx buildTemplateMobileAll(String subscriberId) {
        return new NetworkTemplateEx(new NetworkTemplate.Builder(NetworkTemplate.MATCH_MOBILE)
                .setSubscriberIds(Collections.singleton(subscriberId)).build());
    }

    public static NetworkTemplateEx buildTemplateWifiWildcard() {
        return new NetworkTemplateEx(new NetworkTemplate.Builder(NetworkTemplate.MATCH_WIFI).build());
    }

    public int getMatchRule() {
        return mTemplate.getMatchRule();
    }

    public NetworkTemplate getNetworkTemplate() {
        return mTemplate;
    }
}
