/*
 * Stand-in for com.hihonor.android.telephony.CallerInfoHW (the vendor's caller-number matching).
 * Finds the contact row whose number matches, by android.telephony.PhoneNumberUtils.
 */
package com.hihonor.android.telephony;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

public class CallerInfoHW {
    private static final CallerInfoHW INSTANCE = new CallerInfoHW();

    public static CallerInfoHW getInstance() {
        return INSTANCE;
    }

    /** Position of the first row whose number matches, or -1. */
    public int getCallerIndex(Cursor cursor, String number) {
        if (cursor == null || number == null) {
            return -1;
        }
        int column = cursor.getColumnIndex(ContactsContract.PhoneLookup.NUMBER);
        if (column < 0 || !cursor.moveToFirst()) {
            return -1;
        }
        do {
            if (PhoneNumberUtils.compare(number, cursor.getString(column))) {
                return cursor.getPosition();
            }
        } while (cursor.moveToNext());
        return -1;
    }
}
