/*
 * Builds a numeric keypad from the buttons in a given view and routes their presses to a
 * KeypadListener. Each digit button is looked up by id and set up for accessibility, and ripple is
 * applied when enabled. The buttons are stored in order, so a button's list index is also its
 * label and the code sent to the listener. The optional backspace button sends -1 on click and -2
 * on long click, and setDeleteMode later switches its label.
 */
package app.lock.input;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

import app.accessibility.AccessibilityHelper;
import ui.KeypadListener;
import ui.ToolbarButtonListener;

import java.util.ArrayList;

/**
 * Numeric password keypad: digit buttons report their digit, the backspace button
 * reports -1 on click and -2 on long click.
 */
public final class PasswordKeypad {
    /**
     * Filled in digit order, so index i holds the button for digit i.
     */
    public ArrayList<HwButton> buttons = new ArrayList<HwButton>(10);
    public HwButton backspaceButton;
    public KeypadListener listener;
    public View rootView;
    public Context context;
    /**
     * Read by addDigitButton, so it must be assigned before the buttons are added.
     */
    public boolean rippleEnabled = false;

    public PasswordKeypad(@NonNull Activity activity, View view, KeypadListener listener, boolean rippleEnabled) {
        this.context = activity;
        this.listener = listener;
        this.rootView = view;
        // Set before the addDigitButton calls below, because each call reads rippleEnabled.
        this.rippleEnabled = rippleEnabled;
        // The call order fixes each button's index, and so the digit it shows and reports;
        // swapping two calls swaps their digits.
        this.addDigitButton(R.id.app_lock_password_num0, view);
        this.addDigitButton(R.id.app_lock_password_num1, view);
        this.addDigitButton(R.id.app_lock_password_num2, view);
        this.addDigitButton(R.id.app_lock_password_num3, view);
        this.addDigitButton(R.id.app_lock_password_num4, view);
        this.addDigitButton(R.id.app_lock_password_num5, view);
        this.addDigitButton(R.id.app_lock_password_num6, view);
        this.addDigitButton(R.id.app_lock_password_num7, view);
        this.addDigitButton(R.id.app_lock_password_num8, view);
        this.addDigitButton(R.id.app_lock_password_num9, view);
        int size = this.buttons.size();

        // For i = 7 the button gets text "7" and a listener that reports 7.
        for (int i = 0; i < size; ++i) {
            HwButton buttonView = this.buttons.get(i);
            buttonView.setText(String.valueOf(i));
            buttonView.setOnClickListener(new ToolbarButtonListener(this.listener, i));
        }

        // The backspace button may be absent; every later use checks it for null first.
        this.backspaceButton = (HwButton) view.findViewById(R.id.app_lock_password_backspace);
        if (this.backspaceButton != null && this.rippleEnabled) {
            this.backspaceButton.setBackgroundResource(R.drawable.ripple_drawable);
        }
        if (this.backspaceButton != null) {
            this.backspaceButton.setOnClickListener(new ToolbarButtonListener(this.listener, -1));
            this.backspaceButton.setOnLongClickListener(new ToolbarButtonListener(this.listener, -2));
        }
    }

    public final void addDigitButton(int buttonId, View parent) {
        HwButton button = (HwButton) parent.findViewById(buttonId);
        // With no screen reader on, the button gets the secure delegate; otherwise it is marked as
        // important for accessibility.
        if (!AccessibilityHelper.getInstance(context).isScreenReaderEnabled()) {
            AccessibilityHelper.getInstance(this.context).applySecureDelegate(button);
        } else {
            AccessibilityHelper.getInstance(this.context).setImportantForAccessibilityIfOpened(button);
        }

        // Ripple is applied only when the lookup found a button and rippleEnabled is true.
        if (button != null && rippleEnabled) {
            button.setBackgroundResource(R.drawable.ripple_drawable);
        }
        this.buttons.add(button);
    }

    /**
     * true shows the delete label and false shows the back label; nothing happens when there is no
     * backspace button.
     */
    public final void setDeleteMode(boolean deleteMode) {
        if (this.backspaceButton != null) {
            this.backspaceButton.setText(deleteMode ? R.string.common_delete : R.string.applock_back);
        }
    }
}
