/*
 * Holds one label from a detection result, its id and probability, read by Gson from the keys
 * labelId and probability; both stay -1 when not supplied.
 */
package com.hihonor.aipluginengine.vision.visionkit.object;

import com.google.gson.annotations.SerializedName;

/**
 * Label返回的标签类
 *
 */
public class LabelContent {

    private static final float PROB_DEFAULT = -1f;

    private static final int LABELID_DEFAULT = -1;

    @SerializedName("labelId")
    private int mLabelId = LABELID_DEFAULT;

    @SerializedName("probability")
    private float mProbability = PROB_DEFAULT;

    public int getLabelId() {
        return mLabelId;
    }

    public float getProbability() {
        return mProbability;
    }

    public void setLabelId(int mLabelId) {
        this.mLabelId = mLabelId;
    }

    public void setProbability(float mProbability) {
        this.mProbability = mProbability;
    }
}
