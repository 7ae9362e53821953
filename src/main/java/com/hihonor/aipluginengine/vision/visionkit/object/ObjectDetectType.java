package com.hihonor.aipluginengine.vision.visionkit.object;

import com.hihonor.aipluginengine.vision.visionkit.internal.DetectBaseType;

/**
 * 主体检测类型常量
 *
 */
public class ObjectDetectType {

    /**
     * 主体检测类型
     */
    public static final int TYPE_OBJECT_DETECT_LABEL = DetectBaseType.BASE_TYPE_OBJECT_DETECT + 1;

    /**
     * 视频主题检测类型
     */
    public static final int TYPE_VIDEO_THEME_DETECT_LABEL = DetectBaseType.BASE_TYPE_OBJECT_DETECT + 2;

    /**
     * 构造方法，禁止实例化
     */
    private ObjectDetectType() {
    }
}
