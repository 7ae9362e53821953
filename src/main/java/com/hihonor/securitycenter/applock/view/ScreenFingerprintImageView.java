/*
 * Image view that tells accessibility services it is not clickable and has no click action, and
 * that takes every touch for itself so no click reaches it or the views behind it.
 */
package com.hihonor.securitycenter.applock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.Nullable;

import com.hihonor.android.widget.ImageView;

public class ScreenFingerprintImageView extends ImageView {
    public ScreenFingerprintImageView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ScreenFingerprintImageView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public final AccessibilityNodeInfo createAccessibilityNodeInfo() {
        AccessibilityNodeInfo createAccessibilityNodeInfo = super.createAccessibilityNodeInfo();
        if (createAccessibilityNodeInfo == null) {
            return createAccessibilityNodeInfo;
        }
        createAccessibilityNodeInfo.setClickable(false);
        createAccessibilityNodeInfo.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
        return createAccessibilityNodeInfo;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Returns true without calling super, so each event is consumed and no click or long-click
        // listener runs.
        return true;
    }
}
