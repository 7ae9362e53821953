package hotline;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import app.harassment.db.DbBaseAdapter;

/**
 * Service hotlines: five-digit numbers starting with 9 that are the same in every area. A number
 * dialled with an area code ("010 95555") or the country code is reduced to the hotline itself,
 * so block and trust entries of one hotline match whatever area prefix a call carries.
 */
public final class HotlineUtil {
    /** The area code is taken off a hotline before it is stored. */
    public static final int EXTRACT_AREA_FLAG = 1;

    private static final int HOTLINE_LENGTH = 5;

    private HotlineUtil() {
    }

    /** The hotline the number dials, or "" when it is not a hotline. */
    public static String getHotlineNumber(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        String digits = PhoneNumberUtils.stripSeparators(number);
        if (digits == null) {
            return "";
        }
        if (digits.startsWith("+86")) {
            digits = digits.substring(3);
        } else if (digits.startsWith("0086")) {
            digits = digits.substring(4);
        }
        // An area code is 0 and two or three digits.
        if (digits.length() > HOTLINE_LENGTH && digits.startsWith("0")) {
            String rest = digits.substring(digits.length() - HOTLINE_LENGTH);
            int areaLength = digits.length() - HOTLINE_LENGTH;
            if (areaLength >= 3 && areaLength <= 4) {
                digits = rest;
            }
        }
        return digits.length() == HOTLINE_LENGTH && digits.startsWith("9") ? digits : "";
    }

    /** The name the phone book gives the hotline, or "" when it has none. */
    public static String getHotlineName(Context context, String hotline) {
        if (context == null || TextUtils.isEmpty(hotline)) {
            return "";
        }
        String name = DbBaseAdapter.getContactNameFromPhoneBook(context, hotline);
        return name == null ? "" : name;
    }
}
