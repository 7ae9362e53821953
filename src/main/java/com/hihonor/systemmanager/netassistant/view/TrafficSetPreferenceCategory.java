/*
 * Preference category whose bound title text is set to all capitals, with the rest of the binding
 * left to PreferenceCategory.
 */
package com.hihonor.systemmanager.netassistant.view;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class TrafficSetPreferenceCategory extends PreferenceCategory {
    public TrafficSetPreferenceCategory(Context context) {
        super(context);
    }

    public TrafficSetPreferenceCategory(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * The title is looked up by android.R.id.title as an HwTextView; a null view or a missing
     * title leaves the binding unchanged.
     */
    @Override
    public final void onBindView(View view) {
        super.onBindView(view);
        HwTextView textCateTitle = null;
        if (view != null) {
            textCateTitle = (HwTextView) view.findViewById(android.R.id.title);
        }
        if (textCateTitle != null) {
            textCateTitle.setAllCaps(true);
        }
    }
}
