package app.harassment.db;

import android.content.ContentValues;
import android.content.Context;

import com.hihonor.library.welberia.ValuePair;

import java.util.ArrayList;

import welberia.WelbeRiaClient;

/**
 * The blocking switches per SIM card, stored as "true"/"false" strings in the settings provider.
 * Card 1 uses the bare key, card 2 the key with "_card2"; with the dual-card setting off, card 1's
 * switches apply to both cards.
 */
public final class BlockOptionUtil {
    public static final String KEY_DUAL_CARD_MESSAGE = "harass_dual_card_message_set";

    /** Every switch of the rule screens. */
    public static final String[] RULE_KEYS = {"harass_call_block_all", "harass_call_block_stranger",
            "harass_call_block_unknown", "harass_msg_block_stranger"};

    private BlockOptionUtil() {
    }

    /** The stored key of a switch for a card (1 or 2). */
    public static String getCardRuleKey(int card, String key) {
        return card == 2 ? key + "_card2" : key;
    }

    /** All switches of both cards, plus the dual-card setting; missing ones read "false". */
    public static ContentValues getRules(Context context) {
        ArrayList<ValuePair> pairs = new ArrayList<>(RULE_KEYS.length * 2 + 1);
        for (String key : RULE_KEYS) {
            pairs.add(new ValuePair(getCardRuleKey(1, key), false));
            pairs.add(new ValuePair(getCardRuleKey(2, key), false));
        }
        pairs.add(new ValuePair(KEY_DUAL_CARD_MESSAGE, false));
        return WelbeRiaClient.getBulkValues(context, pairs);
    }

    /** Whether the switch is on for the card; card 2 follows card 1 unless the dual-card setting is on. */
    public static boolean isRuleChecked(int card, ContentValues rules, String key) {
        if (rules == null || key == null) {
            return false;
        }
        int effectiveCard = card == 2 && Boolean.parseBoolean(rules.getAsString(KEY_DUAL_CARD_MESSAGE)) ? 2 : 1;
        return Boolean.parseBoolean(rules.getAsString(getCardRuleKey(effectiveCard, key)));
    }

    /** Whether a rule factory builds its rule: the switch key is on for the rule's card. */
    public static boolean shouldBlock(int ruleId, ContentValues options, String key) {
        return isRuleChecked(ruleId, options, key);
    }

    public static boolean isOptionEnabled(int ruleId, ContentValues options, String key) {
        return isRuleChecked(ruleId, options, key);
    }

    public static void setDualCardMessageEnabled(Context context, boolean enabled) {
        WelbeRiaClient.putString(context, KEY_DUAL_CARD_MESSAGE, String.valueOf(enabled));
    }
}
