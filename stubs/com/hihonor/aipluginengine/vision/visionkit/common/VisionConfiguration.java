/*
 * Stand-in for com.hihonor.aipluginengine.vision.visionkit.common.VisionConfiguration (the settings
 * handed to a vision engine: the caller's app type, package, state and version, and the process
 * mode, 0 in the caller's process and 1 over a binder). getParam writes them under the keys that
 * the configurations' fromBundle reads back.
 */
package com.hihonor.aipluginengine.vision.visionkit.common;

import android.os.Bundle;

public class VisionConfiguration {
    private final int mAppType;
    private final int mProcessMode;
    private final String mClientPkgName;
    private final int mClientState;
    private final String mClientVersion;

    public VisionConfiguration(Builder<?> builder) {
        mAppType = builder.mAppType;
        mProcessMode = builder.mProcessMode;
        mClientPkgName = builder.mClientPkgName;
        mClientState = builder.mClientState;
        mClientVersion = builder.mClientVersion;
    }

    public int getProcessMode() {
        return mProcessMode;
    }

    public Bundle getParam() {
        Bundle bundle = new Bundle();
        bundle.putInt("app_type", mAppType);
        bundle.putInt("process_mode", mProcessMode);
        bundle.putString("client_pkg_name", mClientPkgName);
        bundle.putInt("client_state", mClientState);
        bundle.putString("client_version", mClientVersion);
        return bundle;
    }

    public abstract static class Builder<T extends Builder<T>> {
        protected int mAppType;
        protected int mProcessMode;
        protected String mClientPkgName;
        protected int mClientState;
        protected String mClientVersion;

        public abstract T self();

        public T setAppType(int appType) {
            mAppType = appType;
            return self();
        }

        public T setProcessMode(int processMode) {
            mProcessMode = processMode;
            return self();
        }

        public T setClientPkgName(String clientPkgName) {
            mClientPkgName = clientPkgName;
            return self();
        }

        public T setClientState(int clientState) {
            mClientState = clientState;
            return self();
        }

        public T setClientVersion(String clientVersion) {
            mClientVersion = clientVersion;
            return self();
        }
    }
}
