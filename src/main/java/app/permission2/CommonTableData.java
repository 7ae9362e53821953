/*
 * Immutable value pairing a source and a destination content URI with a source config name. The
 * destination config name and package column name are fixed at permissionCfg and packageName.
 * equals, hashCode and toString all cover the same five fields, so instances behave as plain
 * values in sets and maps.
 */
package app.permission2;

import android.net.Uri;


import app.helper.LogUtil;

import kotlin.jvm.internal.Intrinsics;

public final class CommonTableData {

    public final Uri sourceUri;

    public final Uri destUri;

    public final String sourceConfigName;

    public final String destConfigName;

    public final String destPkgName;

    /**
     * checkNotNullParameter throws if either URI is null, while sourceConfigName is stored without
     * a check.
     */
    public CommonTableData(Uri sourceUri, Uri destUri, String sourceConfigName) {
        Intrinsics.checkNotNullParameter(sourceUri, "sourceUri");
        Intrinsics.checkNotNullParameter(destUri, "destUri");
        this.sourceUri = sourceUri;
        this.destUri = destUri;
        this.sourceConfigName = sourceConfigName;
        this.destConfigName = "permissionCfg";
        this.destPkgName = "packageName";
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CommonTableData)) {
            return false;
        }
        CommonTableData commonTableData = (CommonTableData) obj;
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so instances
        // with the same five field values are equal.
        return Intrinsics.areEqual(this.sourceUri, commonTableData.sourceUri) && Intrinsics.areEqual(this.destUri, commonTableData.destUri) && Intrinsics.areEqual(this.sourceConfigName, commonTableData.sourceConfigName) && Intrinsics.areEqual(this.destConfigName, commonTableData.destConfigName) && Intrinsics.areEqual(this.destPkgName, commonTableData.destPkgName);
    }

    public int hashCode() {
        // The fields are folded with multiplier 31, starting from sourceUri:
        // ((((s*31+d)*31+sc)*31+dc)*31)+dp, where int overflow simply wraps. The same fields feed
        // equals, so equal objects hash alike.
        return this.destPkgName.hashCode() + ((this.destConfigName.hashCode() + ((this.sourceConfigName.hashCode() + ((this.destUri.hashCode() + (this.sourceUri.hashCode() * 31)) * 31)) * 31)) * 31);
    }

    public String toString() {
        StringBuilder builder = LogUtil.newBuilder("CommonTableData(sourceUri=");
        builder.append(this.sourceUri);
        builder.append(", destUri=");
        builder.append(this.destUri);
        builder.append(", sourceConfigName=");
        builder.append(this.sourceConfigName);
        builder.append(", destConfigName=");
        builder.append(this.destConfigName);
        builder.append(", destPkgName=");
        return builder.append(this.destPkgName).append(')').toString();
    }
}
