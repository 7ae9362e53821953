/*
 * Builds the plan screen of one card from the CardItem in the hosting activity's intent: plan
 * size, start day, a no-limit switch and a category that leads to the further settings. The size
 * preference and the switch share one PackageSetPreferenceListener. onResume hands the card to the
 * preferences through SubPreferenceUtils, and a click on the further settings opens
 * OtherTrafficSettingsActivity with the card's IMSI. Without a usable CardItem the screen is still
 * built, but nothing is read from the card.
 */
package com.hihonor.systemmanager.netassistant.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.netassistant.traffic.setting.OtherTrafficSettingsActivity;
import com.hihonor.systemmanager.netassistant.ui.items.CardItem;
import com.hihonor.systemmanager.netassistant.ui.setting.subpreference.PackageLimitSetPreference;
import com.hihonor.systemmanager.netassistant.ui.setting.subpreference.StartDayPreference;
import com.hihonor.systemmanager.netassistant.ui.setting.subpreference.SubPreferenceUtils;

import app.log.HwLog2;
import ui.preference.listener.PackageSetPreferenceListener;

/**
 * The data plan of one SIM (the CardItem in "key_cyvemex_carditem"): plan size, start day and the
 * no-limit switch; the further settings are offered once a plan size is set.
 */
public class PackageSetFragment extends PreferenceFragment {
    public static final int DEFAULT_VALUE = 0;

    public CardItem cardItem;
    public PackageLimitSetPreference limitPreference;
    public SwitchPreference noLimitSwitch;
    public PreferenceCategory otherSettingCategory;
    public Preference otherSettingPreference;
    public final PackageSetPreferenceListener listener = new PackageSetPreferenceListener(this, 1);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        Parcelable extra = activity.getIntent() == null ? null : activity.getIntent().getParcelableExtra("key_cyvemex_carditem");
        // No extra, or an extra that is not a CardItem, leaves cardItem null.
        cardItem = extra instanceof CardItem ? (CardItem) extra : null;
        Context context = activity;
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        limitPreference = new PackageLimitSetPreference(context, null);
        limitPreference.setOnPreferenceChangeListener(listener);
        screen.addPreference(limitPreference);
        screen.addPreference(new StartDayPreference(context, null));
        noLimitSwitch = new SwitchPreference(context);
        noLimitSwitch.setTitle(R.string.traffic_package_no_limit);
        noLimitSwitch.setOnPreferenceChangeListener(listener);
        screen.addPreference(noLimitSwitch);
        otherSettingCategory = new PreferenceCategory(context);
        otherSettingPreference = new Preference(context);
        otherSettingPreference.setTitle(R.string.traffic_other_set);
        otherSettingPreference.setOnPreferenceClickListener(preference -> openOtherSettings());
        // The screen is set before the category joins it, and the category joins before its entry
        // is added, because a preference group outside a hierarchy has no preference manager for
        // its children.
        setPreferenceScreen(screen);
        screen.addPreference(otherSettingCategory);
        otherSettingCategory.addPreference(otherSettingPreference);
        if (cardItem == null) {
            HwLog2.warnLog("PackageSetFragment", "no card item");
            return;
        }
        // Only status 1 turns the switch on, so -1 for an unset card leaves it off.
        noLimitSwitch.setChecked(cardItem.getSettingNoLimitStatus() == 1);
        // The further settings are offered only once the card has a plan size.
        if (cardItem.getPackageFlowLimit() < 0) {
            // A size of -1 means unset; a size of 0 counts as set and keeps the category.
            screen.removePreference(otherSettingCategory);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SubPreferenceUtils.setCardItem(getPreferenceScreen(), cardItem);
        // The category is also handed over on its own, because after the removal in onCreate it is
        // no longer part of the screen.
        SubPreferenceUtils.setCardItem(otherSettingCategory, cardItem);
    }

    private boolean openOtherSettings() {
        if (cardItem == null) {
            // Returning true marks the click as handled even when no screen opens.
            return true;
        }
        Intent intent = new Intent(getActivity(), OtherTrafficSettingsActivity.class);
        // The next screen gets only the IMSI and builds its own CardItem from it.
        intent.putExtra("key_cyvemex_settings_key", cardItem.getImsi());
        startActivity(intent);
        return true;
    }

    /**
     * The screen that shows the fragment.
     */
    public static final class PackageSetActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setTitle(R.string.net_assistant_packageflow_limit);
            // The fragment reads its card from this activity's intent, so that intent must carry
            // key_cyvemex_carditem.
            if (savedInstanceState == null) {
                getFragmentManager().beginTransaction().replace(android.R.id.content, new PackageSetFragment()).commit();
            }
        }
    }
}
