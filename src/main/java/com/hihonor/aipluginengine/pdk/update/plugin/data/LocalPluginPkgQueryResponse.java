/*
 * Defines a Parcelable query reply that holds a list of DomainInfo entries. Each entry pairs a
 * plugin package name with a local and a cloud version number. The outer list travels through
 * writeTypedList and is rebuilt with DomainInfo.CREATOR. Callers can use checkDomainInfo to reject
 * entries with an empty name or a negative version before using them.
 */
package com.hihonor.aipluginengine.pdk.update.plugin.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询返回数据类
 */
public class LocalPluginPkgQueryResponse implements Parcelable {
    public static final Creator<LocalPluginPkgQueryResponse> CREATOR =
            new Creator<LocalPluginPkgQueryResponse>() {
                @Override
                public LocalPluginPkgQueryResponse createFromParcel(Parcel in) {
                    return new LocalPluginPkgQueryResponse(in);
                }

                @Override
                public LocalPluginPkgQueryResponse[] newArray(int size) {
                    return new LocalPluginPkgQueryResponse[size];
                }
            };

    /**
     * Starts empty, but both the constructor and the setter can replace it with any list or with
     * null.
     */
    private List<DomainInfo> pluginPkgDomainInfo = new ArrayList<>();

    /**
     * Rebuilds the list element by element through DomainInfo.CREATOR. A null list written by the
     * sender is read back as null.
     */
    public LocalPluginPkgQueryResponse(Parcel in) {
        this.pluginPkgDomainInfo = in.createTypedArrayList(DomainInfo.CREATOR);
    }

    public LocalPluginPkgQueryResponse(List<DomainInfo> pluginPkgDomainInfo) {
        this.pluginPkgDomainInfo = pluginPkgDomainInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<DomainInfo> getPluginPkgDomainInfo() {
        return pluginPkgDomainInfo;
    }

    public void setPluginPkgDomainInfo(List<DomainInfo> pluginPkgDomainInfo) {
        this.pluginPkgDomainInfo = pluginPkgDomainInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(pluginPkgDomainInfo);
    }

    /**
     * 插件包名与版本号的相关数据类
     */
    public static class DomainInfo implements Parcelable {
        public static final Creator<DomainInfo> CREATOR =
                new Creator<DomainInfo>() {
                    @Override
                    public DomainInfo createFromParcel(Parcel in) {
                        return new DomainInfo(in);
                    }

                    @Override
                    public DomainInfo[] newArray(int size) {
                        return new DomainInfo[size];
                    }
                };
        /**
         * 插件包名
         */
        private String name;

        /**
         * 插件本地版本号
         */
        private int localVersion;

        /**
         * 插件云端版本号
         */
        private int cloudVersion;

        /**
         * Reads name, then localVersion, then cloudVersion, the same order writeToParcel uses, so
         * the two must change together.
         */
        public DomainInfo(Parcel in) {
            this.name = in.readString();
            this.localVersion = in.readInt();
            this.cloudVersion = in.readInt();
        }

        public DomainInfo(String name, int localVersion, int cloudVersion) {
            this.name = name;
            this.localVersion = localVersion;
            this.cloudVersion = cloudVersion;
        }

        /**
         * 检查插件版本号与包名的合法性
         *
         * @return 查询结果
         */
        public boolean checkDomainInfo() {
            // Fails when the name is null or empty, or when either version is below zero. For
            // example, name "a" with versions 0 and 5 passes. Name "a" with localVersion -1 fails,
            // and so does an empty name with any versions. Zero counts as a valid version.
            if (TextUtils.isEmpty(name) || localVersion < 0 || cloudVersion < 0) {
                RunLog.e("DomainInfo", "pkg name is empty: " + name + " or version is invalid: "
                        + localVersion + " " + cloudVersion);
                return false;
            }
            return true;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public int getCloudVersion() {
            return cloudVersion;
        }

        public int getLocalVersion() {
            return localVersion;
        }

        public String getName() {
            return name;
        }

        public void setCloudVersion(int cloudVersion) {
            this.cloudVersion = cloudVersion;
        }

        public void setLocalVersion(int localVersion) {
            this.localVersion = localVersion;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order defines the wire layout of one entry and must match the Parcel
            // constructor.
            dest.writeString(name);
            dest.writeInt(localVersion);
            dest.writeInt(cloudVersion);
        }
    }
}
