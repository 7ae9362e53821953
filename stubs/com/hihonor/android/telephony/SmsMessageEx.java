/*
 * Stand-in for com.hihonor.android.telephony.SmsMessageEx (the vendor SDK's SmsMessage check): a
 * message is valid when it wraps a parsed PDU.
 */
package com.hihonor.android.telephony;

import android.telephony.SmsMessage;

public class SmsMessageEx {
    public static boolean isWrappedSmsMessageValid(SmsMessage message) {
        return message != null && message.mWrappedSmsMessage != null;
    }
}
