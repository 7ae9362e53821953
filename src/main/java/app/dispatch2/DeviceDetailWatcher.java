/*
 * Keeps the observers registered for one device node and fans out its online-status, event,
 * property and unregister notifications. Online-status observers live in three synchronized sets,
 * one per match type, reached through observersByMatchType. Event and property changes are routed
 * by serviceId to the DeviceServiceWatcher in serviceWatchers, whose observers are then called
 * through the dispatcher consumers. Empty change maps, change lists and online-status observer
 * sets are logged and produce no callbacks.
 */
package app.dispatch2;

import app.callback2.ActionCallback;
import app.callback2.DetailObserver;
import app.context.CommonUtils;

import com.hihonor.devicemanager.OnlineType;
import com.hihonor.devicemanager.Property;
import com.hihonor.devicemanager.notification.OnlineStatusChangeInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Abstraction and operation class of a device
 */
public final class DeviceDetailWatcher {
    /**
     * Synchronized like the three match-type sets below.
     */
    public final Set<ActionCallback> profileObservers;
    public final Set<DetailObserver> matchAllObservers;
    public final Set<DetailObserver> matchCloudObservers;
    public final Set<DetailObserver> matchNearbyObservers;
    /**
     * Filled once in the constructor with the three sets, so dispatch reaches the same set objects
     * that callers register into; a match type without an entry yields null and no notification.
     */
    public final HashMap<OnlineStatusChangeInfo.NotificationMatchType, Set<DetailObserver>> observersByMatchType;
    /**
     * Only a masked form of this id is logged, here and in the unregister log.
     */
    public String nodeId;
    /**
     * Plain HashMap keyed by serviceId, unlike the synchronized observer sets; a serviceId with no
     * entry here is skipped when events or properties arrive.
     */
    public final HashMap<String, DeviceServiceWatcher> serviceWatchers = new HashMap<>();

    public DeviceDetailWatcher(String nodeId) {
        this.profileObservers = Collections.synchronizedSet(new HashSet());
        this.matchAllObservers = Collections.synchronizedSet(new HashSet());
        this.matchCloudObservers = Collections.synchronizedSet(new HashSet());
        this.matchNearbyObservers = Collections.synchronizedSet(new HashSet());
        this.observersByMatchType = new HashMap();
        CommonUtils.logInfo("DeviceDetailWatcher", "constructor: nodeId: " + CommonUtils.maskString(nodeId));
        this.nodeId = nodeId;
        // The map values must be the same set instances as the fields, because
        // onDeviceUnregistered iterates the fields directly while status dispatch goes through the
        // map.
        this.observersByMatchType.put(OnlineStatusChangeInfo.NotificationMatchType.MATCH_ALL, this.matchAllObservers);
        this.observersByMatchType.put(OnlineStatusChangeInfo.NotificationMatchType.MATCH_CLOUD, this.matchCloudObservers);
        this.observersByMatchType.put(OnlineStatusChangeInfo.NotificationMatchType.MATCH_NEARBY, this.matchNearbyObservers);
    }

    public final void dispatchOnlineStatusChange(OnlineStatusChangeInfo info) {
        OnlineStatusChangeInfo.NotificationMatchType matchType = info.getNotificationMatchType();
        // Any match type other than the three registered here returns null and falls through to
        // the debug log below.
        Set set = (Set)this.observersByMatchType.get(matchType);
        if (set != null && !set.isEmpty()) {
            OnlineStatusChangeInfo.OnlineStatusChangeType changeType = info.getOnlineStatusChangeType();
            CommonUtils.logInfo("DeviceDetailWatcher", "dispatchOnlineStatusChangeNotification: matchType: "
                    + matchType.toString() + ", DeviceOnlineStatusObservers count: "
                    + set.size() + ", device " + changeType.toString());

            // Each branch returns after notifying; any other change type notifies no one. forEach
            // on a synchronized set holds its lock for the whole pass, so registrations from other
            // threads wait until every callback finishes.
            switch (changeType) {
                case ONLINE:
                    // Mode 0 calls onOnline and mode 1 calls onOffline on every observer in the
                    // matched set.
                    set.forEach(new DetailObserverNotifier(this, 0));
                    return;
                case OFFLINE:
                    set.forEach(new DetailObserverNotifier(this, 1));
                    return;
                case UPDATE:
                    List<OnlineType> curOnlineType = info.getCurOnlineType();
                    // ActionDispatcher mode 0 calls onOnlineTypeUpdated on each observer.
                    set.forEach(new ActionDispatcher(0, this, curOnlineType));
                    return;
            }
        } else {
            CommonUtils.logDebug("DeviceDetailWatcher", "dispatchOnlineStatusChangeNotification: matchType: "
                    + matchType.toString() + ", DeviceOnlineStatusObservers is null or"
                    + " empty, no need to notify");
        }
    }

