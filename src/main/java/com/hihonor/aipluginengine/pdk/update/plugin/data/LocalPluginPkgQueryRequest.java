/*
 * Wraps a list of child plugin package names in a Parcelable request that is written and read as a
 * plain string list.
 */
package com.hihonor.aipluginengine.pdk.update.plugin.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询请求数据类
 */
public class LocalPluginPkgQueryRequest implements Parcelable {
    public static final Creator<LocalPluginPkgQueryRequest> CREATOR =
            new Creator<LocalPluginPkgQueryRequest>() {
                @Override
                public LocalPluginPkgQueryRequest createFromParcel(Parcel in) {
                    return new LocalPluginPkgQueryRequest(in);
                }

                @Override
                public LocalPluginPkgQueryRequest[] newArray(int size) {
                    return new LocalPluginPkgQueryRequest[size];
                }
            };

    private List<String> childPluginPkgNames = new ArrayList<>();

    /**
     * readStringList fills the list that the field initializer has already created. That
     * initializer runs before this body, so without it the read would hit a null list.
     */
    public LocalPluginPkgQueryRequest(Parcel in) {
        in.readStringList(childPluginPkgNames);
    }

    /**
     * Stores the given list reference directly, so a null argument stays null and is later written
     * as a null list.
     */
    public LocalPluginPkgQueryRequest(List<String> childPluginPkgNames) {
        this.childPluginPkgNames = childPluginPkgNames;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<String> getChildPluginPkgNames() {
        return childPluginPkgNames;
    }

    public void setChildPluginPkgNames(List<String> childPluginPkgNames) {
        this.childPluginPkgNames = childPluginPkgNames;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(childPluginPkgNames);
    }
}
