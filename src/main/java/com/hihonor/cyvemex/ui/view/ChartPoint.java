/*
 * Holds one chart dot's position, label, value text, radius and hit rectangle behind the
 * ChartPointData interface. The line chart fills a ChartPointBuilder's public fields, passes it to
 * the constructor, and later moves the point through the setters.
 */
package com.hihonor.cyvemex.ui.view;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import chart.ChartPointData;

/**
 * 每个折线点
 */
public final class ChartPoint implements ChartPointData {
    public float x;

    public float y;

    public float centerX;

    public int radius;

    public String label;

    public String text;

    public RectF bounds;

    public ChartPoint(@NonNull ChartPointBuilder builder) {
        x = builder.x;
        y = builder.y;
        text = builder.text;
        radius = builder.radius;
        // The builder's RectF is stored by reference, so later changes to that rectangle also show
        // up in this point.
        bounds = builder.bounds;
        centerX = builder.centerX;
        label = builder.label;
    }

    @Override
    public final void setupByRect(final RectF rectF) {
        // Stores the given rectangle itself rather than copying its values into the current
        // bounds.
        bounds = rectF;
    }

    @Override
    public final String getLabel() {
        return label;
    }

    @Override
    public final int getRadius() {
        return radius;
    }

    @Override
    public final void setCenterX(final float value) {
        centerX = value;
    }

    @Override
    public final RectF getBounds() {
        return bounds;
    }

    @Override
    public final float getX() {
        return x;
    }

    @Override
    public final String getText() {
        return text;
    }

    @Override
    public final void setX(final float xValue) {
        x = xValue;
    }

    @Override
    public final float getCenterX() {
        return centerX;
    }

    @Override
    public final float getY() {
        return y;
    }

    @Override
    public final void setY(final float yValue) {
        y = yValue;
    }

    @Override
    public final void reset() {}

    /**
     * Plain field holder with no build method; any field left unset reaches the constructor as 0
     * or null.
     */
    public static final class ChartPointBuilder {
        public float x;

        public float y;

        public float centerX;

        public int radius;

        public String label;

        public String text;

        public RectF bounds;
    }
}
