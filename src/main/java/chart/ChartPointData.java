package chart;

import android.graphics.RectF;

/**
 * One point of the data use line chart: where it is drawn, its touch area and its texts.
 */
public interface ChartPointData {
    void setupByRect(RectF rectF);

    String getLabel();

    int getRadius();

    void setCenterX(float value);

    RectF getBounds();

    float getX();

    String getText();

    void setX(float xValue);

    float getCenterX();

    float getY();

    void setY(float yValue);

    void reset();
}
