/*
 * Stand-in for com.hihonor.android.preference.TextArrowPreference (the vendor's preference with a
 * detail text on its end and a summary below the title): a plain android.preference.Preference that
 * shows the detail in its widget frame.
 */
package com.hihonor.android.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TextArrowPreference extends Preference {
    private CharSequence mDetail;

    public TextArrowPreference(Context context) {
        super(context);
    }

    public TextArrowPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextArrowPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDetail(String detail) {
        mDetail = detail;
        notifyChanged();
    }

    public void setNetherSummary(String summary) {
        setSummary(summary);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ViewGroup frame = view.findViewById(android.R.id.widget_frame);
        if (frame == null) {
            return;
        }
        TextView detailView = frame.findViewWithTag(TextArrowPreference.class);
        if (detailView == null) {
            detailView = new TextView(getContext());
            detailView.setTag(TextArrowPreference.class);
            frame.addView(detailView);
        }
        detailView.setText(mDetail);
        frame.setVisibility(mDetail == null ? View.GONE : View.VISIBLE);
    }
}
