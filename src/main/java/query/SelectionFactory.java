package query;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import app.db.query.SelectionBuilder;

/**
 * Builds the selection that finds a phone number in a list table: a number of 7 digits or more is
 * matched by its last 11 digits as a suffix (so "+86 138..." finds "138..."); a shorter one
 * (a service code) only exactly. The last builder is kept for repeated lookups of the same number
 * until reset.
 */
public final class SelectionFactory {
    private static final int MIN_SUFFIX_MATCH = 7;
    private static final int SUFFIX_LENGTH = 11;

    private static SelectionBuilder last;

    private SelectionFactory() {
    }

    public static synchronized SelectionBuilder create(String phone) {
        String number = phone == null ? "" : PhoneNumberUtils.stripSeparators(phone);
        if (number == null) {
            number = "";
        }
        if (last != null && TextUtils.equals(last.getValue(), suffixOf(number))) {
            return last;
        }
        SelectionBuilder builder = new SelectionBuilder(suffixOf(number));
        builder.setExactMatch(number.length() < MIN_SUFFIX_MATCH);
        last = builder;
        return builder;
    }

    public static SelectionBuilder forNumber(String phone) {
        return create(phone);
    }

    /** Forgets the kept builder. */
    public static synchronized void reset() {
        last = null;
    }

    private static String suffixOf(String number) {
        return number.length() > SUFFIX_LENGTH ? number.substring(number.length() - SUFFIX_LENGTH) : number;
    }
}
