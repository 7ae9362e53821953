/*
 * Keeps per-client sets of device observers and per-node detail watchers, and routes device-change
 * notifications from the device manager to them. NotificationListener receives each raw
 * notification and hands it, with itself, to a DispatchTask on a fresh thread. The static handlers
 * check the ids they need, cast the notification payload to the type they expect, and pass an
 * ObserverCallbackDispatcher carrying a numeric code and two ids to one or more observer sets.
 * Several then forward the change to the DeviceDetailWatcher stored for that node id.
 * initObserverMap must run before online-status notifications arrive, because that handler finds
 * its observers only through the map it fills.
 */
package com.hihonor.devicemanager.device;

import app.context.CommonUtils;
import watcher.ChangeListAppender;
import app.dispatch2.DetailObserverRelay;
import app.dispatch2.DeviceDetailWatcher;
import app.dispatch2.DispatchTask;
import app.dispatch2.ObserverCallbackDispatcher;
import app.dispatch2.PrefsEntryWriter;
import app.callback2.LifecycleListener;

import android.os.Bundle;
import android.os.Parcelable;

import com.hihonor.devicemanager.DeviceManagerClient;
import com.hihonor.devicemanager.Event;
import com.hihonor.devicemanager.Property;
import com.hihonor.devicemanager.notification.DeviceChangeNotification;
import com.hihonor.devicemanager.notification.DeviceChangedInfo;
import com.hihonor.devicemanager.notification.OnlineStatusChangeInfo;
import com.hihonor.devicemanager.notification.ProfileChangeInfo;
import com.hihonor.devicemanager.notification.RegisterInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Holds the observer state for one local node; the handlers are static and take the instance
 * explicitly, so they can be invoked by code that holds only the listener.
 */
public final class DeviceWatcher {
    private static final String TAG = "DeviceWatcher";

    /**
     * Assigned once in the constructor and not read by any of the handlers.
     */
    public final String localNodeId;

    public IDeviceManager deviceManager;

    public int type;

    public final Object lock = new Object();

    /**
     * Wrapped with Collections.synchronizedSet, whose forEach holds the set's lock for the whole
     * pass, so adding or removing an observer waits until a dispatch over the set has finished.
     */
    public final Set<LifecycleListener> matchAllObservers = Collections
        .synchronizedSet(new HashSet<>());

    public final Set<LifecycleListener> matchCloudObservers = Collections
        .synchronizedSet(new HashSet<>());

    public final Set<LifecycleListener> matchNearbyObservers = Collections
        .synchronizedSet(new HashSet<>());

    /**
     * Empty until initObserverMap runs. It stores the same set instances as the three fields, so
     * observers added to a field are seen through the map without being added again.
     */
    public final HashMap<OnlineStatusChangeInfo.NotificationMatchType, Set<LifecycleListener>>
        observersByMatchType = new HashMap<>();

    /**
     * Keyed by node id, and not synchronized here. Entries are removed on unregister and re-keyed
     * on a local node id change.
     */
    public final HashMap<String, DeviceDetailWatcher> detailWatchers = new HashMap<>();

    /**
     * Created with the watcher, so the inner listener and its deviceWatcher reference exist from
     * construction onward.
     */
    public final NotificationListener notificationListener =
        new NotificationListener();

    public DeviceManagerClient.EstablishedCallback connectionCallback;

    /**
     * Maps a node id to its set of OTA listeners, which notifyOtaListenersWithFilter reads.
     */
    public final HashMap<String, HashSet<?>> otaListeners = new HashMap<>();

    public DeviceWatcher(String localNodeId, int type) {
        this.localNodeId = localNodeId;
        this.type = type;
    }

