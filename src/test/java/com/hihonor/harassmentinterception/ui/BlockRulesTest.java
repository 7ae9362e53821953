package com.hihonor.harassmentinterception.ui;

import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.PDU;
import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.deliverCall;
import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.deliverSms;
import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.openBlockedMessages;
import static com.hihonor.harassmentinterception.ui.ListRemovalTest.layOut;
import static com.hihonor.harassmentinterception.ui.ListRemovalTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.widget.ListView;

import com.hihonor.systemmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rule screens, entered from the blocking screen's rules menu and the rule settings: a switched-on rule
 *  blocks calls or messages of unlisted numbers. */
@RunWith(RobolectricTestRunner.class)
public class BlockRulesTest {
    @Test
    public void blockAllCallsSwitchBlocksAnyCaller() throws Exception {
        BlockRulesActivity callRules = openFromRuleSettings("call_harassment_rules", BlockRulesActivity.class);
        PreferenceFragment fragment = (PreferenceFragment) callRules.getFragmentManager().findFragmentById(android.R.id.content);
        SwitchPreference blockAll = (SwitchPreference) fragment.findPreference("harass_call_block_all");
        blockAll.getOnPreferenceChangeListener().onPreferenceChange(blockAll, true);

        assertEquals("10010", deliverCall("10010").callFragment.callList.get(0).getPhoneNumber());
    }

    @Test
    public void strangerSwitchBlocksMessagesFromUnknownNumbers() {
        MessageBlockRulesActivity messageActivity = openFromRuleSettings("message_harassment_rules", MessageBlockRulesActivity.class);
        SubCardMessageFragment card = (SubCardMessageFragment) messageActivity.getFragmentManager()
                .findFragmentById(R.id.harass_single_card_frg_container);
        SwitchPreference stranger = (SwitchPreference) card.findPreference("harass_msg_block_stranger");
        stranger.getOnPreferenceChangeListener().onPreferenceChange(stranger, true);

        deliverSms(PDU);
        assertEquals("How are you?", openBlockedMessages().messageFragment.messages.get(0).getBody());
    }

    private static <T extends Activity> T openFromRuleSettings(String key, Class<T> screen) {
        InterceptionActivity blocking = Robolectric.buildActivity(InterceptionActivity.class).setup().get();
        shadowOf(blocking).clickMenuItem(R.id.menu_interception_role);
        Intent rules = shadowOf(blocking).getNextStartedActivity();
        RuleSettingsActivity settings = Robolectric.buildActivity(RuleSettingsActivity.class, rules).setup().get();
        assertSame(settings.blurPattern, settings.findViewById(R.id.hn_blur_toolbar).getParent());
        Preference entry = settings.findPreference(key);
        layOut(settings);
        ListView rows = settings.getListView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getItemAtPosition(rows.getFirstVisiblePosition() + i) == entry) {
                tap(settings, rows.getChildAt(i));
            }
        }
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }
}
