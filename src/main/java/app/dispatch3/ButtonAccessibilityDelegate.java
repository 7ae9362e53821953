/*
 * Makes a privacy list item read as a button to accessibility services. When the node info for the
 * host view is built, it puts the stored description on the holder's rootView and reports the
 * node's class as android.widget.Button.
 */
package app.dispatch3;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import app.privacy.ui.PrivacyItemHolder;

public final class ButtonAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final PrivacyItemHolder button;
    public final String description;

    public ButtonAccessibilityDelegate(PrivacyItemHolder button, String description) {
        this.button = button;
        this.description = description;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        // The base call fills in the default node info first, so the class name set afterwards
        // replaces the host view's own.
        super.onInitializeAccessibilityNodeInfo(host, info);
        button.rootView.setContentDescription(description);
        info.setClassName("android.widget.Button");
    }
}
