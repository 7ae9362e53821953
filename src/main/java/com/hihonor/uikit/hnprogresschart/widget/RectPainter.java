/*
 * Holds drawing state for one rectangle: its paint, its bounds, spacing and a description, plus
 * geometry values (right edges, width, focused and active bounds) and a push state that other code
 * sets and reads. The class only stores and returns values and computes nothing. Its getters
 * return the live RectF objects, so changes made through them alter this painter's state.
 */
package com.hihonor.uikit.hnprogresschart.widget;

import android.graphics.Paint;
import android.graphics.RectF;

/**
 * RectPainter
 */
public class RectPainter {
    private Paint paint;

    private float rectRight;

    private float progressRight;

    private float rectWidth;

    private float space;

    private String description;

    /**
     * The two-argument constructor replaces this with the caller's RectF. setRectF then copies
     * values into that shared object instead of swapping it.
     */
    private RectF rectF = new RectF();

    private RectF unFocusedRectF = new RectF();

    // 缩放绘画后，绘画点的所在范围
    private RectF activeRectF = new RectF();

    /**
     * Starts unpushed; only setPushedState changes it.
     */
    private PushedState pushedState = PushedState.UNPUSHED;

    private boolean isMinWidth;

    public enum PushedState {
        UNPUSHED, PUSHED_LEFT, PUSHED_RIGHT
    }

    /**
     * Leaves paint and description null and the bounds empty.
     */
    public RectPainter() {}

    /**
     * RectPainter
     *
     * @param paint paint
     * @param rectF rectF
     * @param space space
     * @param description description
     */
    public RectPainter(Paint paint, RectF rectF, float space, String description) {
        this.paint = paint;
        this.rectF = rectF;
        this.space = space;
        this.description = description;
    }

    public RectF getActiveRectF() {
        return activeRectF;
    }

    public String getDescription() {
        return description;
    }

    public Paint getPaint() {
        return paint;
    }

    public float getProgressRight() {
        return progressRight;
    }

    public PushedState getPushedState() {
        return pushedState;
    }

    public RectF getRectF() {
        return rectF;
    }

    public float getRectRight() {
        return rectRight;
    }

    public float getRectWidth() {
        return rectWidth;
    }

    public float getSpace() {
        return space;
    }

    public RectF getUnFocusedRectF() {
        return unFocusedRectF;
    }

    public boolean isMinWidth() {
        return isMinWidth;
    }

    public void setActiveRectF(float left, float top, float right, float bottom) {
        // Copies the coordinates into this painter's own RectF, so the object returned by
        // getActiveRectF stays the same.
        activeRectF.set(left, top, right, bottom);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIsMinWidth(boolean isMinWidth) {
        this.isMinWidth = isMinWidth;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setProgressRight(float progressRight) {
        this.progressRight = progressRight;
    }

    public void setPushedState(PushedState pushedState) {
        this.pushedState = pushedState;
    }

    public void setRectF(RectF rectF) {
        // Copies the given bounds into the existing rectF. After the four-argument constructor,
        // that writes into the RectF the caller passed in.
        this.rectF.set(rectF);
    }

    public void setRectRight(float rectRight) {
        this.rectRight = rectRight;
    }

    public void setRectWidth(float rectWidth) {
        this.rectWidth = rectWidth;
    }

    public void setSpace(float space) {
        this.space = space;
    }

    /**
     * setUnFocusedRectF
     *
     * @param left left
     * @param top top
     * @param right right
     * @param bottom bottom
     */
    public void setUnFocusedRectF(float left, float top, float right, float bottom) {
        // Like setActiveRectF, this updates the existing unFocusedRectF in place.
        unFocusedRectF.set(left, top, right, bottom);
    }
}
