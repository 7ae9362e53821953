/*
 * Stand-in for com.hihonor.android.coauth.fusion.UiConfig (how the vendor's co-authentication
 * prompt looks: title, full screen, blur).
 */
package com.hihonor.android.coauth.fusion;

public class UiConfig {
    private final String mTitle;
    private final boolean mFullscreen;
    private final boolean mGaussianBlur;

    private UiConfig(Builder builder) {
        mTitle = builder.mTitle;
        mFullscreen = builder.mFullscreen;
        mGaussianBlur = builder.mGaussianBlur;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isFullscreenMode() {
        return mFullscreen;
    }

    public boolean isGaussianBlur() {
        return mGaussianBlur;
    }

    public static class Builder {
        private String mTitle = "";
        private boolean mFullscreen;
        private boolean mGaussianBlur;

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setEnableFullscreenMode() {
            mFullscreen = true;
            return this;
        }

        public Builder setEnableGaussianBlur() {
            mGaussianBlur = true;
            return this;
        }

        public UiConfig build() {
            return new UiConfig(this);
        }
    }
}
