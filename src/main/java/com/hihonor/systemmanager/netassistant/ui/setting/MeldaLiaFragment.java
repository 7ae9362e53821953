/*
 * Builds one preference category for each SIM card the subscription manager reports, titled with
 * the card's operator and holding two entries: the plan and the usage notices. For each card it
 * first asks SettingsDbManager for the card's settings row, then wraps the IMSI in a CardItem kept
 * in a TrafficItemHolder. The click listeners of both entries get that holder and are told apart
 * by 0 for the plan and 1 for the notices. MeldaLiaActivity only hosts the fragment.
 */
package com.hihonor.systemmanager.netassistant.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.hihonor.cyvemex.common.SimCardSettingsInfo;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.comm.simcard.HsmSubscriptionManager;
import com.hihonor.systemmanager.netassistant.ui.items.CardItem;

import app.database.migration.InitSimCardSettings;
import app.database.migration.SettingsDbManager;
import ui.preference.listener.MeldaLiaClickListener;

import java.util.ArrayList;

/**
 * The data plan settings of the SIM cards: for each card with an IMSI, its plan (PackageSetActivity)
 * and its usage notices (OverLimitNotifyActivity).
 */
public class MeldaLiaFragment extends PreferenceFragment {
    /**
     * The number of cards found in onCreate.
     */
    public int cardCount;
    /**
     * One holder for each card, in the order of the subscription list.
     */
    public final ArrayList<TrafficItemHolder> holders = new ArrayList<>();

    /**
     * One card of the screen: its settings and its number (1 for the first card), which names it in the
     * usage notices' title where there are several cards.
     */
    public static final class TrafficItemHolder {
        public final MeldaLiaFragment fragment;
        public final CardItem cardItem;
        /**
         * For example, with two cards the holders carry 1 and 2.
         */
        public final int index;

        public TrafficItemHolder(MeldaLiaFragment fragment, CardItem cardItem, int index) {
            this.fragment = fragment;
            this.cardItem = cardItem;
            this.index = index;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getActivity();
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        // The screen is set before it is filled, and each category is added to it before its
        // entries, so every group is already in the hierarchy when its children arrive.
        setPreferenceScreen(screen);
        ArrayList<HsmSubscriptionManager.HsmSubInfo> cards = HsmSubscriptionManager.getSubInfoList();
        cardCount = cards.size();
        // With no cards the screen stays empty.
        for (int index = 0; index < cards.size(); index++) {
            HsmSubscriptionManager.HsmSubInfo info = cards.get(index);
            // A card seen for the first time gets its settings row with the defaults.
            SettingsDbManager.INSTANCE.querySettingRow(info.getImsi(),
                    new InitSimCardSettings(new SimCardSettingsInfo(info.getImsi()), info.getImsi()));
            TrafficItemHolder holder = new TrafficItemHolder(this, new CardItem(info.getImsi()), index + 1);
            holders.add(holder);
            PreferenceCategory category = new PreferenceCategory(context);
            CharSequence operator = info.getOperatorName();
            // A card without an operator name gets the generic SIM name.
            category.setTitle(operator != null ? operator : getString(R.string.cyvemex_sim_card_operatorname));
            screen.addPreference(category);
            Preference plan = new Preference(context);
            plan.setTitle(R.string.net_assistant_packageflow_limit);
            plan.setOnPreferenceClickListener(new MeldaLiaClickListener(holder, 0));
            category.addPreference(plan);
            Preference notices = new Preference(context);
            notices.setTitle(R.string.net_assistant_setting_traffic_month_title);
            notices.setOnPreferenceClickListener(new MeldaLiaClickListener(holder, 1));
            category.addPreference(notices);
        }
    }

    /**
     * The screen that shows the fragment.
     */
    public static final class MeldaLiaActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setTitle(R.string.net_assistant_packageflow_limit);
            // After a restore the fragment manager brings back the old fragment, so a new one is
            // added only on a first start.
            if (savedInstanceState == null) {
                getFragmentManager().beginTransaction().replace(android.R.id.content, new MeldaLiaFragment()).commit();
            }
        }
    }
}
