/*
 * Records one user action on an app as a feedback item that can be sent as JSON or passed between
 * components in a Parcel. The main constructor fills the inherited fields with fixed values, a
 * looked-up group id and the current time. toJson and writeToParcel emit the same six fields, and
 * the Parcel constructor reads them back in the same order.
 */
package com.hihonor.securitycenter.antivirus.utils.event;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.hihonor.securitycenter.antivirus.FeedbackInfo;
import com.hihonor.securitycenter.antivirus.utils.HwLog;
import com.hihonor.securitycenter.plugin.pluginsdk.AppBehaviorDataHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBehaviorInfo extends FeedbackInfo implements Parcelable {
    public static final int BEHAVIOR_CLICK_NOTIFICATION = 4;
    public static final int BEHAVIOR_GIVE_UP_JOINING_RISK_CONTROL = 2;
    public static final int BEHAVIOR_ID_OF_USER_OPERATION = 13;
    public static final int BEHAVIOR_JOIN_RISK_CONTROL = 1;
    public static final int BEHAVIOR_REMOVED_RISK_CONTROL = 3;
    private static final String ENCODE_OF_USER_BEHAVIOR = "1040100002";
    private static final String KEY_OF_BEHAVIOR_GROUP_ID = "group_id_of_behavior";
    private static final String TAG = "UserBehaviorInfo";
    private int action;

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAction() {
        return this.action;
    }

    @Override
    public String getDataEncoding() {
        return ENCODE_OF_USER_BEHAVIOR;
    }

    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("pkgName", this.pkgName);
            object.put("bid", this.bid);
            object.put("groupId", this.groupId);
            object.put("dataVersion", this.dataVersion);
            object.put("timestamp", this.timestamp);
            object.put("action", this.action);
        } catch (JSONException e) {
            HwLog.error(TAG, "toJsonObject exception");
        }
        return object.toString();
    }

    /**
     * Field order and types here must match the Parcel constructor exactly: String, int, String,
     * int, long, int. Changing one side alone misreads every field after the change.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(this.pkgName);
        dest.writeInt(this.bid);
        dest.writeString(this.groupId);
        dest.writeInt(this.dataVersion);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.action);
    }

    public UserBehaviorInfo(String pkgName, int action) {
        this.pkgName = pkgName;
        // bid is fixed at BEHAVIOR_ID_OF_USER_OPERATION and dataVersion at 1. timestamp is taken
        // in epoch milliseconds when the object is built, not when it is sent.
        this.bid = 13;
        // The group id is looked up from AppBehaviorDataHelper under a fixed key on every
        // construction.
        this.groupId = AppBehaviorDataHelper.getInstance().getGroupId(KEY_OF_BEHAVIOR_GROUP_ID);
        this.dataVersion = 1;
        this.timestamp = System.currentTimeMillis();
        this.action = action;
    }

    public UserBehaviorInfo(Parcel in) {
        this.pkgName = in.readString();
        this.bid = in.readInt();
        this.groupId = in.readString();
        this.dataVersion = in.readInt();
        this.timestamp = in.readLong();
        this.action = in.readInt();
    }

    /**
     * Marker annotation with an empty body; SOURCE retention means it is not kept in compiled
     * classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UserBehavior {
    }

    /**
     * Parcelable requires this static CREATOR, which rebuilds instances through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<UserBehaviorInfo> CREATOR = new Parcelable.Creator<UserBehaviorInfo>() {
        @Override
        public UserBehaviorInfo createFromParcel(Parcel source) {
            return new UserBehaviorInfo(source);
        }

        @Override
        public UserBehaviorInfo[] newArray(int size) {
            return new UserBehaviorInfo[size];
        }
    };
}
