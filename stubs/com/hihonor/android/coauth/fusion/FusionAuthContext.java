/*
 * Stand-in for com.hihonor.android.coauth.fusion.FusionAuthContext (one request to the vendor's
 * co-authentication service: the allowed credential kinds and the prompt).
 */
package com.hihonor.android.coauth.fusion;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FusionAuthContext {
    private final Context mContext;
    private final List<FusionAuthType> mAuthTypes;
    private final UiConfig mUiConfig;

    private FusionAuthContext(Builder builder) {
        mContext = builder.mContext;
        mAuthTypes = builder.mAuthTypes;
        mUiConfig = builder.mUiConfig;
    }

    public Context getContext() {
        return mContext;
    }

    public List<FusionAuthType> getAuthType() {
        return mAuthTypes;
    }

    public UiConfig getUiConfig() {
        return mUiConfig;
    }

    public static class Builder {
        private final Context mContext;
        private List<FusionAuthType> mAuthTypes = new ArrayList<>();
        private UiConfig mUiConfig;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setAuthType(List<FusionAuthType> types) {
            mAuthTypes = types == null ? new ArrayList<>() : new ArrayList<>(types);
            return this;
        }

        public Builder setUiConfig(UiConfig uiConfig) {
            mUiConfig = uiConfig;
            return this;
        }

        public FusionAuthContext build() {
            return new FusionAuthContext(this);
        }
    }
}