    public static void handleRegisterNotification(DeviceWatcher watcher,
                                                  DeviceChangeNotification rawNotification) {
        // Both ids must be non-empty; a notification that lacks either one reaches no observer.
        if (!(CommonUtils.isNonEmptyString(rawNotification.getCloudId())
            && CommonUtils.isNonEmptyString(rawNotification.getNodeId()))) {
            CommonUtils.logError(TAG, "handleRegisterNotification: notification is invalid");
            return;
        }
        String cloudId = rawNotification.getCloudId();
        String nodeId = rawNotification.getNodeId();
        // The payload cast sits outside the try, so only the dispatch below is covered by the
        // ClassCastException handler.
        RegisterInfo registerInfo = (RegisterInfo)rawNotification.getNotificationInfo();
        if (registerInfo == null) {
            CommonUtils.logError(TAG, "handleRegisterNotification: registerInfo is null, return");
            return;
        }
        String registerId = registerInfo.getRegisterId();
        try {
            CommonUtils.logInfo(TAG, "handleRegisterNotification: device registered, nodeId: "
                + CommonUtils.maskString(nodeId)
                + ", observers count: [MATCH_ALL: " + watcher.matchAllObservers.size()
                + ", MATCH_CLOUD: " + watcher.matchCloudObservers.size()
                + ", MATCH_NEARBY: " + watcher.matchNearbyObservers.size() + "]");
            // Register dispatches pass (cloudId, registerId), while the unregister dispatches pass
            // (nodeId, cloudId). MATCH_ALL gets code 2 and MATCH_CLOUD code 3. Detail watchers are
            // not touched on register.
            watcher.matchAllObservers.forEach(new ObserverCallbackDispatcher(2, cloudId, registerId));
            watcher.matchCloudObservers.forEach(new ObserverCallbackDispatcher(3, cloudId, registerId));
            // can not notify to matchNearbyObservers.
        } catch (ClassCastException e) {
            CommonUtils.logError(TAG, "handleRegisterNotification: " + e.getLocalizedMessage());
        }
    }

    public static void handleUnregisterNotification(DeviceWatcher watcher,
                                                    DeviceChangeNotification rawNotification) {
        if (!(CommonUtils.isNonEmptyString(rawNotification.getCloudId())
            && CommonUtils.isNonEmptyString(rawNotification.getNodeId()))) {
            CommonUtils.logError(TAG, "handleUnregisterNotification: notification is invalid");
            return;
        }
        String cloudId = rawNotification.getCloudId();
        String nodeId = rawNotification.getNodeId();
        try {
            CommonUtils.logInfo(TAG, "handleUnregisterNotification: device unregistered, nodeId: "
                + CommonUtils.maskString(nodeId)
                + ", DeviceObservers count: [MATCH_ALL: " + watcher.matchAllObservers.size()
                + ", MATCH_CLOUD: " + watcher.matchCloudObservers.size()
                + ", MATCH_NEARBY: " + watcher.matchNearbyObservers.size() + "]");
            // MATCH_ALL observers get code 0 and MATCH_CLOUD observers code 1, both with nodeId
            // first and cloudId second.
            watcher.matchAllObservers.forEach(new ObserverCallbackDispatcher(0, nodeId, cloudId));
            watcher.matchCloudObservers.forEach(new ObserverCallbackDispatcher(1, nodeId, cloudId));
            // Set observers are told first. Without a detail watcher for the node, the handler
            // stops here.
            DeviceDetailWatcher detailWatcher = watcher.detailWatchers.get(nodeId);
            if (detailWatcher == null) {
                CommonUtils.logDebug(TAG, "handleUnregisterNotification: can not find the target watcher, nodeId: "
                    + CommonUtils.maskString(nodeId));
                return;
            }
            // The detail watcher is notified before it is removed. Removing it first would leave
            // no watcher to receive onDeviceUnregistered.
            detailWatcher.onDeviceUnregistered(cloudId);
            // remove this detail watcher
            CommonUtils.logInfo(TAG, "device unregistered, remove its detail watcher, nodeId: "
                + CommonUtils.maskString(nodeId));
            watcher.detailWatchers.remove(nodeId);
        } catch (ClassCastException e) {
            CommonUtils.logError(TAG, "handleUnregisterNotification: " + e.getLocalizedMessage());
        }
    }

