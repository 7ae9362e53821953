/*
 * Shows the harassment interception rule preferences inside a blurred toolbar layout. onCreate
 * wraps the preference list in the blur pattern view, loads the preference XML, wraps each entry
 * and routes clicks to preferenceClickHandler and the switch's changes to preferenceChangeHandler,
 * then takes the interception switch off the screen. Configuration changes reapply system UI
 * visibility and the blur mask. onDestroy dismisses the rule dialog and empties the serial
 * executor's queued tasks.
 */
package com.hihonor.harassmentinterception.ui;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import concurrent.SerialExecutor;
import app.preference.TextArrowPreferenceHelper;
import utils.ChannelConfig;
import app.utils.CommonHelper;
import app.utils.HarassmentUtil;
import app.utils.InterceptNotifier;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ListView;
import com.hihonor.harassmentinterception.common.MmsBlockUri;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;

import java.util.concurrent.ExecutorService;

public class RuleSettingsActivity extends RuleSettingsActivityBase
{
    public int blurStyle = -1;
    public HnBlurBasePattern blurPattern;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // Requested before super.onCreate and before any content view, as window features must be.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        CommonHelper.applySystemUiVisibility(this);

        super.onCreate(savedInstanceState);

        ExecutorService executor = HarassmentUtil.executor;
        LayoutInflater from = LayoutInflater.from(this);
        View parentView = from.inflate(R.layout.hn_blurbasepattern_default_layout,
                null);
        // The blur layout, list binding and toolbar are set up only when the inflated root is an
        // HnBlurBasePattern.
        if (parentView instanceof HnBlurBasePattern) {
            HnBlurBasePattern hnBlurBasePattern = (HnBlurBasePattern) parentView;
            View preferenceList = from.inflate(R.layout.layout_prefer_list, null);
            // The preference list is placed inside the pattern so android.R.id.list, the list a
            // PreferenceActivity fills, is found under it.
            hnBlurBasePattern.addView(preferenceList);
            setContentView(parentView);
            HnBlurBasePattern filterPattern = findViewById(R.id.hn_blur_pattern);
            ListView listView = findViewById(android.R.id.list);
            HwToolbar toolbar = findViewById(R.id.hn_blur_toolbar);
            setActionBar(toolbar);
            // The toolbar's current background is taken before the blur callback is attached and
            // handed to ChannelConfig together with the toolbar.
            Drawable originalBackground = toolbar.getBackground();
            // Here we initialize the list with pattern.
            HnPatternHelper.bindListView(listView, filterPattern);
            filterPattern.setBlurCallBack(new ChannelConfig(toolbar, originalBackground));
        }
        HarassmentUtil.initActionBar(this, R.string.harassment_interception_rule_title);

        addPreferencesFromResource(R.xml.interception_settings_preference);
        interceptionRuleTask = new RuleSettingsActivityBase.InterceptionRuleUpdater();

        // Each TextArrowPreferenceHelper wrapper is tied to the preference with the given key and
        // assigned to the field as named.
        interceptionSetting = (SwitchPreference) findPreference("harassment_interceptionsetting");
        blockCountItem = TextArrowPreferenceHelper.wrap(findPreference("call_harassment_rules"));
        summaryItem = TextArrowPreferenceHelper.wrap(findPreference("message_harassment_rules"));
        harassmentCountItem = TextArrowPreferenceHelper.wrap(findPreference("harassment_blacklist_entrance"));
        callRuleCountItem = TextArrowPreferenceHelper.wrap(findPreference("harassment_whitelist_entrance"));
        messageRuleCountItem = TextArrowPreferenceHelper.wrap(findPreference("harassment_keywords_entrance"));
        messageRuleCountItem.updateSummary(getString(R.string.expands_harassment_keywords_setting_des_2));
        notifyRuleItem = TextArrowPreferenceHelper.wrap(findPreference("harassment_notificationsetting"));

        // All wrapped entries share one click handler, which must tell them apart itself.
        interceptionSetting.setOnPreferenceChangeListener(preferenceChangeHandler);
        blockCountItem.setClickListener(preferenceClickHandler);
        summaryItem.setClickListener(preferenceClickHandler);
        harassmentCountItem.setClickListener(preferenceClickHandler);
        callRuleCountItem.setClickListener(preferenceClickHandler);
        messageRuleCountItem.setClickListener(preferenceClickHandler);
        notifyRuleItem.setClickListener(preferenceClickHandler);

        Uri blockUri = MmsBlockUri.MMS_BLOCK_URI;

        PreferenceScreen preferenceScreen = getPreferenceScreen();
        // The switch is removed from the screen after its change listener is attached; the
        // interceptionSetting field still refers to it.
        preferenceScreen.removePreference(interceptionSetting);

        // Obtain blur style.
        blurStyle = InterceptNotifier.getBlurStyle(this);

        // Replace background mask for default screen.
        blurPattern = findViewById(R.id.hn_blur_pattern);
        InterceptNotifier.applyBlurMask(this, blurPattern, blurStyle);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        CommonHelper.applySystemUiVisibility(this);

        // Refresh background blur mask
        InterceptNotifier.applyBlurMask(this, blurPattern, blurStyle);
    }

    @Override
    public final void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not outlive the activity.
        if ((notifyRuleDialog != null) && (notifyRuleDialog.isShowing())) {
            notifyRuleDialog.dismiss();
            notifyRuleDialog = null;
        }

        super.onDestroy();
        SerialExecutor executor = serialExecutor;
        // The queue is cleared while holding the executor's own lock, so the clear does not
        // interleave with other code synchronizing on the same executor.
        synchronized (executor) {
            // Clear the queue.
            executor.tasks.clear();
        }
    }

    @Override
    public final void loadRuleCounts() {
    }

    @Override
    public final void onRulesChanged() {
    }
}
