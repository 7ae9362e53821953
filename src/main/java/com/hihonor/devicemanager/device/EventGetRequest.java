/*
 * Parcelable event query for a node, carrying a map from service id to event id strings and a map
 * from service id to Event objects. The parcel order is node id, id map, event map; the String-id
 * constructor starts both maps empty.
 */
package com.hihonor.devicemanager.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.devicemanager.Event;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventGetRequest implements Parcelable {
    private String nodeId;

    private Map<String, List<String>> serviceIdEventIdsMap;

    private Map<String, List<Event>> serviceIdEventsMap;

    /**
     * The HashMap built for the id map is replaced by readHashMap's result, while the event map is
     * filled in place; a null loader is enough for the id map because it holds only strings.
     */
    public EventGetRequest(Parcel in) {
        this.serviceIdEventIdsMap = new HashMap<>();
        this.serviceIdEventsMap = new HashMap<>();
        this.nodeId = in.readString();
        this.serviceIdEventIdsMap = in.readHashMap(null);
        in.readMap(serviceIdEventsMap, Event.class.getClassLoader());
    }

    public EventGetRequest(String nodeId) {
        this.serviceIdEventIdsMap = new HashMap<>();
        this.serviceIdEventsMap = new HashMap<>();
        this.nodeId = nodeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getNodeId() {
        return nodeId;
    }

    public Map<String, List<String>> getServiceIdEventIdsMap() {
        return serviceIdEventIdsMap;
    }

    public Map<String, List<Event>> getServiceIdEventsMap() {
        return serviceIdEventsMap;
    }

    /**
     * Unlike the constructor, reads both maps into the existing map objects, so keys that are
     * already present and absent from the parcel survive the call.
     */
    public void readFromParcel(Parcel in) {
        nodeId = in.readString();
        in.readMap(serviceIdEventIdsMap, Event.class.getClassLoader());
        in.readMap(serviceIdEventsMap, Event.class.getClassLoader());
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * Only the id map has a setter; the event map keeps the instance a constructor created.
     */
    public void setServiceIdEventIdsMap(Map<String, List<String>> serviceIdEventIdsMap) {
        this.serviceIdEventIdsMap = serviceIdEventIdsMap;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nodeId);
        dest.writeMap(serviceIdEventIdsMap);
        dest.writeMap(serviceIdEventsMap);
    }

    public static final Creator<EventGetRequest> CREATOR = new Creator<EventGetRequest>() {
        @Override
        public EventGetRequest createFromParcel(Parcel in) {
            return new EventGetRequest(in);
        }

        @Override
        public EventGetRequest[] newArray(int size) {
            return new EventGetRequest[size];
        }
    };
}