    public static void handleOnlineStatusChangedNotification(DeviceWatcher watcher,
                                                             DeviceChangeNotification rawNotification) {
        String nodeId;
        String cloudId;
        // Only the node id is required here. cloudId is passed to the dispatchers even when it is
        // empty or null.
        if (!CommonUtils.isNonEmptyString(rawNotification.getNodeId())) {
            CommonUtils.logError(TAG, "handleOnlineStatusChangedNotification: notification is invalid");
            return;
        }
        nodeId = rawNotification.getNodeId();
        cloudId = rawNotification.getCloudId();

        OnlineStatusChangeInfo onlineStatusChangeInfo =
            (OnlineStatusChangeInfo) rawNotification.getNotificationInfo();
        if (onlineStatusChangeInfo == null) {
            CommonUtils.logError(TAG, "handleOnlineStatusChangedNotification: "
                + "onlineStatusChangeInfo is null, return");
            return;
        }
        try {
            OnlineStatusChangeInfo.NotificationMatchType matchType = onlineStatusChangeInfo.getNotificationMatchType();
            // Only the one set that matches the notification's match type is notified. A match
            // type with no entry from initObserverMap yields null and the notification is dropped.
            Set<LifecycleListener> observers = watcher.observersByMatchType.get(matchType);
            // This early return also skips the detail watcher below, so a node's detail watcher
            // gets no online-status change when the matching set is empty.
            if (observers == null || observers.isEmpty()) {
                CommonUtils.logDebug(TAG, "handleOnlineStatusChangedNotification: matchType: "
                    + matchType.toString() + ", DeviceObservers is null or empty, no need to notify");
                return;
            }
            OnlineStatusChangeInfo.OnlineStatusChangeType onlineStatusChangeType =
                onlineStatusChangeInfo.getOnlineStatusChangeType();
            CommonUtils.logInfo(TAG, "handleOnlineStatusChangedNotification: matchType: "
                + matchType.toString() + ", DeviceObservers count: "
                + observers.size() + ", device " + onlineStatusChangeType.toString());
            // ONLINE, OFFLINE and UPDATE use codes 6, 7 and 8. Any other change type notifies no
            // set observer but still reaches the detail watcher.
            switch (onlineStatusChangeType) {
                case ONLINE: {
                    ObserverCallbackDispatcher online = new ObserverCallbackDispatcher(6, nodeId, cloudId);
                    observers.forEach(online);
                    break;
                }

                case OFFLINE: {
                    ObserverCallbackDispatcher offline = new ObserverCallbackDispatcher(7, nodeId, cloudId);
                    observers.forEach(offline);
                    break;
                }

                case UPDATE: {
                    ObserverCallbackDispatcher update = new ObserverCallbackDispatcher(8, nodeId, cloudId);
                    observers.forEach(update);
                    break;
                }

                default:
                    break;
            }

            DeviceDetailWatcher detailWatcher = watcher.detailWatchers.get(nodeId);
            if (detailWatcher == null) {
                CommonUtils.logDebug(TAG, "handleOnlineStatusChangedNotification: can not find the target watcher, nodeId: "
                    + CommonUtils.maskString(nodeId));
                return;
            }

            // The whole OnlineStatusChangeInfo is passed on, so the detail watcher sees the change
            // type and the match type too.
            detailWatcher.dispatchOnlineStatusChange(onlineStatusChangeInfo);
        } catch (ClassCastException classCastException) {
            CommonUtils.logError(TAG, "handleOnlineStatusChangedNotification: "
                + classCastException.getLocalizedMessage());
        }
    }

