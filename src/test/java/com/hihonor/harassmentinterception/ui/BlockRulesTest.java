package com.hihonor.harassmentinterception.ui;

import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.PDU;
import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.deliverCall;
import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.deliverSms;
import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.openBlockedMessages;
import static org.junit.Assert.assertEquals;

import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import com.hihonor.systemmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rule screens (as the rule settings open them): a switched-on rule blocks calls or messages of unlisted numbers. */
@RunWith(RobolectricTestRunner.class)
public class BlockRulesTest {
    @Test
    public void blockAllCallsSwitchBlocksAnyCaller() throws Exception {
        BlockRulesActivity callRules = Robolectric.buildActivity(BlockRulesActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) callRules.getFragmentManager().findFragmentById(android.R.id.content);
        SwitchPreference blockAll = (SwitchPreference) fragment.findPreference("harass_call_block_all");
        blockAll.getOnPreferenceChangeListener().onPreferenceChange(blockAll, true);

        assertEquals("10010", deliverCall("10010").callFragment.callList.get(0).getPhoneNumber());
    }

    @Test
    public void strangerSwitchBlocksMessagesFromUnknownNumbers() {
        MessageBlockRulesActivity messageActivity = Robolectric.buildActivity(MessageBlockRulesActivity.class).setup().get();
        SubCardMessageFragment card = (SubCardMessageFragment) messageActivity.getFragmentManager()
                .findFragmentById(R.id.harass_single_card_frg_container);
        SwitchPreference stranger = (SwitchPreference) card.findPreference("harass_msg_block_stranger");
        stranger.getOnPreferenceChangeListener().onPreferenceChange(stranger, true);

        deliverSms(PDU);
        assertEquals("How are you?", openBlockedMessages().messageFragment.messages.get(0).getBody());
    }
}
