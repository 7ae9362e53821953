package utils;

import android.content.Context;
import android.text.TextUtils;

import hotline.HotlineUtil;

/**
 * The key a number is stored under when it is a service hotline: list rows of a hotline hold the
 * hotline itself (any area prefix taken off) and its name, so every dialled form of it matches.
 */
public final class ContactLookupHelper {
    private ContactLookupHelper() {
    }

    /** The hotline the number dials, or "" when it is an ordinary number. */
    public static String findContactKey(Context context, String phone) {
        return HotlineUtil.getHotlineNumber(context, phone);
    }

    /** The name of the hotline key. */
    public static String findContactName(Context context, String key) {
        return HotlineUtil.getHotlineName(context, key);
    }

    /** "phone = ?", and "AND column = ?" when a second column is given. */
    public static String getColumnSelection(String column) {
        return TextUtils.isEmpty(column) ? "phone = ?" : "phone = ? AND " + column + " = ?";
    }

    /** The arguments of getColumnSelection: the key, then the second column's value. */
    public static String[] getColumnArgs(String key, String value) {
        return new String[]{key, value};
    }
}
