/*
 * Configures label detection by adding a detect type to the base vision configuration fields. A
 * Builder collects the values and build passes the builder to the constructor, which copies the
 * detect type; getParam writes it into the base bundle under detect_type, and fromBundle reads the
 * same keys back to rebuild an instance.
 */
package com.hihonor.aipluginengine.vision.visionkit.object.config;

import android.os.Bundle;

import com.hihonor.aipluginengine.vision.visionkit.common.VisionConfiguration;
import com.hihonor.aipluginengine.vision.visionkit.object.ObjectDetectType;

/**
 * Label支持检测的类型
 *
 */
public class LabelConfiguration extends VisionConfiguration {
    private static final String TAG = "LabelConfiguration";

    private int mDetectType;

    public LabelConfiguration(Builder builder) {
        super(builder);
        this.mDetectType = builder.mDetectType;
    }

    public static LabelConfiguration fromBundle(Bundle bundle) {
        if (bundle == null) {
            // A null bundle gives the builder defaults: detect type TYPE_OBJECT_DETECT_LABEL and
            // process mode 0.
            return new Builder().build();
        }
        // Bundle.getInt returns 0 for a missing key, so a bundle without detect_type yields 0
        // rather than the builder default.
        return new Builder()
                .setAppType(bundle.getInt("app_type"))
                .setProcessMode(bundle.getInt("process_mode"))
                .setClientPkgName(bundle.getString("client_pkg_name"))
                .setClientState(bundle.getInt("client_state"))
                .setClientVersion(bundle.getString("client_version"))
                .setDetectType(bundle.getInt("detect_type"))
                .build();
    }

    public int getDetectType() {
        return mDetectType;
    }

    @Override
    public Bundle getParam() {
        Bundle bundle = super.getParam();
        bundle.putInt("detect_type", mDetectType);
        return bundle;
    }

    /**
     * LabelConfiguration的构造器
     *
     */
    public static class Builder extends VisionConfiguration.Builder<Builder> {

        /**
         * 检测类型
         */
        private int mDetectType = ObjectDetectType.TYPE_OBJECT_DETECT_LABEL;

        /**
         * 构造函数
         */
        public Builder() {
            // Label configurations start in process mode 0 unless setProcessMode overrides it.
            mProcessMode = 0;
        }

        @Override
        public Builder self() {
            // Returning this lets the inherited setters chain into setDetectType, as fromBundle
            // does.
            return this;
        }

        /**
         *  配置识别类型
         * @param type 支持识别类型
         * @return 设置后的builder对象
         */
        public Builder setDetectType(int type) {
            mDetectType = type;
            return self();
        }

        /**
         * 构造出配置
         *
         * @return 返回 {@link LabelConfiguration 配置结果}
         */
        public LabelConfiguration build() {
            return new LabelConfiguration(this);
        }
    }
}
