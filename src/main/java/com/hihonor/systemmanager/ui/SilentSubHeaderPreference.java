/*
 * Binds the sub-header above the notification channel list. It hides the header's right-hand
 * action area and shows the channel list title in capitals, allowing the title to wrap.
 */
package com.hihonor.systemmanager.ui;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class SilentSubHeaderPreference extends Preference {

    public SilentSubHeaderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SilentSubHeaderPreference(Context context) {
        super(context);
    }

    @Override
    public final void onBindView(View view) {
        HwTextView hwTextView;
        super.onBindView(view);
        if (view != null) {
            hwTextView = (HwTextView)view.findViewById(R.id.hwsubheader_title_left);
        } else {
            hwTextView = null;
        }
        // Everything is skipped when the layout has no left title view, which leaves the header as
        // the base class bound it.
        if (hwTextView != null) {
            // Assumes the right container exists whenever the title does, or setVisibility throws.
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.hwsubheader_action_right_container);
            // hide the right-hand action area of the sub header
            linearLayout.setVisibility(View.GONE);
            // Turning off single-line mode lets a long title wrap onto further lines instead of
            // being cut to one.
            hwTextView.setSingleLine(false);
            hwTextView.setAllCaps(true);
            hwTextView.setText(R.string.notification_manager_app_channel_list_title);
        }
    }
}
