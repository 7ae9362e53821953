/*
 * A ClickableSpan that hands each click to a supplied View.OnClickListener and draws its text in
 * the theme's link color with no underline. The color comes from the application context held in
 * SystemUtils.
 */
package app.hw;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;

import app.context2.SystemUtils;

public final class ListenerClickableSpan extends ClickableSpan {
    public final View.OnClickListener listener;

    public ListenerClickableSpan(View.OnClickListener onClickListener) {
        this.listener = onClickListener;
    }

    @Override
    public final void onClick(View view) {
        // The listener is called directly, so callers must pass a non-null one.
        this.listener.onClick(view);
    }

    /**
     * Draws the span in the theme's link color without underline.
     */
    @Override
    public final void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        // If the app context or its theme is null, the paint keeps what super set, which is the
        // default link color with underline.
        Context context = SystemUtils.appContext;
        if (context != null) {
            Resources.Theme theme = context.getTheme();
            if (theme != null) {
                TypedValue typedValue = new TypedValue();
                theme.resolveAttribute(android.R.attr.textColorLink, typedValue, true);
                textPaint.setColor(context.getResources().getColor(typedValue.resourceId, theme));
                textPaint.setUnderlineText(false);
            }
        }
    }
}
