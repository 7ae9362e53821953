/*
 * Preference that shows its text field in the hw_txt view on each bind.
 */
package com.hihonor.systemmanager.ui;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class TextPreference extends Preference {

    public String text;

    /**
     * Only this constructor sets the preference_text layout; the context-only one keeps the
     * default layout, and a missing hw_txt there makes onBindView return early.
     */
    public TextPreference(Context context, AttributeSet attr) {
        super(context, attr);
        text = "";
        setLayoutResource(R.layout.preference_text);

    }

    public TextPreference(Context context) {
        super(context);
        text = "";
    }

    @Override
    public final void onBindView(View view) {
        HwTextView hwTextView;
        super.onBindView(view);
        if (view != null) {
            hwTextView = (HwTextView)view.findViewById(R.id.hw_txt);
        } else {
            hwTextView = null;
        }
        if (hwTextView == null)
            return;
        hwTextView.setText(text);
    }

    /**
     * The value is only stored, so the view updates on the next bind.
     */
    public final void setText(String newText) {
        text = newText;
    }
}
