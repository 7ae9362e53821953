package com.hihonor.devicemanager.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.devicemanager.Property;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the device-manager service for properties of one node. The service fills
 * serviceIdToProperties in place, and the caller reads it back after the call.
 */
public class PropertyGetRequest implements Parcelable {
    private String nodeId;

    /**
     * Maps a service id to the property ids requested for it.
     */
    private Map<String, List<String>> requestParams;

    /**
     * Maps a service id to the properties the service returned.
     */
    private Map<String, List<Property>> serviceIdToProperties;

    private String callingPkgName;

    private int operator;

    public PropertyGetRequest(String nodeId) {
        this.requestParams = new HashMap<>();
        this.serviceIdToProperties = new HashMap<>();
        this.nodeId = nodeId;
    }

    /**
     * Read order is node id, request map, result map, calling package, operator.
     */
    public PropertyGetRequest(Parcel in) {
        this.requestParams = new HashMap<>();
        this.serviceIdToProperties = new HashMap<>();
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getNodeId() {
        return nodeId;
    }

    public Map<String, List<String>> getRequestParams() {
        return requestParams;
    }

    public Map<String, List<Property>> getServiceIdToProperties() {
        return serviceIdToProperties;
    }

    public String getCallingPkgName() {
        return callingPkgName;
    }

    public int getOperator() {
        return operator;
    }

    public void setRequestParams(Map<String, List<String>> requestParams) {
        this.requestParams = requestParams;
    }

    public void setServiceIdToProperties(Map<String, List<Property>> serviceIdToProperties) {
        this.serviceIdToProperties = serviceIdToProperties;
    }

    public void setCallingPkgName(String callingPkgName) {
        this.callingPkgName = callingPkgName;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    /**
     * Replaces the fields with the parcelled ones; the result map is refilled in place.
     */
    public void readFromParcel(Parcel in) {
        nodeId = in.readString();
        requestParams = new HashMap<>();
        in.readMap(requestParams, PropertyGetRequest.class.getClassLoader());
        serviceIdToProperties.clear();
        in.readMap(serviceIdToProperties, Property.class.getClassLoader());
        callingPkgName = in.readString();
        operator = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nodeId);
        dest.writeMap(requestParams);
        dest.writeMap(serviceIdToProperties);
        dest.writeString(callingPkgName);
        dest.writeInt(operator);
    }

    public static final Creator<PropertyGetRequest> CREATOR = new Creator<PropertyGetRequest>() {
        @Override
        public PropertyGetRequest createFromParcel(Parcel in) {
            return new PropertyGetRequest(in);
        }

        @Override
        public PropertyGetRequest[] newArray(int size) {
            return new PropertyGetRequest[size];
        }
    };
}
