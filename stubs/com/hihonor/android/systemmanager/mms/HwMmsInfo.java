/*
 * Stand-in for com.hihonor.android.systemmanager.mms.HwMmsInfo (the header fields of a received MMS
 * PDU), read from the framework's parsed PDU.
 */
package com.hihonor.android.systemmanager.mms;

import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.NotificationInd;

public class HwMmsInfo {
    private final GenericPdu mPdu;

    HwMmsInfo(GenericPdu pdu) {
        mPdu = pdu;
    }

    public boolean isNotificationMsg() {
        return mPdu instanceof NotificationInd;
    }

    public String getFrom() {
        EncodedStringValue from = mPdu.getFrom();
        return from == null ? null : from.getString();
    }

    public String getSubject() {
        if (!(mPdu instanceof NotificationInd)) {
            return null;
        }
        EncodedStringValue subject = ((NotificationInd) mPdu).getSubject();
        return subject == null ? null : subject.getString();
    }

    public long getExpiry() {
        return mPdu instanceof NotificationInd ? ((NotificationInd) mPdu).getExpiry() : 0;
    }

    public long getMessageSize() {
        return mPdu instanceof NotificationInd ? ((NotificationInd) mPdu).getMessageSize() : 0;
    }
}
