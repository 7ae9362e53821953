package com.hihonor.systemmanager.netassistant.ui.setting.subpreference;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.hihonor.systemmanager.netassistant.ui.items.CardItem;

import app.log.HwLog2;

/**
 * Builds the usage-notice settings of the card an activity was opened for (the CardItem in
 * "key_cyvemex_carditem"): the monthly notice, the notice threshold and the roaming notice.
 */
public final class MainCardFactory {
    private MainCardFactory() {
    }

    /**
     * Shows the card's notice settings in the activity and returns the card; null, with nothing
     * shown, when the activity got no card.
     */
    public static CardItem create(Activity activity, String tag) {
        Parcelable extra = activity.getIntent() == null ? null : activity.getIntent().getParcelableExtra("key_cyvemex_carditem");
        if (!(extra instanceof CardItem)) {
            HwLog2.warnLog(tag, "no card item in the intent");
            return null;
        }
        NoticeSettingsFragment fragment = new NoticeSettingsFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_cyvemex_carditem", extra);
        fragment.setArguments(args);
        activity.getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        return (CardItem) extra;
    }

    /**
     * The notice preferences of one card.
     */
    public static final class NoticeSettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Context context = getActivity();
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
            screen.addPreference(new MonthOverLimitNotifyPrefer(context, null));
            screen.addPreference(new NotifyLimitPrefer(context, null));
            screen.addPreference(new RoamingOverLimitNotifyPrefer(context, null));
            setPreferenceScreen(screen);
        }

        @Override
        public void onResume() {
            super.onResume();
            SubPreferenceUtils.setCardItem(getPreferenceScreen(),
                    (CardItem) getArguments().getParcelable("key_cyvemex_carditem"));
        }
    }
}
