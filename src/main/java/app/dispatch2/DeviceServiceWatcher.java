/*
 * Holds the observers of one service on one device node. Service observers hear about every event
 * or property change of that service. Property listeners are grouped by propertyId, and
 * DeviceDetailWatcher looks them up for each changed property.
 */
package app.dispatch2;

import app.callback2.DevicePropertyListener;
import app.callback2.ServiceObserver;
import app.context.CommonUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Abstraction and operation class of the device service
 */
public final class DeviceServiceWatcher {
    public Set<ServiceObserver> serviceObservers;
    /**
     * Plain HashMap, unlike the synchronized serviceObservers set.
     */
    public HashMap<String, Set<DevicePropertyListener>> propertyObservers;
    public String nodeId;
    public String serviceId;

    public DeviceServiceWatcher(String nodeId, String serviceId) {
        this.serviceObservers = Collections.synchronizedSet(new HashSet());
        this.propertyObservers = new HashMap();
        CommonUtils.logInfo("DeviceServiceWatcher", "constructor: nodeId: " + CommonUtils.maskString(nodeId) + ", serviceId: " + serviceId);
        this.nodeId = nodeId;
        this.serviceId = serviceId;
    }
}
