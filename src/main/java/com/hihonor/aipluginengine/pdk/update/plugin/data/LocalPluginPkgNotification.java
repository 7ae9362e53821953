/*
 * Defines a Parcelable message that carries an action type, a Wi-Fi flag and a list of plugin
 * name/version pairs across process boundaries. The outer class and the nested NotificationMessage
 * each use the same order of fields when writing and reading the parcel. The outer class writes
 * its list with writeTypedList and reads it back through NotificationMessage.CREATOR. This lets a
 * receiver rebuild the whole tree in one call.
 */
package com.hihonor.aipluginengine.pdk.update.plugin.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知数据类
 */
public class LocalPluginPkgNotification implements Parcelable {
    /**
     * actionType 卸载插件
     */
    public static final String ACTION_OF_UNINSTALL = "uninstall";

    /**
     * actionType 更新插件
     */
    public static final String ACTION_OF_UPDATE = "update";

    /**
     * Rebuilds an instance through the Parcel constructor, so the read order there must keep
     * matching writeToParcel.
     */
    public static final Creator<LocalPluginPkgNotification> CREATOR =
            new Creator<LocalPluginPkgNotification>() {
                @Override
                public LocalPluginPkgNotification createFromParcel(Parcel in) {
                    return new LocalPluginPkgNotification(in);
                }

                @Override
                public LocalPluginPkgNotification[] newArray(int size) {
                    return new LocalPluginPkgNotification[size];
                }
            };

    /**
     * Starts as an empty list, but the constructor and setter store whatever reference they get,
     * including null.
     */
    private List<NotificationMessage> notificationMessages = new ArrayList<>();

    private String actionType;

    /**
     * Defaults to true, and the two-argument constructor leaves it untouched, so only the setter
     * or a parcel can turn it off.
     */
    private boolean needWifiNet = true;

    /**
     * Reads in the same order writeToParcel writes: actionType, then needWifiNet, then the list. A
     * null list written on the other side comes back as null here, not as an empty list.
     */
    public LocalPluginPkgNotification(Parcel in) {
        this.actionType = in.readString();
        this.needWifiNet = in.readBoolean();
        this.notificationMessages = in.createTypedArrayList(NotificationMessage.CREATOR);
    }

    /**
     * Keeps the caller's list reference as it is, so later changes to that list show through
     * getNotificationMessages.
     */
    public LocalPluginPkgNotification(String actionType, List<NotificationMessage> notificationMessages) {
        this.actionType = actionType;
        this.notificationMessages = notificationMessages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getActionType() {
        return actionType;
    }

    public List<NotificationMessage> getNotificationMessages() {
        return notificationMessages;
    }

    public boolean isNeedWifiNet() {
        return needWifiNet;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setNeedWifiNet(boolean needWifiNet) {
        this.needWifiNet = needWifiNet;
    }

    public void setNotificationMessages(List<NotificationMessage> notificationMessages) {
        this.notificationMessages = notificationMessages;
    }

    /**
     * The field order here is the wire format, so any new field must be added at the same position
     * in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(actionType);
        dest.writeBoolean(needWifiNet);
        dest.writeTypedList(notificationMessages);
    }

    /**
     * 插件的包名、对应插件版本号的数据类
     */
    public static class NotificationMessage implements Parcelable {
        public static final Creator<NotificationMessage> CREATOR =
                new Creator<NotificationMessage>() {
                    @Override
                    public NotificationMessage createFromParcel(Parcel in) {
                        return new NotificationMessage(in);
                    }

                    @Override
                    public NotificationMessage[] newArray(int size) {
                        return new NotificationMessage[size];
                    }
                };
        private String name;

        private String version;

        /**
         * Reads name before version, matching the order in writeToParcel below.
         */
        public NotificationMessage(Parcel in) {
            this.name = in.readString();
            this.version = in.readString();
        }

        public NotificationMessage(String name, String version) {
            this.name = name;
            this.version = version;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(version);
        }
    }
}
