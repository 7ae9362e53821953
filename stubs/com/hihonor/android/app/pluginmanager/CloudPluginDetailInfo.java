/*
 * Stand-in for com.hihonor.android.app.pluginmanager.CloudPluginDetailInfo (the plugin cloud's
 * detailed record of a plugin: version and changelog).
 */
package com.hihonor.android.app.pluginmanager;

public class CloudPluginDetailInfo {
    private final String mPluginName;
    private final long mVersionCode;
    private final String mChangelogUrl;
    private final String mChangelogSha256;

    public CloudPluginDetailInfo(String pluginName, long versionCode, String changelogUrl, String changelogSha256) {
        mPluginName = pluginName;
        mVersionCode = versionCode;
        mChangelogUrl = changelogUrl;
        mChangelogSha256 = changelogSha256;
    }

    public String getPluginName() {
        return mPluginName;
    }

    public long getVersionCode() {
        return mVersionCode;
    }

    public String getChangelogUrl() {
        return mChangelogUrl;
    }

    public String getChangelogSha256() {
        return mChangelogSha256;
    }
}
