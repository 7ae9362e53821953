/*
 * Tunes text views. One helper blocks text selection and its menu on an edit field; the other
 * makes a text view scroll by touch unless a screen reader is on.
 */
package app.ui;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;

import com.hihonor.android.widget.EditText;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.accessibility.AccessibilityHelper;

public final class TextViewUtils {
    public static void disableTextSelection(@NonNull EditText editText) {
        editText.setLongClickable(false);
        // No extract UI keeps the keyboard from opening its own full-screen edit field.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public final void onDestroyActionMode(ActionMode actionMode) {
            }

            @Override
            public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                return false;
            }

            @Override
            public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                // Returning false cancels the selection action mode, so no copy or paste menu
                // appears.
                return false;
            }
        });
    }

    public static void enableScrolling(@NonNull Context context, HwTextView hwTextView) {
        if (hwTextView != null && context != null) {
            // With a screen reader on, nothing is changed.
            if (AccessibilityHelper.getInstance(context).isScreenReaderEnabled()) {
                return;
            }
            hwTextView.setFocusable(true);
            hwTextView.setFocusableInTouchMode(true);
            // Focus in touch mode plus ScrollingMovementMethod lets the text scroll when it is
            // taller than the view.
            hwTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
    }
}
