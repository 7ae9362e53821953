/*
 * Preference screen with one switch, harass_msg_block_stranger, whose value is kept per card index
 * in operateCard. updateValue fills the switch from BlockOptionUtil.getRules on each resume and
 * whenever the rules content URI reports a change. A user toggle is written under a card-specific
 * key, then InterceptNotifier is told that the rules changed and a statistics event is recorded.
 * operateCard starts at -1 and is set by setOperateCard. It survives recreation through the
 * saved-instance bundle. The observer registered in onCreate is removed in onDestroy.
 */
package com.hihonor.harassmentinterception.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.context2.SystemUtils;
import app.harassment.db.BlockOptionUtil;
import app.stat.StatParams;
import app.utils.HarassmentUtil;
import app.utils.InterceptNotifier;
import com.hihonor.android.widget.ListView;
import com.hihonor.harassmentinterception.db.DbProviderBase;
import com.hihonor.systemmanager.R;
import stat.client.NorleLor;
import app.log2.Logger2;
import welberia.WelbeRiaClient;

public abstract class SubCardMessageFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
    public SwitchPreference blockStrangerPreference;
    /**
     * Its handler runs on the main looper, so onChange, and the updateValue it calls, run on the
     * UI thread.
     */
    public ContentObserver ruleObserver;
    public int operateCard;
    public Handler handler;

    public SubCardMessageFragment() {
        this.operateCard = -1;
        this.handler = new Handler(Looper.getMainLooper());
        // Reloads the switch state whenever the rules provider reports a change.
        this.ruleObserver = new ContentObserver(this.handler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                Logger2.logInfo("SubCardMsgFragment", "onChange: Receive backup end notify, refresh data.");
                SubCardMessageFragment.this.updateValue();
            }
        };
    }

    /**
     * Call this before onResume so the first updateValue reads the intended card; a saved state
     * restored in onCreate overrides this value.
     */
    public final void setOperateCard(int operateCard) {
        this.operateCard = operateCard;
    }

    public final void updateValue() {
        // Times the rule lookup with elapsedRealtime, which wall-clock changes do not affect, and
        // logs the cost in milliseconds.
        long startTime = SystemClock.elapsedRealtime();
        ContentValues rules = BlockOptionUtil.getRules(SystemUtils.appContext);
        long endTime = SystemClock.elapsedRealtime();
        Logger2.logInfoParts("SubCardMsgFragment", "updateValue: Get all rules cost time: ", Long.valueOf(endTime - startTime));
        SwitchPreference switchPreference = this.blockStrangerPreference;
        // Relies on blockStrangerPreference from onCreate; the checked state is looked up in the
        // fetched rules by this card and the switch's key.
        switchPreference.setChecked(BlockOptionUtil.isRuleChecked(this.operateCard, rules, switchPreference.getKey()));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            // getInt returns 0 when the key is absent, so a bundle without operateCard selects
            // card 0, not -1.
            this.operateCard = bundle.getInt("operateCard");
        }
        addPreferencesFromResource(R.xml.harassment_subcard_rules_msg_prefer);
        SwitchPreference switchPreference = (SwitchPreference) findPreference("harass_msg_block_stranger");
        this.blockStrangerPreference = switchPreference;
        switchPreference.setOnPreferenceChangeListener(this);
        // Registered after the switch is assigned, so a notification can never reach updateValue
        // with a null preference; with notifyForDescendants false, changes reported on URIs below
        // this one are not delivered.
        SystemUtils.appContext.getContentResolver().registerContentObserver(DbProviderBase.AUTHORITY_URI, false, this.ruleObserver);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.harassment_ring_listview_preference, viewGroup, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the observer would keep calling
        // updateValue after the fragment is destroyed.
        SystemUtils.appContext.getContentResolver().unregisterContentObserver(this.ruleObserver);
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        int statEventIdByKey;
        String key = preference.getKey();
        // Returning false rejects the change, so a non-Boolean value leaves the switch as it was.
        if (!(obj instanceof Boolean)) {
            Logger2.logDebug("SubCardMsgFragment", "onPreferenceChange: value is not a Boolean.");
            return false;
        }
        boolean checked = ((Boolean) obj).booleanValue();
        Logger2.logInfoParts("SubCardMsgFragment", "onPreferenceChange: User click prefer: ", key, ", checked: ", Boolean.valueOf(checked), ", operateCard: ", Integer.valueOf(this.operateCard));
        Context context = getContext();
        int card = this.operateCard;
        // With no context nothing is stored or announced, yet the statistics event and the true
        // result below still happen.
        if (context == null) {
            Logger2.logWarn("RulesOps", "setSingleRuleChecked: Context is null.");
        } else {
            // The value is stored as "true" or "false" under the key that getCardRuleKey builds
            // from this card and the preference key; notifyRulesChanged is called only after that
            // write.
            WelbeRiaClient.putString(context, BlockOptionUtil.getCardRuleKey(card, key), String.valueOf(checked));
            InterceptNotifier.notifyRulesChanged(context);
        }
        // Only the stranger switch has an event id, 2240; any other key gets -1, which the check
        // below skips. For example, turning the switch on for card 1 sends VAL "1" and SUB "1".
        if ("harass_msg_block_stranger".equals(key)) {
            statEventIdByKey = 2240;
        } else {
            Logger2.logWarn("SubCardMsgFragment", "getStatEventIdByKey: The method called, unknown key: " + key);
            statEventIdByKey = -1;
        }
        if (statEventIdByKey > 0) {
            NorleLor.statEventValues(statEventIdByKey, StatParams.constructParams("VAL", checked ? "1" : "0", "SUB", String.valueOf(this.operateCard)));
        }
        // Returning true lets the switch take the new value.
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        updateValue();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // Stores operateCard so onCreate can read it back when the fragment is recreated.
        bundle.putInt("operateCard", this.operateCard);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ((ListView) getView().findViewById(android.R.id.list)).setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Window insets are applied to the root view only while isDualSimActive reports true.
        if (HarassmentUtil.isDualSimActive()) {
            HarassmentUtil.applyRootWindowInsets(getActivity().getWindow(), view);
        }
    }
}
