/*
 * Represents a device event identified by an id, with a description and a list of output values,
 * and exposes the id and list through the ISimpleGettableData accessors getID and getValue.
 * Parceling writes the id, description and list in that order, and the Parcel constructor reads
 * them back in the same order.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Objects;

import common.BaseModel;

public class Event extends BaseModel implements ISimpleGettableData {
    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
    
    private String eventDesc;
    
    private String eventId;
    
    private List<Object> outDataList;

    public String getEventDesc() {
        return this.eventDesc;
    }

    public String getEventId() {
        return this.eventId;
    }

    public List<Object> getOutDataList() {
        return this.outDataList;
    }

    public void setEventDesc(String eventDesc) {
        this.eventDesc = eventDesc;
    }

    /**
     * Returns this so calls can be chained, unlike the other setters, which return void.
     */
    public Event setEventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    public void setOutDataList(List<Object> outDataList) {
        this.outDataList = outDataList;
    }

    public Event(String eventId) {
        this.eventId = eventId;
    }

    @Override
    public boolean equal(ISimpleGettableData event) {
        // Two null ids or two null lists count as equal.
        // This does not override equals(Object), so hash-based collections do not use it.
        return event != null && Objects.equals(this.eventId, event.getID()) && Objects.equals(this.outDataList, event.getValue());
    }

    @Override
    public String getID() {
        return this.eventId;
    }

    @Override
    public Object getValue() {
        return this.outDataList;
    }

    /**
     * Reads the id, then the description, then the list, mirroring writeToParcel. The list comes
     * back as an ArrayList, or as null when null was written.
     */
    public Event(Parcel parcel) {
        this.eventId = parcel.readString();
        this.eventDesc = parcel.readString();
        this.outDataList = parcel.readArrayList(null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.eventId);
        parcel.writeString(this.eventDesc);
        parcel.writeList(this.outDataList);
    }
}
