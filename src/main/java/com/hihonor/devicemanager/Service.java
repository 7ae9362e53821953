/*
 * Keeps one device service's properties, events and actions in three maps keyed by id, plus a
 * title and an error code, and parcels them all for transfer between processes. The maps are final
 * and start empty, so the setters only add or replace entries and the map- and list-taking setters
 * ignore null. getProperties exposes the live map, while getActions and getEvents return copies.
 * writeToParcel and the Parcel constructor share the order: id, title, properties, events,
 * actions, error code.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备的服务类。
 */
public class Service implements Parcelable {

    /**
     * Parcelable的接口实现，用于进程间传递。
     */
    public static final Parcelable.Creator<Service> CREATOR =
        new Parcelable.Creator<Service>() {
            @Override
            public Service createFromParcel(Parcel source) {
                return new Service(source);
            }

            @Override
            public Service[] newArray(int size) {
                return new Service[size];
            }
        };

    /**
     * 服务ID。
     */
    private String serviceId;

    /**
     * 服务的标题。
     */
    private String title;

    /**
     * 属性集合。
     */
    private final Map<String, Property> properties = new HashMap<>();

    /**
     * 事件集合。
     */
    private final Map<String, Event> events = new HashMap<>();

    /**
     * 命令集合。
     */
    private final Map<String, Action> actions = new HashMap<>();

    /**
     * 服务的错误码。
     */
    private int errorCode;

    /**
     * Service的构造函数。
     *
     * @param serviceId service id
     */
    public Service(String serviceId) {
        // The title stays null, the maps stay empty, and errorCode stays 0 until they are set.
        this.serviceId = serviceId;
    }

    public Service(Parcel source) {
        serviceId = source.readString();
        title = source.readString();
        // readMap fills the existing final maps instead of replacing them. Each value class's
        // loader is passed so its entries can be rebuilt.
        source.readMap(properties, Property.class.getClassLoader());
        source.readMap(events, Event.class.getClassLoader());
        source.readMap(actions, Action.class.getClassLoader());
        errorCode = source.readInt();
    }

    /**
     * Static helper used as the per-element step in setProperties(List).
     */
    public static void addProperty(Service service, Property property) {
        service.putProperty(property);
    }

    private void putProperty(Property property) {
        // Null properties are skipped. A property is keyed by its own id, so a repeated id
        // replaces the earlier entry and a null id is stored under the null key, which HashMap
        // allows.
        if (property != null) {
            properties.put(property.getPropertyId(), property);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取服务的命令。
     *
     * @param action_id 服务命令的唯一标识。
     * @return Map映射的服务Action对象。
     */
    public Action getAction(String action_id) {
        return this.actions.get(action_id);
    }

    /**
     * 获取服务的命令列表。
     *
     * @return 服务的命令列表。
     */
    public List<Action> getActions() {
        // Returns a new list on each call in HashMap iteration order, which is not defined.
        return new ArrayList<>(this.actions.values());
    }

    /**
     * 获取错误码。
     *
     * @return 错误码
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 获取单个事件。
     *
     * @param event_id 服务事件的唯一标识。
     * @return 单个事件
     */
    public Event getEvent(String event_id) {
        return this.events.get(event_id);
    }

    /**
     * 获取所有事件。
     *
     * @return 所有事件的列表。
     */
    public List<Event> getEvents() {
        // A new list on each call, in undefined HashMap order, as in getActions.
        return new ArrayList<>(this.events.values());
    }

    /**
     * 获取服务的属性。
     *
     * @return 服务属性的Map映射。
     */
    public Map<String, Property> getProperties() {
        // Unlike getActions and getEvents, this returns the live map, so changes made through it
        // alter this service.
        return this.properties;
    }

    /**
     * 获取单个属性。
     *
     * @param key key of Property
     * @return 单个属性。
     */
    public Property getProperty(String key) {
        return this.properties.get(key);
    }

    /**
     * 获取服务ID。
     *
     * @return 服务的ID。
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
     * 设置服务的命令。
     *
     * @param action_id 服务Id。
     * @param action 服务的命令。
     */
    public void setActions(String action_id, Action action) {
        // The key comes from the caller and is not checked against the action itself.
        this.actions.put(action_id, action);
    }

    /**
     * 设置服务的命令列表。
     *
     * @param actions 服务的命令列表。
     */
    public void setActions(Map<String, Action> actions) {
        if (actions == null) {
            return;
        }
        this.actions.putAll(actions);
    }

    /**
     * 设置错误码。
     *
     * @param errorCode 错误码
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * 设置服务的事件。
     *
     * @param event_id 服务事件的唯一标识。
     * @param event 服务的事件。
     */
    public void setEvents(String event_id, Event event) {
        this.events.put(event_id, event);
    }

    /**
     * 设置服务的事件列表。
     *
     * @param events 服务的事件列表。
     */
    public void setEvents(Map<String, Event> events) {
        if (events == null) {
            return;
        }
        this.events.putAll(events);
    }

    /**
     * 设置服务的属性。
     *
     * @param propertyId 服务属性的唯一标识。
     * @param property 服务属性。
     */
    public void setProperties(String propertyId, Property property) {
        // Unlike setProperties(List), the key here comes from the caller and a null property is
        // stored.
        this.properties.put(propertyId, property);
    }

    /**
     * 设置服务的属性列表。
     *
     * @param properties 服务属性列表。
     */
    public void setProperties(List<Property> properties) {
        if (properties == null) {
            return;
        }
        // Each element is keyed by its own id through addProperty, and nulls are dropped. For
        // example, [a1, null, a2], where both share the id "a", leaves one entry "a" holding a2.
        properties.forEach(property -> addProperty(this, property));
    }

    /**
     * 设置服务的属性列表。
     *
     * @param properties 服务属性列表。
     */
    public void setProperties(Map<String, Property> properties) {
        if (properties == null) {
            return;
        }
        // Copies the given entries in and overwrites equal keys; entries already present with
        // other keys stay.
        this.properties.putAll(properties);
    }

    /**
     * 设置服务的标签。
     *
     * @param service_title 服务标签。
     */
    public void setTitle(String service_title) {
        this.title = service_title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceId);
        dest.writeString(title);
        // The order must match the Parcel constructor; writeMap writes each key and value with
        // writeValue.
        dest.writeMap(properties);
        dest.writeMap(events);
        dest.writeMap(actions);
        dest.writeInt(errorCode);
    }
}
