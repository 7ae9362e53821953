/*
 * Shows three on/off switches for the call blocking rules and saves each flip straight to the rule
 * store. The fragment reads all rule values once when it is created and sets each switch from the
 * card-1 value for its key. Flipping a switch writes the new value through WelbeRiaClient under
 * the card-1 key and then tells the interception engine that the rules changed. The fragment is
 * added only on first creation, so a recreated activity keeps the one the framework restored.
 */
package com.hihonor.harassmentinterception.ui;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import com.hihonor.library.component.HsmActivity;
import com.hihonor.systemmanager.R;

import app.harassment.db.BlockOptionUtil;
import app.utils.HarassmentUtil;
import app.utils.InterceptNotifier;
import welberia.WelbeRiaClient;

/**
 * The call blocking rules (from the rule settings): block all calls, calls from strangers and
 * calls from unknown (hidden) numbers. Each switch is stored for card 1 and the engine is told
 * that the rules changed.
 */
public class BlockRulesActivity extends HsmActivity {
    /** Switch keys and their titles, in screen order. */
    static final String[] KEYS = {"harass_call_block_all", "harass_call_block_stranger",
            "harass_call_block_unknown"};
    /**
     * Matched to KEYS by index. The loop runs to KEYS.length, so this array must be at least as
     * long or building the screen throws ArrayIndexOutOfBoundsException.
     */
    static final int[] TITLES = {R.string.harassment_block_all_calls, R.string.harassment_block_stranger_calls,
            R.string.harassment_block_unknown_calls};

    @Override
    public boolean isSupportScreenUnspecified() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.harassment_interception_rule_title);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // With saved state the framework has already restored CallRulesFragment, so adding another
        // here would only swap in a fresh copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new CallRulesFragment()).commit();
        }
        HarassmentUtil.setSystemStatusBar(this);
    }

    /** One switch per call rule. */
    public static final class CallRulesFragment extends PreferenceFragment
            implements Preference.OnPreferenceChangeListener {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Context context = getActivity();
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
            // Read once, so changes made elsewhere while this screen is open show up only when the
            // fragment is created again.
            ContentValues rules = BlockOptionUtil.getRules(context.getApplicationContext());
            for (int i = 0; i < KEYS.length; i++) {
                SwitchPreference preference = new SwitchPreference(context);
                preference.setKey(KEYS[i]);
                preference.setTitle(TITLES[i]);
                // The switches do not save to default SharedPreferences, so onPreferenceChange is
                // the only place a change is stored.
                preference.setPersistent(false);
                // Always card slot 1; this screen never reads the settings of any other card.
                preference.setChecked(BlockOptionUtil.isRuleChecked(1, rules, KEYS[i]));
                preference.setOnPreferenceChangeListener(this);
                screen.addPreference(preference);
            }
            setPreferenceScreen(screen);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            // Returning false from onPreferenceChange leaves the switch in its old state, so a
            // value that is not a Boolean is neither shown nor stored.
            if (!(value instanceof Boolean)) {
                return false;
            }
            Context context = getActivity().getApplicationContext();
            // The Boolean is stored as the string "true" or "false", under a key built from card 1
            // and the switch key.
            WelbeRiaClient.putString(context, BlockOptionUtil.getCardRuleKey(1, preference.getKey()),
                    String.valueOf(value));
            // This runs after the store, so the engine sees the new value when it reloads.
            InterceptNotifier.notifyRulesChanged(context);
            // Returning true lets the switch take the new checked state.
            return true;
        }
    }
}
