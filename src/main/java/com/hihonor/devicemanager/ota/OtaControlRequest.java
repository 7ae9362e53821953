/*
 * Parcelable request naming a target node, the calling package and an OTA method to run. The
 * method is a free string, and the two constants supply the names startCheckVersion and
 * startUpgradeVersion for it. Chaining setters build the request, and the parcel constructor reads
 * the three strings in the order writeToParcel writes them.
 */
package com.hihonor.devicemanager.ota;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * OTA控制请求
 */
public class OtaControlRequest implements Parcelable {
    public static final String START_CHECK_VERSION_METHOD = "startCheckVersion";

    public static final String START_UPGRADE_VERSION_METHOD = "startUpgradeVersion";

    public static final Creator<OtaControlRequest> CREATOR = new Creator<OtaControlRequest>() {
        @Override
        public OtaControlRequest createFromParcel(Parcel in) {
            return new OtaControlRequest(in);
        }

        @Override
        public OtaControlRequest[] newArray(int size) {
            return new OtaControlRequest[size];
        }
    };

    private String nodeId;

    private String callingPkgName;

    private String method;

    /**
     * Fields stay null until set, and null strings come back as null after the parcel round trip.
     */
    public OtaControlRequest() {
    }

    public OtaControlRequest(Parcel in) {
        nodeId = in.readString();
        callingPkgName = in.readString();
        method = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nodeId);
        dest.writeString(callingPkgName);
        dest.writeString(method);
    }

    public String getNodeId() {
        return nodeId;
    }

    public OtaControlRequest setNodeId(String nodeId) {
        this.nodeId = nodeId;
        return this;
    }

    public String getCallingPkgName() {
        return callingPkgName;
    }

    public OtaControlRequest setCallingPkgName(String pkgName) {
        this.callingPkgName = pkgName;
        return this;
    }

    public String getMethod() {
        return method;
    }

    /**
     * Any string is stored here, and nothing ties it to the two method constants.
     */
    public OtaControlRequest setMethod(String method) {
        this.method = method;
        return this;
    }
}
