/*
 * Holds one object-detection result: rectangles of the found objects, a category with its
 * probability, and a list of label entries, filled by Gson from the annotated JSON keys or through
 * the setters.
 */
package com.hihonor.aipluginengine.vision.visionkit.object;

import android.graphics.Rect;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Label {

    /**
     * -1 stays in the category and its probability when neither the JSON nor a setter supplies a
     * value.
     */
    private static final int MVATEGORYDDEFAULT = -1;

    private static final float MVATEGORYPROBDEFAULT = -1f;

    @SerializedName("objectRects")
    private Rect[] mObjectRects = new Rect[0];

    @SerializedName("category")
    private int mCategory = MVATEGORYDDEFAULT;

    @SerializedName("categoryProbability")
    private float mCategoryProbability = MVATEGORYPROBDEFAULT;

    @SerializedName("labelContent")
    private List<LabelContent> mLabelContents = null;

    public int getCategory() {
        return mCategory;
    }

    public float getCategoryProbability() {
        return mCategoryProbability;
    }

    public List<LabelContent> getLabelContent() {
        return mLabelContents;
    }

    /**
     * Both getter and setter copy the array, and the setter turns null into an empty array; the
     * Rect objects inside stay shared.
     */
    public Rect[] getObjectRects() {
        return mObjectRects.clone();
    }

    public void setCategory(int category) {
        this.mCategory = category;
    }

    public void setCategoryProbability(float categoryProbability) {
        this.mCategoryProbability = categoryProbability;
    }

    public void setLabelContent(List<LabelContent> labelContent) {
        this.mLabelContents = labelContent;
    }

    public void setObjectRects(Rect[] objectRects) {
        this.mObjectRects = objectRects != null ? objectRects.clone() : new Rect[0];
    }
}
