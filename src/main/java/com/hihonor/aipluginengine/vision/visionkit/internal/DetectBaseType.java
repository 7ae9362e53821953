/*
 * Defines base codes for each detection family, all multiples of 0x10000, so a concrete type adds
 * a small offset, as the object base plus 1 or 2.
 */
package com.hihonor.aipluginengine.vision.visionkit.internal;

/**
 * 端云联动, 基本类型
 *
 */
public class DetectBaseType {
    /**
     * 图片
     */
    public static final int BASE_TYPE_IMAGE_DETECT = 0x00020000;
    /**
     * 端侧人脸Base
     */
    public static final int BASE_TYPE_FACE_DETECT = 0x00010000;

    /**
     * 文字
     */
    public static final int BASE_TYPE_TEXT_DETECT = 0x00030000;

    /**
     * 主体识别
     */
    public static final int BASE_TYPE_OBJECT_DETECT = 0x00040000;


    private DetectBaseType() {
    }
}
