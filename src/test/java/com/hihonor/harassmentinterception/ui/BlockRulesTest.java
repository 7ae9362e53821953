/*
 * Robolectric tests that reach the rule screens the way a user does, switch a rule and then check
 * what gets blocked or notified. tapRuleSetting opens InterceptionActivity, selects its rules menu
 * item, builds RuleSettingsActivity from the recorded intent, lays it out and taps the row whose
 * preference has the given key. openFromRuleSettings then checks and builds the screen that this
 * tap started. A rule is switched either by calling the switch's change listener or by tapping its
 * laid-out row. After that, InterceptionEngineTest's helpers deliver a call, SMS or MMS, and the
 * test reads the blocked lists or counts notifications.
 */
package com.hihonor.harassmentinterception.ui;

import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.PDU;
import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.deliverCall;
import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.deliverMms;
import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.deliverSms;
import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.freshBlockingDatabase;
import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.openBlockedMessages;
import static com.hihonor.harassmentinterception.ui.ListRemovalTest.assertNoBlankText;
import static com.hihonor.harassmentinterception.ui.ListRemovalTest.await;
import static com.hihonor.harassmentinterception.ui.ListRemovalTest.layOut;
import static com.hihonor.harassmentinterception.ui.ListRemovalTest.tap;
import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.barTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.SimInput;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import app.harassment.db.DbAdapter;
import app.utils.InterceptNotifier;

/** The rule screens, entered from the blocking screen's rules menu and the rule settings: a switched-on rule
 *  blocks calls or messages of unlisted numbers; the notify choice decides which blocks are notified. */
@RunWith(RobolectricTestRunner.class)
public class BlockRulesTest {
    /**
     * The providers hold the rules' switches as well as the block list, so remaking them first
     * starts every rule from its default.
     */
    @Before
    public void freshDatabase() {
        freshBlockingDatabase();
    }

    @Test
    public void blockAllCallsSwitchBlocksAnyCaller() throws Exception {
        BlockRulesActivity callRules = openFromRuleSettings("call_harassment_rules", BlockRulesActivity.class);
        assertEquals(callRules.getString(R.string.harassment_interception_rule_title), barTitle(callRules));
        PreferenceFragment fragment = (PreferenceFragment) callRules.getFragmentManager().findFragmentById(android.R.id.content);
        SwitchPreference blockAll = (SwitchPreference) fragment.findPreference("harass_call_block_all");
        // Calling the change listener with true runs the code that stores the rule without a tap;
        // the switch's own checked state is not set by this call.
        blockAll.getOnPreferenceChangeListener().onPreferenceChange(blockAll, true);

        // 10010 is on no block list, so its appearing in the blocked calls shows that the
        // block-all rule caught it.
        assertEquals("10010", deliverCall("10010").callFragment.callList.get(0).getPhoneNumber());
    }

    /** The unknown-numbers switch, tapped on the laid-out page, blocks a caller who hides the number, listed as Unknown; a caller with a number rings through. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void unknownNumbersSwitchBlocksHiddenCallerListedAsUnknown() throws Exception {
        BlockRulesActivity callRules = openFromRuleSettings("call_harassment_rules", BlockRulesActivity.class);
        layOut(callRules);
        ListView rows = callRules.findViewById(android.R.id.list);
        // Child 2 matches position 2 only because the freshly laid-out list is not scrolled; the
        // next line checks that this position holds a SwitchPreference that is now on.
        tap(callRules, rows.getChildAt(2));
        assertTrue(((SwitchPreference) rows.getItemAtPosition(2)).isChecked());

        // A caller with a number must still ring through under this rule, so its blocked list
        // stays empty.
        assertTrue(deliverCall("10010").callFragment.callList.isEmpty());
        // An empty number is delivered as the caller who hides the number.
        InterceptionActivity blocked = deliverCall("");
        CallInterceptFragment calls = blocked.callFragment;
        assertEquals(1, calls.callList.size());
        layOut(blocked);
        assertNoBlankText(calls.listView);
        assertEquals("Unknown", ((TextView) calls.listView.getChildAt(0).findViewById(R.id.call_contactInfo)).getText().toString());
    }

    @Test
    public void strangerSwitchBlocksMessagesFromUnknownNumbers() throws Exception {
        MessageBlockRulesActivity messageActivity = openFromRuleSettings("message_harassment_rules", MessageBlockRulesActivity.class);
        assertEquals(messageActivity.getString(R.string.expands_harassment_interception_message_roles), barTitle(messageActivity));
        // The page shows one card's rules in this container.
        SubCardMessageFragment card = (SubCardMessageFragment) messageActivity.getFragmentManager()
                .findFragmentById(R.id.harass_single_card_frg_container);
        layOut(messageActivity);
        // The check needs layout first, because an unmeasured view has height 0.
        assertTrue("the card's rules take the page", card.getView().isShown() && card.getView().getHeight() > 0);
        SwitchPreference stranger = (SwitchPreference) card.findPreference("harass_msg_block_stranger");
        stranger.getOnPreferenceChangeListener().onPreferenceChange(stranger, true);

        // The PDU's sender is not on the block list here, so only the stranger rule can block it.
        deliverSms(PDU);
        assertEquals("How are you?", openBlockedMessages().messageFragment.messages.get(0).getBody());
    }

    /** With each SIM's own message rules switched on, SIM 2's stranger switch blocks a stranger's message to SIM 2. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void secondSimsStrangerSwitchBlocksMessagesToThatSim() throws Exception {
        MessageBlockRulesActivity rules = openEachSimsMessageRules();
        // Tapping the second tab brings SIM 2's card forward; layout follows so that card's
        // fragment has its views before its switch is read.
        tap(rules, rules.subTabWidget.getChildAt(1));
        layOut(rules);
        SwitchPreference stranger = (SwitchPreference) rules.cardTwoFragment.findPreference("harass_msg_block_stranger");
        stranger.getOnPreferenceChangeListener().onPreferenceChange(stranger, true);

        // SUB_ID + 1 is passed as SIM 2's subscription, which is where the switched-on rule
        // applies.
        deliverSms(PDU, SimInput.SUB_ID + 1);
        assertEquals("How are you?", openBlockedMessages().messageFragment.messages.get(0).getBody());
    }

    /** SIM 1's own stranger switch blocks a stranger's MMS to SIM 1 while SIM 2's is off. */
    @Test
    public void firstSimsStrangerSwitchBlocksMmsToThatSim() throws Exception {
        MessageBlockRulesActivity rules = openEachSimsMessageRules();
        SwitchPreference stranger = (SwitchPreference) rules.cardOneFragment.findPreference("harass_msg_block_stranger");
        stranger.getOnPreferenceChangeListener().onPreferenceChange(stranger, true);

        // The MMS comes from a number on no block list, received on SIM 1's subscription, so only
        // SIM 1's stranger switch can block it.
        deliverMms(SimInput.SUB_ID);
        assertEquals(1, openBlockedMessages().messageFragment.messages.size());
    }

