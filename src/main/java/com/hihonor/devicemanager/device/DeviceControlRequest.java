/*
 * Carries a control request across Binder: a node id and a map from service id to the Actions to
 * apply. Writing and both read paths use one order, node id then map, so a new field must go in
 * the same place on each side. The single-item accessors look only at the first key the map
 * yields.
 */
package com.hihonor.devicemanager.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.devicemanager.Action;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 控制请求
 */
public class DeviceControlRequest implements Parcelable {
    private String nodeId;

    private Map<String, List<Action>> controlProperties; // serviceId: [action]

    public DeviceControlRequest(String nodeId, Map<String, List<Action>> controlProperties) {
        this.nodeId = nodeId;
        this.controlProperties = controlProperties;
    }

    public DeviceControlRequest(Parcel in) {
        this.nodeId = in.readString();
        this.controlProperties = new HashMap<>();
        in.readMap(controlProperties, Action.class.getClassLoader());
    }

    public static final Creator<DeviceControlRequest> CREATOR = new Creator<DeviceControlRequest>() {
        @Override
        public DeviceControlRequest createFromParcel(Parcel in) {
            return new DeviceControlRequest(in);
        }

        @Override
        public DeviceControlRequest[] newArray(int size) {
            return new DeviceControlRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the first Action in the first key's list, or a new default Action when the map is
     * empty; HashMap key order is not insertion order.
     */
    public Action getAction() {
        for (String serviceId: controlProperties.keySet()) {
            return controlProperties.get(serviceId).get(0);
        }

        return new Action();
    }

    public Map<String, List<Action>> getActionMap() {
        return controlProperties;
    }

    /**
     * Like getAction but returns the whole list, or an immutable empty list when the map is empty.
     */
    public List<Action> getActions() {
        for (String serviceId: controlProperties.keySet()) {
            return controlProperties.get(serviceId);
        }

        return Collections.emptyList();
    }

    public Map<String, List<Action>> getControlProperties() {
        return controlProperties;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void readFromParcel(Parcel in) {
        this.nodeId = in.readString();
        this.controlProperties = in.readHashMap(Action.class.getClassLoader());
    }

    /**
     * Merges into the current map; a service id already present has its list replaced.
     */
    public void setAction(Map<String, List<Action>> propertyMap) {
        this.controlProperties.putAll(propertyMap);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nodeId);
        dest.writeMap(controlProperties);
    }
}
