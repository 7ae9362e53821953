/*
 * Shows the message blocking rules screen in one of two layouts. When the device supports dual
 * cards and has a SIM, initPageView builds a switch and two tabs, one per card slot. Each tab is
 * titled with that slot's formatted phone number when it is known, and a "no card" text otherwise.
 * onResume reads the stored dual-card message setting, sets the switch without firing its
 * listener, and shows or hides the tabs to match. Otherwise the dual-card message setting is
 * written as false and a single fragment for card 1 fills the single-card container.
 */
package com.hihonor.harassmentinterception.ui;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.feature2.ScreenUtilsKt;
import app.harassment.db.BlockOptionUtil;
import app.utils.HarassmentUtil;
import com.hihonor.android.widget.SubTabWidget;
import com.hihonor.harassmentinterception.widget.CustomViewPager;
import com.hihonor.library.component.HsmActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.comm.simcard.HsmSubscriptionManager;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import hihonor.support.v13.app.SubTabFragmentPagerAdapter;
import display.WindowUtils;
import phonenumber.NumberFormatter;
import switches.SwitchItemHolder;
import welberia.WelbeRiaClient;
import hi.SystemUtilsKt;

import java.util.Locale;

import app.log2.Logger2;
/**
  * This class displays the sms blocking rules when the system is single\dual card.
  *
  */
public class MessageBlockRulesActivity extends HsmActivity {
    private final static String TAG = "MessageBlockRulesActivity";

    public CustomViewPager mViewPager;

    public LinearLayout dualCardContainer;

    public LinearLayout singleCardContainer;

    /**
     * Stays null in the single-card layout; onResume checks for this before using it.
     */
    public SwitchItemHolder dualCardSwitcher;

    /**
     * Set in onCreate; together with supportsDualCard it picks the layout and decides whether
     * onResume does anything.
     */
    public boolean hasSimCard = true;

    public boolean supportsDualCard = true;

    /**
     * Fragments for card 1 and card 2, created only in the dual-card layout.
     */
    public SubCardMessageFragmentImpl cardOneFragment;

    public SubCardMessageFragmentImpl cardTwoFragment;

    public SubTabWidget subTabWidget;

    /**
     * Index of the default tab.
     */
    public static final int DEFAULT_TAB = 0;

    public CheckedChangeListener cardSwitchListener;

    public MessageBlockRulesActivity() {
        // Created in the constructor so it exists before initPageView attaches it to the switch.
        cardSwitchListener = new CheckedChangeListener(1, this);
    }

    /**
     * Displays the rules switch controlling sms blocking on whether the system has two card
     * On the upper part of the settings screen, and sets up one tab per card.
     *
     */
    private void initPageView() {
        ViewGroup rulesSwitcherItem = findViewById(R.id.duacardset);

        // HWID_TEXT_1
        TextView textView = (HwTextView) rulesSwitcherItem.findViewById(34603077);
        // When the lookup by id fails, the first text view found by ScreenUtilsKt.findTextView is
        // used; if that also fails, the title is left unset.
        if (textView == null) {
            Logger2.error(TAG, "initPageView: Can not find text view with id HWID_TEXT_1.");
            textView = ScreenUtilsKt.findTextView(rulesSwitcherItem);
        }

        if (textView != null) {
            textView.setText(R.string.harassment_dualcardset_title);
            // Multi-line, so a long title wraps instead of being cut off.
            textView.setSingleLine(false);
        }
        HwSwitch switcher = rulesSwitcherItem.findViewById(R.id.switcher);
        dualCardSwitcher = new SwitchItemHolder(rulesSwitcherItem, switcher);
        dualCardSwitcher.setCheckedListener(this.cardSwitchListener);
        // Only the switch itself reacts to touch; the row around it does not.
        rulesSwitcherItem.setClickable(false);

        mViewPager = findViewById(R.id.view_pager);
        SubTabWidget rulesSubTabWidget = findViewById(R.id.subTab_layout);

        cardOneFragment = new SubCardMessageFragmentImpl();
        cardOneFragment.setOperateCard(1);
        // Slot 0 belongs to card 1; its number is formatted only when HsmSubscriptionManager
        // returns one.
        int subIdOne = SystemUtilsKt.getSubIdForSlot(0);
        String phoneNumberOne = HsmSubscriptionManager.getPhoneNumber(subIdOne);
        if (phoneNumberOne != null) {
            phoneNumberOne = NumberFormatter.Holder.INSTANCE.format(subIdOne, phoneNumberOne);
        }
        // A "no card" tab is built first and replaced by a tab titled with the number when one is
        // known. Each variant gets its own sub tab id.
        SubTabWidget.SubTab rulesSubTabOne = rulesSubTabWidget.newSubTab(
                getString(R.string.harassment_cardtab1_nocard));
        SubTabFragmentPagerAdapter manager = new SubTabFragmentPagerAdapter(this, mViewPager, rulesSubTabWidget);

        if (phoneNumberOne != null) {
            String titleOne = String.format(Locale.ROOT, getString(R.string.harassment_cardtab1_info),
                    phoneNumberOne);
            rulesSubTabOne = rulesSubTabWidget.newSubTab(titleOne);
            rulesSubTabOne.setSubTabId(R.id.systemmanager_harassment_cardtab1_info);
        } else {
            rulesSubTabOne.setSubTabId(R.id.systemmanager_harassment_cardtab1_nocard);
        }
        manager.a(rulesSubTabOne, cardOneFragment, null, true);

        cardTwoFragment = new SubCardMessageFragmentImpl();
        cardTwoFragment.setOperateCard(2);
        int subIdTwo = SystemUtilsKt.getSubIdForSlot(1);
        String phoneNumberTwo = HsmSubscriptionManager.getPhoneNumber(subIdTwo);
        if (phoneNumberTwo != null) {
            phoneNumberTwo = NumberFormatter.Holder.INSTANCE.format(subIdTwo, phoneNumberTwo);
        }
        SubTabWidget.SubTab rulesSubTabTwo = rulesSubTabWidget.newSubTab(
                getString(R.string.harassment_cardtab2_nocard));
        if (phoneNumberTwo != null) {
            String titleTwo = String.format(Locale.ROOT, getString(R.string.harassment_cardtab2_info),
                    phoneNumberTwo);
            rulesSubTabTwo = rulesSubTabWidget.newSubTab(titleTwo);
            rulesSubTabTwo.setSubTabId(R.id.systemmanager_harassment_cardtab2_info);
        } else {
            rulesSubTabTwo.setSubTabId(R.id.systemmanager_harassment_cardtab2_nocard);
        }
        // Card 2's tab is added with false where card 1's was added with true.
        manager.a(rulesSubTabTwo, cardTwoFragment, null, false);
        subTabWidget = rulesSubTabWidget;
        Intent intent = getIntent();
        // A "key_card" extra of 2 opens the second page (index 1); a missing intent, a missing
        // extra (default 1) or any other value opens page 0.
        mViewPager.setCurrentItem(intent != null && intent.getIntExtra("key_card", 1) == 2 ? 1 : 0);
    }