    public static void handleProfileChangedNotification(DeviceWatcher watcher,
                                                        DeviceChangeNotification rawNotification) {
        String nodeId;
        String cloudId;
        // Only the node id is validated. An empty changed-info list stops the handler before any
        // observer is notified.
        if (!CommonUtils.isNonEmptyString(rawNotification.getNodeId())) {
            CommonUtils.logError(TAG, "handleProfileChangedNotification: "
                + "notification is null or nodeId is invalid");
            return;
        }

        nodeId = rawNotification.getNodeId();
        cloudId = rawNotification.getCloudId();
        ProfileChangeInfo profileChangeInfo = (ProfileChangeInfo) rawNotification.getNotificationInfo();
        if (profileChangeInfo == null) {
            CommonUtils.logError(TAG, "handleProfileChangedNotification: notificationInfo is null, return.");
            return;
        }

        List<?> changedInfoList = profileChangeInfo.getAllChangedInfo();

        if (changedInfoList.isEmpty()) {
            CommonUtils.logError(TAG, "handleProfileChangedNotification: "
                + "changedInfoList is empty, do not notify, nodeId: " + CommonUtils.maskString(nodeId));
            return;
        }
        CommonUtils.logInfo(TAG, "handleProfileChangedNotification: nodeId: " + CommonUtils.maskString(nodeId)
            + ", DeviceObservers count: ["
            + "MATCH_ALL: " + watcher.matchAllObservers.size()
            + ", MATCH_CLOUD: " + watcher.matchCloudObservers.size()
            + ", MATCH_NEARBY: " + watcher.matchNearbyObservers.size() + "]");

        // notify profile change to MATCH_ALL, MATCH_CLOUD observers,
        // MATCH_NEARBY and MATCH_LOCAL observer won't be notified.
        watcher.matchAllObservers.forEach(new ObserverCallbackDispatcher(9, nodeId, cloudId));
        // This set notification and the MATCH_ALL one (code 9, with MATCH_CLOUD on code 10) run
        // outside the try below. The ClassCastException handler covers only the detail-watcher
        // part.
        watcher.matchCloudObservers.forEach(new ObserverCallbackDispatcher(10, nodeId, cloudId));

        DeviceDetailWatcher detailWatcher = watcher.detailWatchers.get(nodeId);
        if (detailWatcher == null) {
            CommonUtils.logDebug(TAG, "handleProfileChangedNotification: can not find the target watcher, nodeId: "
                + CommonUtils.maskString(nodeId));
            return;
        }

        // The payload and its changed-info list are fetched and checked again here before they are
        // grouped for the detail watcher.
        try {
            String deviceId = rawNotification.getNodeId();
            // Raw HashMaps map a service id to the list of its changed items. Properties and
            // events are kept apart so each kind gets its own dispatch and callback.
            HashMap propertyMap = new HashMap<>();
            HashMap eventMap = new HashMap<>();
            ProfileChangeInfo changeInfo = (ProfileChangeInfo) rawNotification.getNotificationInfo();
            if (changeInfo == null) {
                CommonUtils.logError("DeviceDetailWatcher", "dispatchProfileChangeNotification: "
                    + "ProfileChangeInfo is null, return. nodeId: " + CommonUtils.maskString(deviceId));
                return;
            }
            List<?> allChangedInfo = changeInfo.getAllChangedInfo();
            if (allChangedInfo == null || allChangedInfo.isEmpty()) {
                CommonUtils.logError("DeviceDetailWatcher", "dispatchProfileChangeNotification: "
                    + "changedInfoList is null or empty, return. nodeId: " + CommonUtils.maskString(deviceId));
                return;
            }
            CommonUtils.logInfo("DeviceDetailWatcher", "dispatchProfileChangeNotification: "
                + "changed profile info count: " + allChangedInfo.size());
            // group changed properties and events by service id
            for (Object item : allChangedInfo) {
                if (!(item instanceof DeviceChangedInfo)) {
                    CommonUtils.logError("DeviceDetailWatcher",
                        "dispatchProfileChangeNotification: changedInfo class error, continue");
                    continue;
                }
                DeviceChangedInfo changedInfo = (DeviceChangedInfo) item;
                String serviceId = changedInfo.getServiceId();
                Parcelable obj = changedInfo.getObj();
                if (obj instanceof Property) {
                    Property property = (Property) obj;
                    // putIfAbsent makes sure a list exists for the service, so the following
                    // computeIfPresent always finds the key and runs the ChangeListAppender.
                    propertyMap.putIfAbsent(serviceId, new ArrayList<>());
                    propertyMap.computeIfPresent(serviceId, new ChangeListAppender(property, 0));
                    continue;
                }
                if (obj instanceof Event) {
                    Event event = (Event) obj;
                    eventMap.putIfAbsent(serviceId, new ArrayList<>());
                    eventMap.computeIfPresent(serviceId, new ChangeListAppender(event, 1));
                }
            }
            // A kind with no changes is not dispatched at all. For each kind, profile observers
            // are relayed to before the detail watcher's own callback runs, and properties are
            // always handled before events.
            if (!propertyMap.isEmpty()) {
                CommonUtils.logInfo("DeviceDetailWatcher", "dispatchProfileChangeNotification: "
                    + "device PROPERTY change, DeviceProfileObservers count: "
                    + detailWatcher.profileObservers.size() + ", begin to notify observers. nodeId: "
                    + CommonUtils.maskString(deviceId));
                detailWatcher.profileObservers.forEach(new DetailObserverRelay(detailWatcher, propertyMap, 0));
                detailWatcher.onPropertiesChanged(propertyMap);
            }
            if (!eventMap.isEmpty()) {
                CommonUtils.logInfo("DeviceDetailWatcher", "dispatchProfileChangeNotification: "
                    + "device EVENT change, DeviceProfileObservers count: "
                    + detailWatcher.profileObservers.size() + ", begin to notify observers. nodeId: "
                    + CommonUtils.maskString(deviceId));
                detailWatcher.profileObservers.forEach(new DetailObserverRelay(detailWatcher, eventMap, 1));
                detailWatcher.onEventsChanged(eventMap);
            }
        } catch (ClassCastException e) {
            CommonUtils.logError("DeviceDetailWatcher", "dispatchProfileChangedNotification: "
                + e.getLocalizedMessage());
        }
    }

