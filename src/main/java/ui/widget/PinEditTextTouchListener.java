package ui.widget;

import android.view.MotionEvent;
import android.view.View;

import com.hihonor.securitycenter.applock.view.PinEditText;

/**
 * Forwards every touch to the edit text's own touchListener, after running handleTouch() and any
 * cursor move.
 */
public final class PinEditTextTouchListener implements View.OnTouchListener {
    public final PinEditText editText;

    public PinEditTextTouchListener(PinEditText pinEditText) {
        this.editText = pinEditText;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.editText.requestFocusAndShowKeyboard();
        int actionMasked = motionEvent.getActionMasked();
        boolean z = false;
        // On release or cancel, move the cursor to the end of the text
        if (actionMasked == 3 || actionMasked == 4 || actionMasked == 1) {
            PinEditText pinEditText = this.editText;
            int i = 0;
            // If getText() is null, the caret goes to position 0.
            if (pinEditText.getText() != null) {
                i = this.editText.getText().length();
            }
            this.editText.setSelection(i, i);
        }
        // With no delegate, false is returned, so the event is reported as not consumed.
        View.OnTouchListener onTouchListener = this.editText.touchListener;
        if (onTouchListener != null) {
            z = onTouchListener.onTouch(view, motionEvent);
        }
        return z;
    }


}
