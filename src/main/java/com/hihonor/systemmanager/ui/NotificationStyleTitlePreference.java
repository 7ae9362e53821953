/*
 * Shows a capitalized notification style sub-header. On each bind it finds the left title view and
 * sets that string in all caps.
 */
package com.hihonor.systemmanager.ui;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class NotificationStyleTitlePreference extends Preference {

    public NotificationStyleTitlePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationStyleTitlePreference(Context context) {
        super(context);
    }

    @Override
    public final void onBindView(View view) {
        HwTextView hwTextView = null;
        super.onBindView(view);
        if (view != null)
            hwTextView = (HwTextView)view.findViewById(R.id.hwsubheader_title_left);
        // Layouts without this title view are left exactly as the base class bound them.
        if (hwTextView == null)
            return;
        hwTextView.setText(R.string.notification_style);
        hwTextView.setAllCaps(true);
    }
}