    /** With two SIMs, the message rules page with its switch for each SIM's own rules tapped on. */
    private static MessageBlockRulesActivity openEachSimsMessageRules() {
        // Two SIMs are inserted and the phone count is set to 2 before the page is built, so the
        // page is made for two SIMs.
        SimInput.insert("460001234567890", "460001234567891");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setPhoneCount(2);
        MessageBlockRulesActivity rules = openFromRuleSettings("message_harassment_rules", MessageBlockRulesActivity.class);
        layOut(rules);
        // This tap turns on separate rules for each SIM, which gives the page its two card
        // fragments and the tab widget.
        tap(rules, rules.dualCardSwitcher.switchView);
        return rules;
    }

    @Test
    public void callsOnlyNotifiesBlockedCallsButNotMessages() throws Exception {
        // This row opens a dialog of notify choices instead of starting another screen.
        RuleSettingsActivity settings = tapRuleSetting("harassment_notificationsetting");
        AlertDialog choices = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        layOut(choices);
        shadowOf(choices).clickOnItem(1);
        // The choice is stored asynchronously; waiting until getNotifyRule reads 1 makes sure it
        // is in place before anything is delivered.
        await(() -> InterceptNotifier.getNotifyRule(settings) == 1);
        // Both senders are blocked, so the two deliveries differ only in whether their block is
        // notified.
        DbAdapter.addPhonesToBlockList(settings, new ArrayList<>(Arrays.asList("+31641600986", "10086")));
        NotificationManager notifications = settings.getSystemService(NotificationManager.class);

        deliverSms(PDU);
        // The SMS is blocked but adds no notification; the blocked call then brings the count to
        // exactly 1.
        assertEquals(0, shadowOf(notifications).size());
        deliverCall("10086");
        assertEquals(1, shadowOf(notifications).size());
    }

    private static <T extends Activity> T openFromRuleSettings(String key, Class<T> screen) {
        RuleSettingsActivity settings = tapRuleSetting(key);
        Intent next = shadowOf(settings).getNextStartedActivity();
        // A wrong row or key fails here; if no row was tapped at all, next is null and the line
        // throws instead.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Opens the rule settings from the blocking screen's menu, lays them out at phone size and taps the row. */
    private static RuleSettingsActivity tapRuleSetting(String key) {
        InterceptionActivity blocking = Robolectric.buildActivity(InterceptionActivity.class).setup().get();
        shadowOf(blocking).clickMenuItem(R.id.menu_interception_role);
        Intent rules = shadowOf(blocking).getNextStartedActivity();
        RuleSettingsActivity settings = Robolectric.buildActivity(RuleSettingsActivity.class, rules).setup().get();
        // The toolbar must sit directly inside blurPattern.
        assertSame(settings.blurPattern, settings.findViewById(R.id.hn_blur_toolbar).getParent());
        // The entry is found before layout and then matched by identity against the adapter's
        // items.
        Preference entry = settings.findPreference(key);
        layOut(settings);
        ListView rows = settings.getListView();
        // Only the rows now on screen are searched, with positions offset by the first visible
        // one; a key whose row is off screen is never tapped.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getItemAtPosition(rows.getFirstVisiblePosition() + i) == entry) {
                tap(settings, rows.getChildAt(i));
            }
        }
        return settings;
    }
}
