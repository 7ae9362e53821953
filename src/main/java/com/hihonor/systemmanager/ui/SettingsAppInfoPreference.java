/*
 * Binds an app info row: the icon view always shows the app's launcher icon, and the title and
 * summary views show appTitle and appSummary. Each view is looked up by id and skipped when it is
 * absent.
 */
package com.hihonor.systemmanager.ui;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class SettingsAppInfoPreference extends Preference {

    /**
     * Read only in onBindView, so a new value shows on the next bind.
     */
    public String appSummary;

    public String appTitle;

    public SettingsAppInfoPreference(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public SettingsAppInfoPreference(Context context) {
        super(context);
    }

    @Override
    public final void onBindView(final View view) {
        super.onBindView(view);
        AppCompatImageView appCompatImageView = null;
        // The found view is cast to HwImageView, so the layout's icon view must be of that type.
        if (view != null && (appCompatImageView = (HwImageView)view.findViewById(R.id.icon)) != null)
            appCompatImageView.setImageResource(R.drawable.ic_launcher);
        TextView titleView = null;
        if (view != null)
            titleView = (HwTextView)view.findViewById(R.id.title);
        if (titleView != null)
            titleView.setText(appTitle);
        TextView summaryView = null;
        if (view != null)
            summaryView = (HwTextView)view.findViewById(R.id.summary);
        if (summaryView != null)
            summaryView.setText(appSummary);
    }
}
