/*
 * Stand-in for com.hihonor.android.app.usescene.UseSceneConfiguration (the switches of a vendor use
 * scene, one bit each, and the app-usage restriction that applies in it).
 */
package com.hihonor.android.app.usescene;

public class UseSceneConfiguration {
    private final int mSceneFlags;
    private final AppUsageRestriction mAppUsageRestriction;

    private UseSceneConfiguration(int sceneFlags, AppUsageRestriction restriction) {
        mSceneFlags = sceneFlags;
        mAppUsageRestriction = restriction;
    }

    public boolean isSceneConfigured(int flag) {
        return (mSceneFlags & flag) != 0;
    }

    public AppUsageRestriction getAppUsageRestriction() {
        return mAppUsageRestriction;
    }

    public static class Builder {
        private int mSceneFlags;
        private AppUsageRestriction mAppUsageRestriction;

        public Builder setSceneConfigueration(int flag, boolean enabled) {
            mSceneFlags = enabled ? (mSceneFlags | flag) : (mSceneFlags & ~flag);
            return this;
        }

        public Builder setAppUsageRestriction(AppUsageRestriction restriction) {
            mAppUsageRestriction = restriction;
            return this;
        }

        public UseSceneConfiguration build() {
            return new UseSceneConfiguration(mSceneFlags, mAppUsageRestriction);
        }
    }
}