    /**
     * When disabled, the tabs are hidden, swiping is locked and the pager jumps to page 0 without
     * animation, so only card 1's rules can be reached.
     */
    public final void setDualCardPanelEnabled(boolean enabled) {
        subTabWidget.setVisibility(enabled ? View.VISIBLE : View.GONE);
        mViewPager.setScrollEnable(enabled);
        if (!enabled) {
            mViewPager.setCurrentItem(0, false);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window and activity setup runs only when WindowUtils.isEnabled is set.
        if (WindowUtils.isEnabled) {
            WindowUtils.setupWindow(this.getWindow());
            WindowUtils.setupActivity(this);
        }

        setTitle(R.string.expands_harassment_interception_message_roles);
        setContentView(R.layout.interception_block_rules);

        hasSimCard = HsmSubscriptionManager.hasSimCard();
        supportsDualCard = HsmSubscriptionManager.isDualCardSupported();
        singleCardContainer = findViewById(R.id.harass_single_card_frg_container);
        dualCardContainer = findViewById(R.id.harass_dual_card_frg_container);
        Logger2.info(TAG, "onCreate: Phone support dual card: ", supportsDualCard);
        // The dual layout needs both dual-card support and a SIM card; all other cases use the
        // single layout.
        if (supportsDualCard && hasSimCard) {
            dualCardContainer.setVisibility(View.VISIBLE);
            initPageView();
        } else {
            SubCardMessageFragment singleCardFragment = new SubCardMessageFragmentImpl();
            singleCardFragment.operateCard = 1;

            // In the single layout, the dual-card message setting is written as false.
            BlockOptionUtil.setDualCardMessageEnabled(getApplicationContext(), false);
            this.getFragmentManager().beginTransaction()
                    .replace(R.id.harass_single_card_frg_container, singleCardFragment)
                    .commit();
            singleCardContainer.setVisibility(View.VISIBLE);
        }

        HarassmentUtil.setSystemStatusBar(this);
    }

    // If support dual card, check if the dual card switch is turned on
    @Override
    public final void onResume() {
        super.onResume();

        // Only the dual layout has a switch and tabs to sync.
        if (supportsDualCard && hasSimCard) {
            Application context = this.getApplication();
            boolean isDualCardMessageSet = false;

            if (context == null) {
                Logger2.error("RulesOps", "getDualCardMessageSetting: Context is null.");
            } else {
                // The value is stored as a string with "false" as the default; parseBoolean
                // returns true only for "true", ignoring case. With a null application, the value
                // stays false.
                String dcms = WelbeRiaClient.getString(context, "harass_dual_card_message_set", Boolean.toString(false));
                isDualCardMessageSet = Boolean.parseBoolean(dcms);
            }

            SwitchItemHolder itemHolder = dualCardSwitcher;
            if (null == itemHolder) {
                Logger2.warn(TAG, "onResume: mDualCardSwitcher is null, return.");
                return;
            }

            CompoundButton switchView = itemHolder.switchView;
            if (null != switchView) {
                // The listener is detached while the stored value is applied, so this programmatic
                // change does not run it; it is then reattached.
                switchView.setOnCheckedChangeListener(null);
                switchView.setChecked(isDualCardMessageSet);
                switchView.setOnCheckedChangeListener(itemHolder.checkedListener);
            }
            // The tab panel follows the stored setting even when the switch view is null.
            setDualCardPanelEnabled(isDualCardMessageSet);
        }
    }

    @Override
    public final boolean isSupportScreenUnspecified() {
        return false;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the status bar styling after a configuration change.
        HarassmentUtil.setSystemStatusBar(this);
    }
}
