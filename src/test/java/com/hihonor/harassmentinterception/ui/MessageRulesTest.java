package com.hihonor.harassmentinterception.ui;

import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.PDU;
import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.deliverSms;
import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.openBlockedMessages;
import static org.junit.Assert.assertEquals;

import android.preference.SwitchPreference;

import com.hihonor.systemmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The message rules screen (as the rule settings open it): "block strangers" then blocks an unknown sender. */
@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {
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
