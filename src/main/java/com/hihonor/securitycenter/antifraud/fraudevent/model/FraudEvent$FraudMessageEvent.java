/*
 * A sent-message fraud event that adds one phone number to the base event fields, with its type
 * fixed to SENT_MESSAGE by the constructor. When parcelled, the number is written after the base
 * fields and read back after super(parcel), so the two sides stay aligned.
 */
package com.hihonor.securitycenter.antifraud.fraudevent.model;

import android.os.Parcel;

public class FraudEvent$FraudMessageEvent extends BaseFraudEvent {
    public static final Creator<FraudEvent$FraudMessageEvent> CREATOR = new MessageEventCreator();
    private String mPhoneNumber;

    static class MessageEventCreator implements Creator<FraudEvent$FraudMessageEvent> {
        MessageEventCreator() {
        }

        public final FraudEvent$FraudMessageEvent createFromParcel(Parcel parcel) {
            return new FraudEvent$FraudMessageEvent(parcel);
        }

        public final FraudEvent$FraudMessageEvent[] newArray(int size) {
            return new FraudEvent$FraudMessageEvent[size];
        }
    }

    public String getPhoneNumber() {
        return this.mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.mPhoneNumber = phoneNumber;
    }

    public FraudEvent$FraudMessageEvent(long EventId, long Time, String phoneNumber) {
        super(FraudEventType.SENT_MESSAGE, EventId, Time);
        this.mPhoneNumber = phoneNumber;
    }

    public FraudEvent$FraudMessageEvent(Parcel parcel) {
        super(parcel);
        // Reads the number only after the base constructor has taken the type, id, time and extras
        // from the front of the parcel.
        this.mPhoneNumber = parcel.readString();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.mPhoneNumber);
    }
}
