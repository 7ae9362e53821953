/*
 * Describes a service template, holding its id, title and description plus its property, event and
 * action lists. It is filled from JSON through the SerializedName keys or rebuilt from a Parcel.
 * writeToParcel and the Parcel constructor use the same order and send the three lists as typed
 * lists of PropertyModel, Event and Action. Only the property list getter replaces null with an
 * empty list; the event and action getters return the stored reference, which may be null.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import common.BaseModel;

import java.util.Collections;
import java.util.List;

/** 表示一个模板化的服务类。 */
public class ServiceModel extends BaseModel implements android.os.Parcelable {
    public static final Parcelable.Creator<ServiceModel> CREATOR =
            new Parcelable.Creator<ServiceModel>() {
                @Override
                public ServiceModel createFromParcel(Parcel source) {
                    return new ServiceModel(source);
                }

                @Override
                public ServiceModel[] newArray(int size) {
                    return new ServiceModel[size];
                }
            };

    /** 服务的唯一标识。 */
    @SerializedName("id")
    private String serviceId;

    /** 服务的标题。 */
    @SerializedName("title")
    private String title;

    /** 服务的描述。 */
    @SerializedName("description")
    private String description;

    /** 属性的集合。 */
    @SerializedName("propertyList")
    private List<PropertyModel> propertyModelList;

    /** 事件的集合。 */
    @SerializedName("eventList")
    private List<Event> eventModelList;

    /** 命令的集合。 */
    @SerializedName("actionList")
    private List<Action> actionModelList;

    /**
     * The lists are stored as given, not copied.
     */
    public ServiceModel(
            String serviceId,
            String title,
            String description,
            List<PropertyModel> propertyModelList,
            List<Event> eventModelList,
            List<Action> actionModelList) {
        this.serviceId = serviceId;
        this.title = title;
        this.description = description;
        this.propertyModelList = propertyModelList;
        this.eventModelList = eventModelList;
        this.actionModelList = actionModelList;
    }

    public ServiceModel(Parcel source) {
        serviceId = source.readString();
        title = source.readString();
        description = source.readString();
        // createTypedArrayList pairs with writeTypedList: each element is rebuilt through the
        // named CREATOR, and a list written as null reads back as null.
        propertyModelList = source.createTypedArrayList(PropertyModel.CREATOR);
        eventModelList = source.createTypedArrayList(Event.CREATOR);
        actionModelList = source.createTypedArrayList(Action.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取服务的命令列表。
     *
     * @return Action类型的命令列表。
     */
    public List<Action> getActionModelList() {
        // Returns the stored reference, which is null when no action list was set.
        return this.actionModelList;
    }

    /**
     * 获取服务的描述。
     *
     * @return 服务的描述。
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * 获取服务的事件列表。
     *
     * @return Event类型的事件列表。
     */
    public List<Event> getEventModelList() {
        // Returns the stored reference, which is null when no event list was set.
        return this.eventModelList;
    }

    /**
     * 获取服务的属性列表。
     *
     * @return PropertyModel类型的属性列表。
     */
    public List<PropertyModel> getPropertyModelList() {
        // Null becomes an immutable empty list, so adding to the result fails in that case; a
        // non-null list is returned live.
        return this.propertyModelList == null ? Collections.emptyList() : this.propertyModelList;
    }

    /**
     * 获取服务ID。
     *
     * @return 服务ID。
     */
    public String getServiceId() {
        return this.serviceId;
    }

    /**
     * 获取服务的标签。
     *
     * @return 服务的标签。
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * 设置服务的命令列表。
     *
     * @param actionModelList Action类型的命令列表。
     */
    public void setActionModelList(List<Action> actionModelList) {
        this.actionModelList = actionModelList;
    }

    /**
     * 设置服务的描述。
     *
     * @param description 服务的描述。
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 设置服务的事件集合。
     *
     * @param eventModelList Event类型的事件集合。
     */
    public void setEventModelList(List<Event> eventModelList) {
        this.eventModelList = eventModelList;
    }

    /**
     * 设置服务的属性列表。
     *
     * @param propertyModelList PropertyModel类型的属性列表。
     */
    public void setPropertyModelList(List<PropertyModel> propertyModelList) {
        this.propertyModelList = propertyModelList;
    }

    /**
     * 设置服务ID。
     *
     * @param serviceId String类型的服务ID。
     */
    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * 设置服务的标签。
     *
     * @param title String类型的服务标签。
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // The nested lists print through their own toString methods, so each property model shows
        // its id, default, valid values and description.
        return "ServiceModel{"
                + "serviceId='"
                + serviceId
                + '\''
                + ", title='"
                + title
                + '\''
                + ", description='"
                + description
                + '\''
                + ", propertyModelList="
                + propertyModelList
                + ", eventModelList="
                + eventModelList
                + ", actionModelList="
                + actionModelList
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor. writeTypedList writes each element through
        // its writeToParcel without a class name, which is why reading needs each type's CREATOR.
        dest.writeString(serviceId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeTypedList(propertyModelList);
        dest.writeTypedList(eventModelList);
        dest.writeTypedList(actionModelList);
    }
}
