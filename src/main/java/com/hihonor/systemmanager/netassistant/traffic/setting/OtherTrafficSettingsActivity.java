package com.hihonor.systemmanager.netassistant.traffic.setting;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.TextUtils;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.netassistant.ui.items.CardItem;
import com.hihonor.systemmanager.netassistant.ui.setting.subpreference.AbsPreference;
import com.hihonor.systemmanager.netassistant.ui.setting.subpreference.LeisureTrafficSetPrefer;
import com.hihonor.systemmanager.netassistant.ui.setting.subpreference.NoTrafficAppPrefer;

import app.database.migration.DbContract;
import app.database.migration.SettingsDbManager;
import app.log.HwLog2;

/**
 * The further data settings of one SIM (the IMSI in "key_cyvemex_settings_key"), opened from the
 * plan setup: leisure time and the apps without traffic, each leading to its own screen. The
 * summaries are read again whenever the screen comes back.
 */
public final class OtherTrafficSettingsActivity extends Activity {
    private static final String TAG = "OtherTrafficSettingsActivity";

    /** The card whose settings this screen shows. */
    public String imsi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imsi = getIntent() == null ? null : getIntent().getStringExtra("key_cyvemex_settings_key");
        if (TextUtils.isEmpty(imsi)) {
            HwLog2.warnLog(TAG, "no imsi, finish");
            finish();
            return;
        }
        setTitle(R.string.traffic_other_set);
        if (savedInstanceState == null) {
            OtherSettingsFragment fragment = new OtherSettingsFragment();
            Bundle args = new Bundle();
            args.putString("key_cyvemex_settings_key", imsi);
            fragment.setArguments(args);
            getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    /**
     * Saves a traffic amount typed in a dialog (a number of MB, or of GB when the unit is "GB") as
     * bytes in the card's settings column of that index (DbContract.SETTINGS_COLUMNS, e.g. 12 the
     * month limit), off the main thread.
     */
    public static final class SaveSettingTask extends AsyncTask<Void, Void, Boolean> {
        private final String imsi;
        private final int column;
        private final long bytes;

        public SaveSettingTask(OtherTrafficSettingsActivity activity, int column, float value, String unit) {
            this.imsi = activity.imsi;
            this.column = column;
            this.bytes = (long) (value * ("GB".equals(unit) ? 1.0737418E09F : 1.048576E06F));
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return SettingsDbManager.setSettingColumn(bytes, imsi, DbContract.SETTINGS_COLUMNS[column], true);
        }
    }

    /**
     * The preferences of the screen, each showing the card's setting.
     */
    public static final class OtherSettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Context context = getActivity();
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
            screen.addPreference(new LeisureTrafficSetPrefer(context, null));
            screen.addPreference(new NoTrafficAppPrefer(context, null));
            setPreferenceScreen(screen);
        }

        @Override
        public void onResume() {
            super.onResume();
            CardItem card = new CardItem(getArguments().getString("key_cyvemex_settings_key"));
            PreferenceScreen screen = getPreferenceScreen();
            for (int i = 0; i < screen.getPreferenceCount(); i++) {
                if (screen.getPreference(i) instanceof AbsPreference) {
                    ((AbsPreference) screen.getPreference(i)).setCardItem(card);
                }
            }
        }
    }
}
