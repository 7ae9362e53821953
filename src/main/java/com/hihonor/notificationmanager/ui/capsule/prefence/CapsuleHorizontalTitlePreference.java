/*
 * A preference that relies on the platform Preference for everything except one layout tweak: each
 * time its row is bound, the title view's top margin is set from a dimension resource. The four
 * constructors chain into the last one, which passes context, attributes and defStyleAttr to
 * Preference and drops defStyleRes.
 */
package com.hihonor.notificationmanager.ui.capsule.prefence;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class CapsuleHorizontalTitlePreference extends Preference {
    public CapsuleHorizontalTitlePreference(Context context) {
        this(context, null);
    }

    public CapsuleHorizontalTitlePreference(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CapsuleHorizontalTitlePreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public CapsuleHorizontalTitlePreference(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public final void onBindView(View view) {
        ViewGroup.LayoutParams layoutParams;
        super.onBindView(view);
        if (view != null) {
            // The bound row must contain capsule_title as an HwTextView, because the cast and the
            // getLayoutParams call below depend on it.
            HwTextView hwTextView = (HwTextView) view.findViewById(R.id.capsule_title);
            ViewGroup.LayoutParams titleParams = hwTextView.getLayoutParams();
            // The margin is changed only when the title's parent is a RelativeLayout; with any
            // other layout parameters the title is left as it was.
            if (titleParams instanceof RelativeLayout.LayoutParams) {
                layoutParams = titleParams;
            } else {
                layoutParams = null;
            }
            if (layoutParams != null) {
                ((RelativeLayout.LayoutParams) layoutParams).topMargin = hwTextView.getContext().getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large);
                // The changed parameters are set back on the view so the new top margin takes
                // effect in layout.
                hwTextView.setLayoutParams(layoutParams);
            }
        }
    }
}
