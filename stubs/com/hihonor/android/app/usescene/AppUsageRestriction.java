/*
 * Stand-in for com.hihonor.android.app.usescene.AppUsageRestriction (which apps a vendor use scene
 * allows or blocks).
 */
package com.hihonor.android.app.usescene;

import java.util.ArrayList;
import java.util.List;

public class AppUsageRestriction {
    private final int mDisallowAppFlag;
    private final List<String> mAllowAppList;
    private final List<String> mDisallowAppList;
    private final List<String> mIgnorePkgChangeBroadcastList;

    private AppUsageRestriction(Builder builder) {
        mDisallowAppFlag = builder.mDisallowAppFlag;
        mAllowAppList = builder.mAllowAppList;
        mDisallowAppList = builder.mDisallowAppList;
        mIgnorePkgChangeBroadcastList = builder.mIgnorePkgChangeBroadcastList;
    }

    public int getDisallowAppFlag() {
        return mDisallowAppFlag;
    }

    public List<String> getAllowAppList() {
        return mAllowAppList;
    }

    public List<String> getDisallowAppList() {
        return mDisallowAppList;
    }

    public List<String> getIgnorePkgChangeBroadcastList() {
        return mIgnorePkgChangeBroadcastList;
    }

    public static class Builder {
        private int mDisallowAppFlag;
        private List<String> mAllowAppList = new ArrayList<>();
        private List<String> mDisallowAppList = new ArrayList<>();
        private List<String> mIgnorePkgChangeBroadcastList = new ArrayList<>();

        public Builder setDisAllowAppFlag(int flag) {
            mDisallowAppFlag = flag;
            return this;
        }

        public Builder setAllowAppList(List<String> apps) {
            mAllowAppList = apps == null ? new ArrayList<>() : new ArrayList<>(apps);
            return this;
        }

        public Builder setDisallowAppList(List<String> apps) {
            mDisallowAppList = apps == null ? new ArrayList<>() : new ArrayList<>(apps);
            return this;
        }

        public Builder setIgnorePkgChangeBroadcastList(List<String> apps) {
            mIgnorePkgChangeBroadcastList = apps == null ? new ArrayList<>() : new ArrayList<>(apps);
            return this;
        }

        public AppUsageRestriction build() {
            return new AppUsageRestriction(this);
        }
    }
}