    /**
     * For each serviceId that has a watcher and a non-empty list, every service observer gets
     * exactly one onEventChanged, however many events the list holds. For example, three events
     * for a service with two observers yield two calls. Unknown serviceIds are skipped silently,
     * while null or empty lists are logged as errors.
     */
    public final void onEventsChanged(HashMap eventMap) {
        CommonUtils.logInfo("DeviceDetailWatcher", "notifyServiceWatcherEventChange");
        if (eventMap.isEmpty()) {
            CommonUtils.logError("DeviceDetailWatcher", "notifyServiceWatcherEventChange: invalid argument");
        } else {
            Set serviceIds = eventMap.keySet();
            Iterator it = serviceIds.iterator();
            while (it.hasNext()) {
                String serviceId = (String) it.next();
                DeviceServiceWatcher watcher = this.serviceWatchers.get(serviceId);
                if (watcher != null) {
                    List eventList = (List) eventMap.get(serviceId);
                    CommonUtils.logInfo("DeviceServiceWatcher", "dispatchEventChangeNotification");
                    if (eventList != null && !eventList.isEmpty()) {
                        CommonUtils.logInfo("DeviceServiceWatcher", "dispatchPropertyChangeNotification: svcId: "
                                + watcher.serviceId + ", DeviceServiceObservers count: "
                                + watcher.serviceObservers.size() + ", device EVENT changed count: "
                                + eventList.size() + ",  begin to notify service observers");
                        watcher.serviceObservers.forEach(new ServiceObserverNotifier(watcher, eventList, 0));
                    } else {
                        CommonUtils.logError("DeviceServiceWatcher", "dispatchEventChangeNotification: invalid argument");
                    }
                }
            }
        }
    }

    /**
     * Handles each service in two stages. First every service observer gets one onPropertyChanged.
     * Then each property is matched by propertyId against the watcher's propertyObservers, and
     * those listeners get the serviceId and property. For example, properties p1 and p2 with
     * listeners only for p1 notify each service observer once and each p1 listener once.
     */
    public final void onPropertiesChanged(HashMap propertyMap) {
        if (propertyMap.isEmpty()) {
            CommonUtils.logError("DeviceDetailWatcher", "notifyServiceWatcherPropertyChange: invalid argument");
        } else {
            Set serviceIds = propertyMap.keySet();
            Iterator it = serviceIds.iterator();

            while(true) {
                String serviceId;
                DeviceServiceWatcher serviceWatcher;
                // This do-while skips serviceIds with no watcher and returns once the key iterator
                // is exhausted.
                do {
                    if (!it.hasNext()) {
                        return;
                    }

                    serviceId = (String)it.next();
                    serviceWatcher = this.serviceWatchers.get(serviceId);
                } while(serviceWatcher == null);

                List propertyList = (List)propertyMap.get(serviceId);
                if (propertyList != null && !propertyList.isEmpty()) {
                    CommonUtils.logInfo("DeviceServiceWatcher", "dispatchPropertyChangeNotification: svcId: " + serviceWatcher.serviceId + ", DeviceServiceObserver count: " + serviceWatcher.serviceObservers.size() + ", device PROPERTY changed count: " + propertyList.size() + ",  begin to notify service observers");
                    serviceWatcher.serviceObservers.forEach(new ServiceObserverNotifier(serviceWatcher, propertyList, 1));
                    Iterator iterator = propertyList.iterator();

                    while(iterator.hasNext()) {
                        // List elements must be Property instances; anything else fails this cast.
                        Property property = (Property)iterator.next();
                        String propertyId = property.getPropertyId();
                        Set observers = (Set)serviceWatcher.propertyObservers.get(propertyId);
                        if (observers != null && !observers.isEmpty()) {
                            CommonUtils.logInfo("DeviceServiceWatcher", "dispatchPropertyChangeNotification: changed propertyId: " + propertyId + ", DevicePropertyObservers count: " + observers.size() + ", begin to notify property observers");
                            observers.forEach(new ActionDispatcher(1, serviceWatcher, property));
                        }
                    }
                } else {
                    CommonUtils.logError("DeviceServiceWatcher", "dispatchPropertyChangeNotification: invalid argument");
                }
            }
        }
    }

    /**
     * Only the MATCH_ALL and MATCH_CLOUD sets are notified; observers held only under MATCH_NEARBY
     * get no unregister callback.
     */
    public final void onDeviceUnregistered(String nodeId) {
        CommonUtils.logInfo("DeviceDetailWatcher", "onDeviceUnregistered: nodeId: " + CommonUtils.maskString(this.nodeId) + ", DeviceOnlineStatusObservers count: [MATCH_ALL: " + this.matchAllObservers.size() + ", MATCH_CLOUD: " + this.matchCloudObservers.size() + ", MATCH_NEARBY: " + this.matchNearbyObservers.size() + "]");
        this.matchAllObservers.forEach(new DeviceUnregisterNotifier(this, nodeId, 0));
        this.matchCloudObservers.forEach(new DeviceUnregisterNotifier(this, nodeId, 1));
    }
}
