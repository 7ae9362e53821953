/*
 * Models a fraud-related event with a type, an id, a timestamp and an optional Bundle of extras,
 * and makes it Parcelable. Subclasses add their own fields: their parcel constructors call this
 * one first and their writeToParcel calls this one first, so the base fields sit at the front of
 * the parcel and subclass fields follow. The base order is type, id, time, extras, both when
 * writing and when reading.
 */
package com.hihonor.securitycenter.antifraud.fraudevent.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class BaseFraudEvent implements Parcelable {
    public static final Creator<BaseFraudEvent> CREATOR = new BaseFraudEventCreator();
    private long mEventId;
    private FraudEventType mEventType;
    private Bundle mExtra;
    private long mTime;

    static class BaseFraudEventCreator implements Creator<BaseFraudEvent> {
        BaseFraudEventCreator() {
        }

        public final BaseFraudEvent createFromParcel(Parcel parcel) {
            return new BaseFraudEvent(parcel);
        }

        public final BaseFraudEvent[] newArray(int size) {
            return new BaseFraudEvent[size];
        }
    }

    /**
     * The type is itself Parcelable so it can be nested with writeParcelable, and its wire form
     * depends on the position of each constant.
     */
    public enum FraudEventType implements Parcelable {
        OUTGOING_CALL,
        SENT_MESSAGE,
        APP_INSTALL;
        
        public static final Creator<FraudEventType> CREATOR = new FraudEventTypeCreator();

        static class FraudEventTypeCreator implements Creator<FraudEventType> {
            FraudEventTypeCreator() {
            }

            // The type is parcelled as its ordinal
            public final FraudEventType createFromParcel(Parcel parcel) {
                // values()[n] maps the int back, so 2 gives APP_INSTALL; reordering or inserting
                // constants would change what already parcelled ints mean, and an int outside 0..2
                // throws ArrayIndexOutOfBoundsException.
                return FraudEventType.values()[parcel.readInt()];
            }

            public final FraudEventType[] newArray(int size) {
                return new FraudEventType[size];
            }
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(ordinal());
        }
    }

    public int describeContents() {
        return 0;
    }

    public long getEventId() {
        return this.mEventId;
    }

    public void setEventId(long eventId) {
        this.mEventId = eventId;
    }

    public FraudEventType getEventType() {
        return this.mEventType;
    }

    public void setEventType(FraudEventType eventType) {
        this.mEventType = eventType;
    }

    public long getTime() {
        return this.mTime;
    }

    public void setTime(long time) {
        this.mTime = time;
    }

    public Bundle getExtra() {
        return this.mExtra;
    }

    public void setExtra(Bundle extra) {
        this.mExtra = extra;
    }

    /**
     * Leaves the extras null until setExtra is called.
     */
    public BaseFraudEvent(FraudEventType FraudEventType, long EventId, long Time) {
        this.mEventType = FraudEventType;
        this.mEventId = EventId;
        this.mTime = Time;
    }

    public BaseFraudEvent(FraudEventType FraudEventType, long EventId, long Time, Bundle extra) {
        this.mEventType = FraudEventType;
        this.mEventId = EventId;
        this.mTime = Time;
        this.mExtra = extra;
    }

    public BaseFraudEvent(Parcel parcel) {
        // Passing both the loader and the expected class makes the read fail if the parcel holds a
        // different Parcelable type at this position.
        this.mEventType = parcel.readParcelable(FraudEventType.class.getClassLoader(), FraudEventType.class);
        this.mEventId = parcel.readLong();
        this.mTime = parcel.readLong();
        this.mExtra = parcel.readBundle();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.mEventType, flags);
        parcel.writeLong(this.mEventId);
        parcel.writeLong(this.mTime);
        parcel.writeBundle(this.mExtra);
    }
}
