/*
 * An outgoing-call fraud event with the same shape as the sent-message event: one phone number on
 * top of the base fields, but with the type fixed to OUTGOING_CALL. Parcelling writes the base
 * fields first and the number last, and the parcel constructor reads them in that same order.
 */
package com.hihonor.securitycenter.antifraud.fraudevent.model;

import android.os.Parcel;

public class FraudEvent$FraudOutgoingCallEvent extends BaseFraudEvent {
    /**
     * Hides the base CREATOR, so unparcelling through this class builds this subclass and restores
     * the phone number as well.
     */
    public static final Creator<FraudEvent$FraudOutgoingCallEvent> CREATOR = new OutgoingCallEventCreator();
    private String mPhoneNumber;

    static class OutgoingCallEventCreator implements Creator<FraudEvent$FraudOutgoingCallEvent> {
        OutgoingCallEventCreator() {
        }

        public final FraudEvent$FraudOutgoingCallEvent createFromParcel(Parcel parcel) {
            return new FraudEvent$FraudOutgoingCallEvent(parcel);
        }

        public final FraudEvent$FraudOutgoingCallEvent[] newArray(int size) {
            return new FraudEvent$FraudOutgoingCallEvent[size];
        }
    }

    public String getPhoneNumber() {
        return this.mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.mPhoneNumber = phoneNumber;
    }

    public FraudEvent$FraudOutgoingCallEvent(long EventId, long Time, String phoneNumber) {
        super(FraudEventType.OUTGOING_CALL, EventId, Time);
        this.mPhoneNumber = phoneNumber;
    }

    public FraudEvent$FraudOutgoingCallEvent(Parcel parcel) {
        super(parcel);
        this.mPhoneNumber = parcel.readString();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.mPhoneNumber);
    }
}
