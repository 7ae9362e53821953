/*
 * Contract for a chart point that carries changeable bounds, x and y offsets and scale, along with
 * a label, text, a state value and a layout reset.
 */
package app.cyvemex.ui;

import android.graphics.RectF;

public interface ChartPointData {
    RectF getBounds();

    float getOffsetX();

    float getOffsetY();

    float getScale();

    String getLabel();

    void setScale(float scale);

    int getState();

    String getText();

    void resetLayout();

    void setBounds(RectF rectF);

    void setOffsetX(float offsetX);

    void setOffsetY(float offsetY);
}
