/*
 * Turns touches on a TextView into link clicks: ACTION_DOWN finds the span under the finger,
 * stores it in pressedSpan and selects its text, ACTION_MOVE keeps that state while the finger
 * stays on it, and ACTION_UP clicks the span at the lift point. Other actions, or moving off the
 * pressed span, clear pressedSpan and the selection. findClickedSpan maps each touch point to a
 * text offset for all these steps. A shared instance is available through Holder.
 */
package app.settings;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.Objects;

/**
 * 只响应手指所在位置的链接，按下期间选中该链接
 */
public final class ClickableLinkMovementMethod extends LinkMovementMethod {
    public static final int NO_ID = 0;

    /**
     * Span found at ACTION_DOWN, or null; later move and cancel events compare against it.
     */
    public ClickableSpan pressedSpan;

    @Override
    public final boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (widget != null && buffer != null && event != null) {
            int action = event.getAction();
            ClickableSpan link;
            if (action != MotionEvent.ACTION_DOWN) {
                if (action != MotionEvent.ACTION_UP) {
                    if (action != MotionEvent.ACTION_MOVE) {
                        if (this.pressedSpan != null) {
                            // For other actions, such as a cancel, the superclass sees the event
                            // only while a span is pressed; pressedSpan and the selection are then
                            // cleared.
                            super.onTouchEvent(widget, buffer, event);
                        }
                    } else {
                        ClickableSpan span = findClickedSpan(widget, buffer, event);
                        // The move is consumed unchanged if nothing was pressed or the finger is
                        // still on the pressed span; leaving it falls through to clear the pressed
                        // state.
                        if (this.pressedSpan == null || Objects.equals(span, this.pressedSpan)) {
                            return true;
                        }
                    }

                    this.pressedSpan = null;
                } else {
                    // The span is looked up again at the lift point, so the click goes to whatever
                    // link is under the finger then.
                    link = findClickedSpan(widget, buffer, event);
                    if (link != null) {
                        link.onClick(widget);
                    }
                }

                Selection.removeSelection(buffer);
            } else {
                link = findClickedSpan(widget, buffer, event);
                this.pressedSpan = link;
                if (link != null) {
                    Selection.setSelection(buffer, buffer.getSpanStart(link), buffer.getSpanEnd(this.pressedSpan));
                }
            }

            // Every event with non-null arguments is reported as handled.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes padding and adds scroll to get layout coordinates, e.g. x 120 with left padding 20
     * and no scroll gives 100, then maps them to a line and character offset and returns the first
     * span there, or null.
     */
    public static ClickableSpan findClickedSpan(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        x += widget.getScrollX();
        y += widget.getScrollY();
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, (float) x);
        ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
        ClickableSpan link;
        if (!(links.length == 0)) {
            link = links[0];
        } else {
            link = null;
        }

        return link;
    }

    /**
     * The instance is created on first access to Holder, since class initialization is lazy and
     * runs once.
     */
    public static final class Holder {
        public static final ClickableLinkMovementMethod INSTANCE = new ClickableLinkMovementMethod();
    }
}
