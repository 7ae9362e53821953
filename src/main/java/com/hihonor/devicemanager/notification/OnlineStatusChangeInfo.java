/*
 * Describes a device's online status change for transfer in a Parcel: whether the device came
 * online, went offline or was updated, which kind of match the notification applies to, and the
 * current online types. The two nested enums write their ordinals and decode by indexing values().
 * The list is written with writeTypedList and rebuilt with OnlineType.CREATOR, so the private
 * constructor's read order must mirror writeToParcel.
 */
package com.hihonor.devicemanager.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.devicemanager.OnlineType;

import java.util.List;

/**
 * 设备的在线状态变化通知参数
 */
public class OnlineStatusChangeInfo implements Parcelable {
    public static final Creator<OnlineStatusChangeInfo> CREATOR = new Creator<OnlineStatusChangeInfo>() {
        @Override
        public OnlineStatusChangeInfo createFromParcel(Parcel in) {
            return new OnlineStatusChangeInfo(in);
        }

        @Override
        public OnlineStatusChangeInfo[] newArray(int size) {
            return new OnlineStatusChangeInfo[size];
        }
    };

    private final OnlineStatusChangeType onlineStatusChangeType;

    private final NotificationMatchType notificationMatchType;

    private final List<OnlineType> curOnlineType;

    /**
     * Private, so instances come from a parcel only through CREATOR.
     */
    private OnlineStatusChangeInfo(Parcel in) {
        onlineStatusChangeType = in.readParcelable(getClass().getClassLoader());
        notificationMatchType = in.readParcelable(getClass().getClassLoader());
        // createTypedArrayList builds a new ArrayList from the written elements, or returns null
        // when a null list was written.
        curOnlineType = in.createTypedArrayList(OnlineType.CREATOR);
    }

    public OnlineStatusChangeInfo(OnlineStatusChangeType onlineStatusChangeType,
        NotificationMatchType notificationMatchType, List<OnlineType> curOnlineType) {
        this.onlineStatusChangeType = onlineStatusChangeType;
        this.notificationMatchType = notificationMatchType;
        // The list is stored as given rather than copied, so later changes the caller makes to it
        // show through getCurOnlineType.
        this.curOnlineType = curOnlineType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flags of 0 are used for both enums, since their ordinal encoding does not depend on
        // flags.
        dest.writeParcelable(onlineStatusChangeType, 0);
        dest.writeParcelable(notificationMatchType, 0);
        dest.writeTypedList(curOnlineType);
    }

    /**
     * 在线状态的变化类型。
     */
    public enum OnlineStatusChangeType implements Parcelable {
        ONLINE,

        OFFLINE,

        UPDATE;

        public static final Creator<OnlineStatusChangeType> CREATOR = new Creator<OnlineStatusChangeType>() {
            @Override
            public OnlineStatusChangeType createFromParcel(Parcel source) {
                // The ordinal indexes values() directly, so sender and receiver need the same
                // constant order. For example, 2 decodes to UPDATE.
                return OnlineStatusChangeType.values()[source.readInt()];
            }

            @Override
            public OnlineStatusChangeType[] newArray(int size) {
                return new OnlineStatusChangeType[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ordinal());
        }
    }

    /**
     * 类型指出所有类型匹配、附近匹配、云端匹配。
     */
    public enum NotificationMatchType implements Parcelable {
        MATCH_ALL,

        MATCH_NEARBY,

        MATCH_CLOUD;

        public static final Creator<NotificationMatchType> CREATOR = new Creator<NotificationMatchType>() {
            @Override
            public NotificationMatchType createFromParcel(Parcel source) {
                // Uses the same ordinal scheme: 0, 1 and 2 decode to MATCH_ALL, MATCH_NEARBY and
                // MATCH_CLOUD.
                return NotificationMatchType.values()[source.readInt()];
            }

            @Override
            public NotificationMatchType[] newArray(int size) {
                return new NotificationMatchType[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ordinal());
        }
    }

    public OnlineStatusChangeType getOnlineStatusChangeType() {
        return onlineStatusChangeType;
    }

    public NotificationMatchType getNotificationMatchType() {
        return notificationMatchType;
    }

    public List<OnlineType> getCurOnlineType() {
        return curOnlineType;
    }
}
