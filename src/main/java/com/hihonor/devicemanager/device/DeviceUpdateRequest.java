/*
 * Parcelable property update: a node id, a map from service id to Property lists, the calling
 * package name, an optional callback and an ErrorCode. Fields travel in one order (node id, map,
 * package, callback binder, error code) in writeToParcel, the Parcel constructor and
 * readFromParcel alike, so all three must change together. No constructor sets the error code; it
 * comes only from setErrorCode or from a parcel. The single-item accessors look at the first key
 * the map yields.
 */
package com.hihonor.devicemanager.device;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.devicemanager.ErrorCode;
import com.hihonor.devicemanager.Property;
import com.hihonor.devicemanager.callback.DeviceUpdateCallbackAdapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更新设备属性材料
 */
public class DeviceUpdateRequest implements Parcelable {
    private String nodeId;

    private Map<String, List<Property>> svcIdProperties;

    private String callingPkgName;

    private DeviceUpdateCallbackAdapter callback;

    private ErrorCode errorCode;

    /**
     * Leaves the package name, callback and error code null.
     */
    private DeviceUpdateRequest(String nodeId, Map<String, List<Property>> svcIdProperties) {
        this.nodeId = nodeId;
        this.svcIdProperties = svcIdProperties;
    }

    /**
     * Reads node id, map, package name, callback binder and error code in the same order
     * writeToParcel writes them. The callback is kept only when the binder read back is a
     * DeviceUpdateCallbackAdapter; any other IBinder leaves it null.
     */
    public DeviceUpdateRequest(Parcel in) {
        this.nodeId = in.readString();
        this.svcIdProperties = new HashMap<>();
        in.readMap(svcIdProperties, Property.class.getClassLoader());
        this.callingPkgName = in.readString();
        IBinder binder = in.readStrongBinder();
        this.callback = binder instanceof DeviceUpdateCallbackAdapter ? (DeviceUpdateCallbackAdapter) binder : null;
        // readParcelable needs a loader that can find ErrorCode; this one takes it from the
        // request class.
        this.errorCode = in.readParcelable(getClass().getClassLoader());
    }

    public DeviceUpdateRequest(String nodeId, Map<String, List<Property>> propertyMap,
                               String packageName) {
        // Delegates with a null callback, so writeToParcel sends a null binder and the reader gets
        // a null callback.
        this(nodeId, propertyMap, packageName, null);
    }

    public DeviceUpdateRequest(String nodeId, Map<String, List<Property>> propertyMap,
                               String packageName, DeviceUpdateCallbackAdapter callback) {
        this.nodeId = nodeId;
        this.svcIdProperties = propertyMap;
        this.callingPkgName = packageName;
        this.callback = callback;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCallingPkgName() {
        return callingPkgName;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getNodeId() {
        return nodeId;
    }

    /**
     * Returns the list under the first key iterated, or an immutable empty list when the map is
     * empty; other services' lists are not reached.
     */
    public List<Property> getProperties() {
        for (String serviceId: svcIdProperties.keySet()) {
            return svcIdProperties.get(serviceId);
        }

        return Collections.emptyList();
    }

    /**
     * Returns the first Property of that first list, or a fresh default Property rather than null
     * when the map is empty; an empty first list makes get(0) throw IndexOutOfBoundsException.
     */
    public Property getProperty() {
        for (String serviceId: svcIdProperties.keySet()) {
            return svcIdProperties.get(serviceId).get(0);
        }

        return new Property();
    }

    public Map<String, List<Property>> getSvcIdProperties() {
        return this.svcIdProperties;
    }

    /**
     * Replaces the map with the new HashMap from readHashMap, so entries present before the call
     * are dropped.
     */
    public void readFromParcel(Parcel in) {
        this.nodeId = in.readString();
        this.svcIdProperties = in.readHashMap(Property.class.getClassLoader());
        this.callingPkgName = in.readString();
        IBinder binder = in.readStrongBinder();
        this.callback = binder instanceof DeviceUpdateCallbackAdapter ? (DeviceUpdateCallbackAdapter) binder : null;
        this.errorCode = in.readParcelable(ErrorCode.class.getClassLoader());
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nodeId);
        dest.writeMap(svcIdProperties);
        dest.writeString(callingPkgName);
        dest.writeStrongBinder(callback);
        dest.writeParcelable(errorCode, 0);
    }

    public static final Creator<DeviceUpdateRequest> CREATOR = new Creator<DeviceUpdateRequest>() {
        @Override
        public DeviceUpdateRequest createFromParcel(Parcel in) {
            return new DeviceUpdateRequest(in);
        }

        @Override
        public DeviceUpdateRequest[] newArray(int size) {
            return new DeviceUpdateRequest[size];
        }
    };
}
