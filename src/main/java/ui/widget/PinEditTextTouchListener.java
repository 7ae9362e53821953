/*
 * Touch handler for a PIN field. It focuses the field and shows the keyboard on every touch event,
 * keeps the cursor at the end of the text, then passes the event on to the field's own
 * touchListener.
 */
package ui.widget;

import android.view.MotionEvent;
import android.view.View;

import com.hihonor.securitycenter.applock.view.PinEditText;

public final class PinEditTextTouchListener implements View.OnTouchListener {
    public final PinEditText editText;

    public PinEditTextTouchListener(PinEditText pinEditText) {
        this.editText = pinEditText;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.editText.requestFocusAndShowKeyboard();
        int actionMasked = motionEvent.getActionMasked();
        boolean consumed = false;
        // On release or cancel, move the cursor to the end of the text
        if (actionMasked == MotionEvent.ACTION_CANCEL || actionMasked == MotionEvent.ACTION_OUTSIDE || actionMasked == MotionEvent.ACTION_UP) {
            PinEditText pinEditText = this.editText;
            int textLength = 0;
            if (pinEditText.getText() != null) {
                textLength = this.editText.getText().length();
            }
            this.editText.setSelection(textLength, textLength);
        }
        // The field's listener decides whether the event is consumed; with none set, false is
        // returned and normal view handling continues.
        View.OnTouchListener onTouchListener = this.editText.touchListener;
        if (onTouchListener != null) {
            consumed = onTouchListener.onTouch(view, motionEvent);
        }
        return consumed;
    }


}
