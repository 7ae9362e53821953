/*
 * Immutable holder for a version's name, URL and numeric code; the no-argument constructor gives
 * empty strings and 0, and the other constructor rejects a null name or URL.
 */
package app.whitelist;

import kotlin.jvm.internal.Intrinsics;

/**
 * VersionInfo
 *
 */

public final class VersionInfo {
    public final String versionName;
    public final long versionCode;
    public final String versionUrl;

    public VersionInfo() {
        this("", "", 0L);
    }

    public VersionInfo(String versionName, String versionUrl, long versionCode) {
        Intrinsics.checkNotNullParameter(versionName, "versionName");
        Intrinsics.checkNotNullParameter(versionUrl, "versionUrl");
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.versionUrl = versionUrl;
    }
}
