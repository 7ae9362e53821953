/*
 * Carries a device change event across processes as an Android Parcelable: a node id, a cloud id,
 * a change type and a service-specific payload of type T. Senders build it with the chaining
 * setters and the framework calls writeToParcel, while receivers get a new instance through
 * CREATOR, which calls the parcel constructor. Both sides must handle the four fields in the same
 * order, and the change type travels as its ordinal, so both sides also need the same constant
 * order.
 */
package com.hihonor.devicemanager.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备变化通知
 *
 * @param <T> 业务服务的通知信息基类
 */
public class DeviceChangeNotification<T extends Parcelable> implements Parcelable {
    public static final Creator<DeviceChangeNotification> CREATOR = new Creator<DeviceChangeNotification>() {
        @Override
        public DeviceChangeNotification createFromParcel(Parcel in) {
            return new DeviceChangeNotification(in);
        }

        @Override
        public DeviceChangeNotification[] newArray(int size) {
            return new DeviceChangeNotification[size];
        }
    };

    private String nodeId;

    private String cloudId;

    private DeviceChangeType changeType;

    private T notificationInfo;

    public DeviceChangeNotification() {
    }

    public DeviceChangeNotification(Parcel in) {
        nodeId = in.readString();
        cloudId = in.readString();
        // readParcelable reads the class name written by writeParcelable and loads it with this
        // class's loader, so the payload class must be visible to that loader.
        changeType = in.readParcelable(getClass().getClassLoader());
        notificationInfo = in.readParcelable(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nodeId);
        dest.writeString(cloudId);
        // Flags of 0 are passed instead of the incoming flags, and a null change type or payload
        // is written as a null marker and read back as null.
        dest.writeParcelable(changeType, 0);
        dest.writeParcelable(notificationInfo, 0);
    }

    /**
     * 设备变化类型
     */
    public enum DeviceChangeType implements Parcelable {
        DeviceOnlineStatusChange,

        DeviceRegisterChange,

        DeviceUnregisterChange,

        DeviceProfileChange,

        ServiceReady,

        LocalDeviceNodeIdChange,

        DeviceOtaStatusChanged,

        DeviceOtaDownloadTimeoutChanged,

        DeviceOtaNewVersionChanged,

        DeviceOtaMCUNewVersionChanged,

        DeviceOtaAutoSwitchChanged,

        DeviceOtaProgressChanged,

        DeviceNameChanged;

        public static final Creator<DeviceChangeType> CREATOR = new Creator<DeviceChangeType>() {
            @Override
            public DeviceChangeType createFromParcel(Parcel in) {
                // An ordinal at or past the constant count yields null instead of an instance. For
                // example, with 13 constants, 12 maps to DeviceNameChanged and 13 returns null.
                int ordinal = in.readInt();
                if (ordinal < DeviceChangeType.values().length) {
                    return DeviceChangeType.values()[ordinal];
                }

                return null;
            }

            @Override
            public DeviceChangeType[] newArray(int size) {
                return new DeviceChangeType[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the ordinal is written, so inserting or reordering constants changes which type
            // a receiver decodes.
            dest.writeInt(ordinal());
        }
    }

    public String getNodeId() {
        return nodeId;
    }

    /**
     * Returning this lets a notification be built in one chained expression.
     */
    public DeviceChangeNotification<T> setNodeId(String nodeId) {
        this.nodeId = nodeId;
        return this;
    }

    public String getCloudId() {
        return cloudId;
    }

    public DeviceChangeNotification<T> setCloudId(String cloudId) {
        this.cloudId = cloudId;
        return this;
    }

    public DeviceChangeType getChangeType() {
        return changeType;
    }

    public DeviceChangeNotification<T> setChangeType(DeviceChangeType changeType) {
        this.changeType = changeType;
        return this;
    }

    public T getNotificationInfo() {
        return notificationInfo;
    }

    public DeviceChangeNotification<T> setNotificationInfo(T notificationInfo) {
        this.notificationInfo = notificationInfo;
        return this;
    }
}
