/*
 * Holds one device action (an id, name, description, input and output maps, and an error code) and
 * moves it across a Binder boundary as a Parcelable. The parcel constructor and writeToParcel walk
 * the six fields in the same order: three strings, two maps, then the int. Instances built by the
 * non-parcel constructors keep null maps until a setter fills them. An unparceled instance always
 * has both maps allocated.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import common.BaseModel;

public class Action extends BaseModel implements Parcelable {
    public static final Parcelable.Creator<Action> CREATOR = new Parcelable.Creator<Action>() {
        @Override
        public Action createFromParcel(Parcel in) {
            return new Action(in);
        }

        @Override
        public Action[] newArray(int size) {
            return new Action[size];
        }
    };
    
    private String actionId;
    
    private String actionName;
    
    private String actionDescription;
    
    private Map<String, Object> inData;
    
    private Map<String, Object> outData;
    
    private int errcode;

    /**
     * Reads in the exact order writeToParcel writes. Fresh HashMaps are allocated first because
     * readMap fills a given map rather than returning one. The class's own loader is passed so
     * that map values of app-defined Parcelable types can be rebuilt.
     */
    public Action(Parcel parcel) {
        actionId = parcel.readString();
        actionName = parcel.readString();
        actionDescription = parcel.readString();
        inData = new HashMap<>();
        parcel.readMap(inData, getClass().getClassLoader());
        outData = new HashMap<>();
        parcel.readMap(outData, getClass().getClassLoader());
        errcode = parcel.readInt();
    }

    /**
     * Sets only the error code and id; name, description and both maps stay null, so callers of
     * getInData or getOutData must handle null.
     */
    public Action(int errcode, String actionId) {
        this.errcode = errcode;
        this.actionId = actionId;
    }

    public Action() {
    }

    public Action(String actionId) {
        this.actionId = actionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getActionDescription() {
        return actionDescription;
    }

    public String getActionId() {
        return actionId;
    }

    public String getActionName() {
        return actionName;
    }

    public int getErrcode() {
        return errcode;
    }

    public Map<String, Object> getInData() {
        return inData;
    }

    public Map<String, Object> getOutData() {
        return outData;
    }

    public void setActionDescription(String actionDescription) {
        this.actionDescription = actionDescription;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setInData(Map<String, Object> inData) {
        this.inData = inData;
    }

    public void setOutData(Map<String, Object> outData) {
        this.outData = outData;
    }

    /**
     * Any change to field order or types here must be mirrored in the Action(Parcel) constructor,
     * or each later field is read from the wrong position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(actionId);
        parcel.writeString(actionName);
        parcel.writeString(actionDescription);
        parcel.writeMap(inData);
        parcel.writeMap(outData);
        parcel.writeInt(errcode);
    }
}