    public static void handleLocalDeviceNodeIdChange(DeviceWatcher watcher,
                                                     DeviceChangeNotification rawNotification) {
        // The notification's node id is the old one and the bundle carries the new one. Only a
        // detail watcher stored under the old id is moved.
        String nodeId = rawNotification.getNodeId();

        Bundle bundle = (Bundle) rawNotification.getNotificationInfo();
        if (bundle == null) {
            CommonUtils.logError(TAG, "handleLocalDeviceNodeIdChange: bundle is null.");
            return;
        }

        String newNodeId = bundle.getString("curNodeId");
        DeviceDetailWatcher detailWatcher = watcher.detailWatchers.get(nodeId);
        // With no watcher under the old id, nothing changes and nothing is logged.
        if (detailWatcher != null) {
            // change observer's nodeId at first
            detailWatcher.nodeId = newNodeId;
            // Each service watcher receives the new id through a PrefsEntryWriter (code 0), so the
            // watcher and its services agree before the watcher is re-keyed.
            detailWatcher.serviceWatchers.forEach(new PrefsEntryWriter(0, newNodeId));
            // move detail watcher to new nodeId
            watcher.detailWatchers.put(newNodeId, detailWatcher);
            // remove old nodeId map of detail watcher
            watcher.detailWatchers.remove(nodeId);
            CommonUtils.logInfo(TAG, "handleLocalDeviceNodeIdChange: change all observers in old nodeId:"
                + CommonUtils.maskString(nodeId) + " to new nodeId:" + CommonUtils.maskString(newNodeId));
        }
    }

