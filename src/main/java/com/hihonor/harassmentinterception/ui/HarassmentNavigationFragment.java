/*
 * Shows the harassment navigation preferences, with two rule entries and an image preference, and
 * ties its list to a blur pattern found in the hosting window. onCreate builds the preferences;
 * onViewCreated styles the list, finds the pattern, pads the list for it and binds it while the
 * fragment is shown. updateBlurBinding and setUserVisibleHint bind again later, and each of them
 * does nothing until both listView and blurPattern have been set. A configuration change reloads
 * the navigation image.
 */
package com.hihonor.harassmentinterception.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.preference.TextArrowPreferenceHelper;

import com.hihonor.android.widget.ListView;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;

public final class HarassmentNavigationFragment extends PreferenceFragment {
    /**
     * Stays null when no HnBlurBasePattern is found in the root view; every blur step checks for
     * that.
     */
    public HnBlurBasePattern blurPattern;
    public ListView listView;
    public ImagePreference naviPreference;

    public static HarassmentNavigationFragment newInstance() {
        return new HarassmentNavigationFragment();
    }

    /**
     * Reapplies the padding and the list binding, but only while the fragment is neither hidden
     * nor marked invisible to the user.
     */
    public final void updateBlurBinding() {
        if (listView != null && blurPattern != null) {
            if (!isHidden() && getUserVisibleHint()) {
                blurPattern.setPaddingForView(listView);
                HnPatternHelper.bindListView(listView, blurPattern);
            }
        }
    }

    /**
     * Uses the new visibility flag directly and, unlike updateBlurBinding, only binds the list
     * without setting the padding again.
     */
    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (listView != null && blurPattern != null) {
            if (!isHidden() && isVisibleToUser) {
                HnPatternHelper.bindListView(listView, blurPattern);
            }
        }
    }

    /**
     * The image is reloaded so it fits the new configuration; the check covers a preference that
     * was not found in the XML.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (naviPreference != null) {
            this.naviPreference.loadImage();
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.harassment_navigation_prefer);
        // Each rules entry gets a RulesPreferenceClickListener with its own index: 0 for call
        // rules, 1 for message rules.
        TextArrowPreferenceHelper.wrap(findPreference("call_harassment_rules_navi"))
                .setClickListener(new RulesPreferenceClickListener(this, 0));
        TextArrowPreferenceHelper.wrap(findPreference("message_harassment_rules_navi"))
                .setClickListener(new RulesPreferenceClickListener(this, 1));
        naviPreference = (ImagePreference) findPreference("fragment_navi");
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is the fragment's standard preference list with id android.R.id.list;
        // overscroll and dividers are turned off.
        listView = getView().findViewById(android.R.id.list);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setDivider(null);
        View rootView = view.getRootView();
        // The pattern is looked up from the root view rather than the fragment's own view, so it
        // can be part of the hosting layout.
        View pattern = rootView.findViewById(R.id.hn_blur_pattern);

        if (pattern instanceof HnBlurBasePattern) {
            blurPattern = (HnBlurBasePattern) pattern;
            // Padding is set even while hidden, but the binding is left for when the fragment
            // becomes visible.
            blurPattern.setPaddingForView(listView);
            if (!isHidden() && getUserVisibleHint()) {
                HnPatternHelper.bindListView(listView, blurPattern);
            }
        }
    }
}