    public static void handleDeviceNameChange(DeviceWatcher watcher,
                                              DeviceChangeNotification rawNotification) {
        // No id is validated here; nodeId and cloudId go to the dispatchers as they are, even when
        // empty.
        Bundle bundle = (Bundle) rawNotification.getNotificationInfo();
        if (bundle == null) {
            CommonUtils.logError(TAG, "handleDeviceNameChange: bundle is null.");
            return;
        }
        String newDeviceName = bundle.getString("deviceName");
        String nodeId = rawNotification.getNodeId();
        String cloudId = rawNotification.getCloudId();
        CommonUtils.logInfo(TAG, "handleDeviceNameChange: nodeId: " + CommonUtils.maskString(nodeId)
            + ", newDeviceName: " + newDeviceName
            + ", DeviceObservers count: ["
            + "MATCH_ALL: " + watcher.matchAllObservers.size()
            + ", MATCH_CLOUD: " + watcher.matchCloudObservers.size()
            + ", MATCH_NEARBY: " + watcher.matchNearbyObservers.size() + "]");

        // notify device name change to MATCH_ALL, MATCH_CLOUD observers,
        // MATCH_NEARBY and MATCH_LOCAL observer won't be notified.
        watcher.matchAllObservers.forEach(new ObserverCallbackDispatcher(4, nodeId, cloudId));
        watcher.matchCloudObservers.forEach(new ObserverCallbackDispatcher(5, nodeId, cloudId));
    }

    /**
     * The caller supplies the per-listener work as the consumer, so this method only looks up the
     * node's OTA listeners and runs that work on each of them.
     */
    public static void notifyOtaListenersWithFilter(DeviceWatcher watcher,
                                                    String nodeId,
                                                    Object val,
                                                    Consumer consumer) {
        // A null val stops the call before any listener is looked up.
        if (val == null) {
            CommonUtils.logError(TAG, "notifyOtaListenersWithFilter: nodeId: " + CommonUtils.maskString(nodeId)
                + ", val is null, return");
            return;
        }
        HashSet<?> otaListeners = watcher.otaListeners.get(nodeId);
        // An unknown node and an empty set are treated alike: nothing runs and an error is logged.
        if (otaListeners == null || otaListeners.isEmpty()) {
            CommonUtils.logError(TAG, "notifyOtaListenersWithFilter: nodeId: " + CommonUtils.maskString(nodeId)
                + ",  ota listeners of this device is null or empty, return");
            return;
        }
        // The count is logged after the consumer has run over every listener.
        otaListeners.forEach(consumer);
        CommonUtils.logInfo(TAG, "notifyOtaListenersWithFilter: nodeId: " + CommonUtils.maskString(nodeId)
            + ",  notified ota listeners count: " + otaListeners.size());
    }

    /**
     * Must run before any online-status notification is handled, since
     * handleOnlineStatusChangedNotification finds its observers only through this map. Calling it
     * again puts the same instances again and changes nothing.
     */
    public final void initObserverMap() {
        observersByMatchType.put(OnlineStatusChangeInfo.NotificationMatchType.MATCH_ALL, matchAllObservers);
        observersByMatchType.put(OnlineStatusChangeInfo.NotificationMatchType.MATCH_CLOUD, matchCloudObservers);
        observersByMatchType.put(OnlineStatusChangeInfo.NotificationMatchType.MATCH_NEARBY, matchNearbyObservers);
    }

    /**
     * Receives notifications through the IDeviceWatcher stub. Being an inner class, it is tied to
     * one DeviceWatcher.
     */
    public final class NotificationListener extends IDeviceWatcher.DeviceWatcherStub {
        /**
         * Exposes the enclosing watcher to any code that holds the listener. onNotify passes the
         * listener itself to DispatchTask.
         */
        public final DeviceWatcher deviceWatcher = DeviceWatcher.this;

        @Override
        public final void onNotify(DeviceChangeNotification rawNotification) {
            if (rawNotification == null) {
                CommonUtils.logInfo(TAG, "onNotify: notification is null, no need to notify.");
                return;
            }
            // Each notification gets its own new thread, so onNotify returns without waiting. Two
            // notifications can be handled at the same time and in any order relative to each
            // other.
            new Thread(new DispatchTask(0, this, rawNotification)).start();
        }
    }
}
