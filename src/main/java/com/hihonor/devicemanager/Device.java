/*
 * Models one remote device by its nodeId and turns each call into work for the DeviceManagerClient
 * held in manager. Property reads and writes, action control, event queries and wake-up go out as
 * DeviceRequestTask or DeviceQueryTask objects through callRemote or runRemote, or through the
 * client's own property and event methods. Observer registration instead builds a tree inside
 * manager.session, keyed by node id, then service, then property, and every Device using the same
 * client shares that tree. The descriptive fields travel through Parcelable, but manager and role
 * do not, so an unparceled instance needs manager assigned before any remote or observer method.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hihonor.devicemanager.device.DeviceControlRequest;
import com.hihonor.devicemanager.device.DeviceUpdateRequest;
import com.hihonor.devicemanager.device.DeviceWatcher;
import com.hihonor.devicemanager.device.EventGetRequest;
import com.hihonor.devicemanager.notification.OnlineStatusChangeInfo;

import app.callback2.DetailObserver;
import app.callback2.ActionCallback;
import app.callback2.DevicePropertyListener;
import app.callback2.ServiceObserver;
import app.helper.LogUtil;

import app.context.CommonUtils;
import app.dispatch2.DeviceDetailWatcher;
import app.dispatch2.DeviceServiceWatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Callers write the public fields directly, and so does the Parcel constructor. The getters below
 * return them without copying, so a caller holding the list from getOnlineType is changing this
 * device's own list.
 */
public class Device implements Parcelable {

    private static final String TAG = "Device";

    /**
     * Rebuilds devices through the Parcel constructor, which must read fields in the same order
     * that writeToParcel writes them.
     */
    public static final Creator<Device> CREATOR = new Creator() {
        @Override
        public final Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public final Device[] newArray(int size) {
            return new Device[size];
        }
    };

    /**
     * Key into manager.session.detailWatchers and the target of every remote request. The empty
     * default sends getDeviceName down its local branch.
     */
    public String nodeId = "";
    public String cloudId = "";
    public int devType = 0;
    public String prodId = "";
    public String deviceName = "";
    /**
     * Returned as-is by getOnlineType. Replaced by the list read from the parcel when a device is
     * unparceled.
     */
    public List<OnlineType> onlineTypes = new ArrayList<>();
    public String blePairInfo = "";
    /**
     * Defaults to SL3, but reading from a parcel overwrites it with whatever was written,
     * including null.
     */
    public SecurityLevel securityLevel = SecurityLevel.SL3;
    public String partnerId = "";
    /**
     * Not written to or read from a parcel, so it is 0 on any unparceled copy.
     */
    public int role = 0;
    /**
     * deviceProductType and onlineStatus have no initializer, so they stay null until set or read
     * from a parcel.
     */
    public DeviceProductType deviceProductType;
    public OnlineStatus onlineStatus;
    /**
     * Client that every remote and observer method reads first. It is not parceled, and only the
     * two-argument constructor sets it.
     */
    public DeviceManagerClient manager;

    /**
     * Lazily creates the node's DeviceDetailWatcher, then adds callback to the observer set that
     * watcher keeps for matchType. A missing set for that match type only logs an error and
     * returns normally, so the caller gets no exception. Because the target is a Set, registering
     * the same callback twice leaves one entry.
     */
    public void registerDeviceOnlineStatusObserver(DetailObserver callback,
            OnlineStatusChangeInfo.NotificationMatchType matchType) throws DeviceException {
        if (callback == null) {
            ErrorCode code = ErrorCode.SUCCESS;
            // A null callback is rejected before manager is dereferenced, so this check fails with
            // DeviceException even when manager is null.
            throw new DeviceException(0);
        }
        DeviceManagerClient manager = this.manager;
        String nodeId = this.nodeId;
        if (!CommonUtils.isValidDeviceId(nodeId)) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException("nodeId or observer is invalid");
        }
        // First dereference of manager. With a null manager this throws NullPointerException after
        // the argument checks have passed.
        DeviceWatcher deviceWatcher = manager.session;
        if (!CommonUtils.isValidDeviceId(nodeId)) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException("nodeId or observer is invalid");
        }
        // Creates the per-node watcher on the first registration for this nodeId. Later
        // registrations of any observer kind (online status, profile, service, property) reuse the
        // same entry.
        if (!deviceWatcher.detailWatchers.containsKey(nodeId)) {
            deviceWatcher.detailWatchers.put(nodeId, new DeviceDetailWatcher(nodeId));
        }
        DeviceDetailWatcher detailWatcher = deviceWatcher.detailWatchers.get(nodeId);
        // Reached only if the map holds a null value for nodeId. The failure is logged, not
        // thrown.
        if (detailWatcher == null) {
            CommonUtils.logError("DeviceWatcher",
                    LogUtil.newBuilder("registerDeviceOnlineStatusObserver: can not find the target watcher, nodeId: ")
                    .append(CommonUtils.maskString(nodeId)).toString());
        } else {
            // Observer sets are looked up per match type. Unlike the service and property levels
            // further down, a missing set here is not created.
            Set observers = (Set) detailWatcher.observersByMatchType.get(matchType);
            if (observers == null) {
                CommonUtils.logError("DeviceDetailWatcher",
                        LogUtil.newBuilder("registerDeviceOnlineStatusObserver: observers is null, nodeId: ")
                        .append(CommonUtils.maskString(detailWatcher.nodeId)).append(", matchType: ")
                        .append(matchType.toString()).toString());
            } else {
                observers.add(callback);
                CommonUtils.logInfo("DeviceDetailWatcher",
                        "registerDeviceOnlineStatusObserver: register an DeviceOnlineStatusObserver for nodeId: "
                        + CommonUtils.maskString(detailWatcher.nodeId) + ", matchType: " + matchType.toString()
                        + ", total count: " + observers.size());
            }
        }
    }

    /**
     * Sends a single action as the one-entry map {serviceId: [action]} inside a control request.
     * Returns the first action the remote side reports back for that service, or null when the
     * result map is null or holds no non-empty list under serviceId.
     */
    public Action doAction(
            String serviceId, Action action) throws DeviceException {
        if (TextUtils.isEmpty(serviceId) || action == null) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException("invalid argument");
        }
        DeviceManagerClient manager = this.manager;
        String nodeId = this.nodeId;
        // nodeId is tested only for emptiness here, not with isValidDeviceId as the observer
        // methods do.
        if (TextUtils.isEmpty(nodeId) || TextUtils.isEmpty(serviceId)) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException("param invalid");
        }
        Map<String, List<Action>> actionMap = new HashMap<>();
        actionMap.put(serviceId, Collections.singletonList(action));
        Action result = null;
        DeviceControlRequest request = new DeviceControlRequest(nodeId, actionMap);
        // DeviceRequestTask kind 0 carries a DeviceControlRequest in every control method of this
        // class. Kind 1 carries event requests and kind 2 carries update requests.
        Map resultMap = (Map) manager.callRemote(new DeviceRequestTask(0, manager, request));
        if (resultMap != null) {
            List actions = (List) resultMap.get(serviceId);
            if (actions != null && !actions.isEmpty()) {
                result = (Action) actions.get(0);
            }
        }
        return result;
    }

    /**
     * Same path as doAction for a whole list of actions under one service. An empty list is
     * rejected up front, while a null or empty result becomes an empty list.
     */
    public List<Action> doActions(String serviceId, List<Action> actions) throws DeviceException {
        if (TextUtils.isEmpty(serviceId) || actions == null) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException("invalid argument");
        }
        DeviceManagerClient manager = this.manager;
        String nodeId = this.nodeId;
        if (TextUtils.isEmpty(nodeId) || TextUtils.isEmpty(serviceId) || actions.isEmpty()) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException("param invalid");
        }
        Map<String, List<Action>> actionMap = new HashMap<>();
        actionMap.put(serviceId, actions);
        DeviceControlRequest request = new DeviceControlRequest(nodeId, actionMap);
        Map resultMap = (Map) manager.callRemote(new DeviceRequestTask(0, manager, request));
        // A non-empty result without a serviceId key yields null rather than an empty list. For
        // example, result {svcB: [...]} for serviceId svcA returns null.
        return resultMap != null && !resultMap.isEmpty() ? (List) resultMap.get(serviceId) : Collections.emptyList();
    }

    /**
     * Removes callback from all three match-type sets at once, whatever type it was registered
     * with. The per-node watcher stays in the map even if it ends up empty.
     */
    public void unregisterDeviceOnlineStatusObserver(DetailObserver callback)
            throws DeviceException {
        if (callback == null) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException(0);
        }
        DeviceManagerClient manager = this.manager;
        String nodeId = this.nodeId;
        if (!CommonUtils.isValidDeviceId(nodeId)) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException("nodeId or observer is invalid");
        }
        DeviceWatcher deviceWatcher = manager.session;
        if (!CommonUtils.isValidDeviceId(nodeId)) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException("nodeId or observer is invalid");
        }
        CommonUtils.logInfo("DeviceWatcher", "unregisterDeviceOnlineStatusObserver");
        // Looks up without creating, so unregistering on a node that never registered anything
        // only logs an error.
        DeviceDetailWatcher detailWatcher = deviceWatcher.detailWatchers.get(nodeId);
        if (detailWatcher == null) {
            CommonUtils.logError("DeviceWatcher",
                    LogUtil.newBuilder("unregisterDeviceOnlineStatusObserver: can not find the target watcher, nodeId: ")
                    .append(CommonUtils.maskString(nodeId)).toString());
        } else {
            detailWatcher.matchAllObservers.remove(callback);
            detailWatcher.matchCloudObservers.remove(callback);
            detailWatcher.matchNearbyObservers.remove(callback);
            CommonUtils.logInfo("DeviceDetailWatcher",
                    "unregisterDeviceOnlineStatusObserver: unregister an DeviceOnlineStatusObserver for nodeId: "
                    + CommonUtils.maskString(detailWatcher.nodeId));
        }
    }

    /**
     * Same lazy per-node watcher creation as the online-status path. The listener then goes into
     * the node's single profileObservers set, with no match type involved.
     */
    public void registerDeviceProfileObserver(ActionCallback listener)
            throws DeviceException {
        if (listener == null) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException(0);
        }
        DeviceManagerClient manager = this.manager;
        String nodeId = this.nodeId;
        if (!CommonUtils.isValidDeviceId(nodeId)) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException("nodeId or observer is invalid");
        }
        DeviceWatcher deviceWatcher = manager.session;
        if (!CommonUtils.isValidDeviceId(nodeId)) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException("nodeId or observer is invalid");
        }
        if (!deviceWatcher.detailWatchers.containsKey(nodeId)) {
            deviceWatcher.detailWatchers.put(nodeId, new DeviceDetailWatcher(nodeId));
        }
        DeviceDetailWatcher detailWatcher = deviceWatcher.detailWatchers.get(nodeId);
        if (detailWatcher == null) {
            CommonUtils.logError("DeviceWatcher",
                    LogUtil.newBuilder("registerDeviceProfileObserver: can not find the target watcher, nodeId: ")
                    .append(CommonUtils.maskString(nodeId)).toString());
        } else {
            detailWatcher.profileObservers.add(listener);
            CommonUtils.logInfo("DeviceDetailWatcher",
                    "registerDeviceProfileObserver: register an DeviceProfileObserver for nodeId: "
                    + CommonUtils.maskString(detailWatcher.nodeId)
                    + ", total count: " + detailWatcher.profileObservers.size());
        }
    }

    /**
     * Walks to the node's profileObservers set without creating the watcher. An unknown node only
     * logs an error.
     */
    public void unregisterDeviceProfileObserver(ActionCallback listener)
            throws DeviceException {
        if (listener == null) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException(0);
        }
        DeviceManagerClient manager = this.manager;
        String nodeId = this.nodeId;
        if (!CommonUtils.isValidDeviceId(nodeId)) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException("nodeId or observer is invalid");
        }
        DeviceWatcher deviceWatcher = manager.session;
        if (!CommonUtils.isValidDeviceId(nodeId)) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException("nodeId or observer is invalid");
        }
        DeviceDetailWatcher detailWatcher = deviceWatcher.detailWatchers.get(nodeId);
        if (detailWatcher == null) {
            CommonUtils.logError("DeviceWatcher",
                    LogUtil.newBuilder("unregisterDeviceProfileObserver: can not find the target watcher, nodeId: ")
                    .append(CommonUtils.maskString(nodeId)).toString());
        } else {
            Set<ActionCallback> profileObservers = detailWatcher.profileObservers;
            // An empty set is reported as a warning instead of calling remove, which would find
            // nothing to take out anyway.
            if (profileObservers != null && !profileObservers.isEmpty()) {
                detailWatcher.profileObservers.remove(listener);
                CommonUtils.logInfo("DeviceDetailWatcher",
                        "unregisterDeviceProfileObserver: unregister an DeviceProfileObserver for nodeId: "
                        + CommonUtils.maskString(detailWatcher.nodeId)
                        + ", total count: " + detailWatcher.profileObservers.size());
            } else {
                CommonUtils.logWarn("DeviceDetailWatcher",
                        LogUtil.newBuilder("unregisterDeviceProfileObserver: DeviceProfileObservers set is null or empty, return, nodeId: ")
                        .append(CommonUtils.maskString(detailWatcher.nodeId)).toString());
            }
        }
    }

    /**
     * Passes the service-to-property-name map straight to queryProperties with kind 0. getService
     * and getAllService call this with an empty map and treat every key of the result as a
     * service.
     */
    public Map<String, List<Property>> getProperty(
            Map<String, List<String>> servicePropertyList) throws DeviceException {
        return manager.queryProperties(nodeId, servicePropertyList, 0 /* Property */);
    }

    /**
     * Issues the same empty-map query as getAllService, then picks serviceName out of the result.
     * Returns null when the name is absent or maps to null, without throwing.
     */
    public Service getService(String serviceName) throws DeviceException {
        final List<Property> properties =
                getProperty(Collections.emptyMap()).get(serviceName);
        if (properties != null) {
            Service service = new Service(serviceName);
            service.setProperties(properties);
            return service;
        }
        return null;
    }

    /**
     * Built from getAllService's list and keyed by Service.getServiceId, so key collisions are
     * resolved in that list's order.
     */
    public Map<String, Service> getServices() throws DeviceException {
        // keeps the first service when a name occurs twice
        return getAllService().stream()
                .collect(Collectors.toMap(Service::getServiceId, service -> service,
                        (first, second) -> first));
    }

    /**
     * Accepts a product id only when it is non-empty, at most 4 characters, and made of ASCII
     * letters and digits. For example, A1B2 passes, while A1B2C (5 characters) and A-1 (hyphen)
     * throw. It then asks for the ProductModel with DeviceQueryTask kind 3, keyed by prodId rather
     * than nodeId, and indexes its service models by service id.
     */
    private Map<String, ServiceModel> getAllServiceModels() throws DeviceException {
        DeviceManagerClient manager = this.manager;
        String prodId = this.prodId;
        if (!(!TextUtils.isEmpty(prodId) && prodId.length() <= 4 && Pattern.matches("[A-Za-z0-9]*", prodId))) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException("productId invalid");
        }
        ProductModel model = (ProductModel) manager.callRemote(new DeviceQueryTask(manager, prodId, 3));
        if (model == null) {
            // A null model gives an empty map, so getServices(List) then returns null for any
            // non-empty request.
            return Collections.emptyMap();
        }
        // No merge function is given here, so two service models with the same id make
        // Collectors.toMap throw IllegalStateException.
        return model.getServiceModelList().stream()
                .collect(Collectors.toMap(ServiceModel::getServiceId, serviceModel -> serviceModel));
    }

    /**
     * Resolves each requested name to its model's property ids, then reads all of them in one
     * getProperty call and wraps each returned service in a Service. Returns null as soon as one
     * name is missing from the product model, before any property read; for example, [a, b] with
     * only a known returns null. Result order follows the map that getProperty returns, not
     * serviceList.
     */
    public List<Service> getServices(List<String> serviceList) throws DeviceException {
        final Map<String, ServiceModel> masterServiceModel = getAllServiceModels();

        Map<String, List<String>> attrs = new HashMap<>();
        // A null serviceList throws NullPointerException here. Repeated names overwrite the same
        // key, so each service is asked for only once.
        for (String serviceName : serviceList) {
            ServiceModel serviceModel = masterServiceModel.get(serviceName);
            if (serviceModel != null) {
                attrs.put(serviceName, serviceModel.getPropertyModelList().stream()
                        .map(PropertyModel::getPropertyId).collect(
                                Collectors.toList()));
            } else {
                return null;
            }
        }

        // 获取快照值
        Map<String, List<Property>> props = getProperty(attrs);
        List<Service> services = new ArrayList<>();
        props.forEach((k, v) -> {
            Service service = new Service(k);
            service.setProperties(v);
            services.add(service);
        });
        return services;
    }

    /**
     * Wraps every entry of the kind 0 query made with an empty map into a Service, one per key, in
     * the map's iteration order. An empty result gives an empty list.
     */
    public List<Service> getAllService() throws DeviceException {

        Map<String, List<Property>> servicesProperty = getProperty(Collections.emptyMap());
        final List<Service> services = new ArrayList<>();
        servicesProperty
                .forEach((k, v) -> {
                    Service service = new Service(k);
                    service.setProperties(v);
                    services.add(service);
                });
        return services;
    }

    /**
     * Issues DeviceQueryTask kind 2 for this node and unboxes the returned object as a Boolean.
     */
    public boolean isScreenOn() throws DeviceException {
        DeviceManagerClient manager = this.manager;
        String nodeId = this.nodeId;
        return (Boolean) manager.callRemote(new DeviceQueryTask(manager, nodeId, 2));
    }

    /**
     * Returns the stored deviceName only when nodeId is empty. Otherwise it reads devName from
     * service deviceInfo remotely and returns that, or the empty string when the property is
     * missing, is not a String, or the read throws. The remote path neither reads nor updates the
     * stored deviceName field.
     */
    public String getDeviceName() {
        if (TextUtils.isEmpty(this.nodeId)) {
            CommonUtils.logInfo(TAG, "getDeviceName: nodeId is empty, return deviceName directly.");
            return deviceName;
        }
        DeviceManagerClient manager = this.manager;
        String nodeId = this.nodeId;
        String name = "";
        CommonUtils.logInfo("DeviceManager", "getDeviceName: nodeId: " + CommonUtils.maskString(nodeId));
        try {
            Property property = manager.getProperty(nodeId, "deviceInfo", "devName");
            if (!(property != null && property.getPropertyValue() instanceof String)) {
                CommonUtils.logError("DeviceManager", "getDeviceName: invalid device name property");
            } else {
                name = (String) property.getPropertyValue();
            }
        } catch (DeviceException e) {
            CommonUtils.logError("DeviceManager",
                    LogUtil.newBuilder("getDeviceName: catch exception: ").append(e.getLocalizedMessage()).toString());
        }
        return name;
    }

    /**
     * Forwards to the client for one service. No argument checks happen in this method.
     */
    public List<Property> getProperty(String serviceName,
            List<String> propertyNameList) throws DeviceException {
        return manager.getProperties(nodeId, serviceName, propertyNameList);
    }

    /**
     * Sends actions for several services in one control request. The caller's map is copied into a
     * new HashMap first, and the remote result is cast and returned as-is, without the null checks
     * the other action variants apply.
     */
    public Map<String, List<Action>> doActions(Map<String, List<Action>> deviceActionDescription)
            throws DeviceException {
        if (deviceActionDescription == null) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException("invalid argument");
        }
        DeviceManagerClient manager = this.manager;
        String nodeId = this.nodeId;
        if (TextUtils.isEmpty(nodeId) || deviceActionDescription.isEmpty()) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException("param invalid");
        }
        Map<String, List<Action>> actionMap = new HashMap<>();
        actionMap.putAll(deviceActionDescription);
        DeviceControlRequest request = new DeviceControlRequest(nodeId, actionMap);
        return (Map<String, List<Action>>) manager.callRemote(new DeviceRequestTask(0, manager, request));
    }

    /**
     * Single-property read, the same client call that getDeviceName makes with deviceInfo and
     * devName.
     */
    public Property getProperty(String serviceName,
            String propertyName) throws DeviceException {
        return manager.getProperty(nodeId, serviceName, propertyName);
    }

    /**
     * Same wrapping as getAllService, but the query passes kind 1 (reported properties) instead of
     * kind 0.
     */
    public List<Service> getAllReportedServices() throws DeviceException {
        Map<String, List<Property>> reportProperties =
                manager.queryProperties(nodeId, Collections.emptyMap(),
                        1 /* Reported_Property */);
        final List<Service> services = new ArrayList<>();
        reportProperties
                .forEach((k, v) -> {
                    Service service = new Service(k);
                    service.setProperties(v);
                    services.add(service);
                });
        return services;
    }

    /**
     * Keys the reported services by id. When two share an id, the earlier one in
     * getAllReportedServices order wins.
     */
    public Map<String, Service> getReportedServices() throws DeviceException {
        return getAllReportedServices().stream()
                .collect(Collectors.toMap(Service::getServiceId, service -> service,
                        (first, second) -> first));

    }

    /**
     * Writes one service's properties as a DeviceUpdateRequest tagged with the calling app's
     * package name and sends it with runRemote, which returns nothing to check. Null or empty
     * arguments and an empty nodeId are rejected first.
     */
    public void setProperties(String serviceId,
            List<Property> properties) throws DeviceException {
        if (TextUtils.isEmpty(serviceId) || properties == null) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException("invalid argument");
        }
        DeviceManagerClient manager = this.manager;
        String nodeId = this.nodeId;
        if (TextUtils.isEmpty(nodeId) || TextUtils.isEmpty(serviceId) || properties.isEmpty()) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException("param invalid");
        }
        // manager.context is read only after validation, so invalid arguments throw
        // DeviceException even when manager is null.
        String packageName = manager.context.getPackageName();
        HashMap<String, List<Property>> propertyMap = new HashMap<>();
        propertyMap.put(serviceId, properties);
        DeviceUpdateRequest request = new DeviceUpdateRequest(nodeId, propertyMap, packageName, null);
        manager.runRemote(new DeviceRequestTask(2, manager, request));
    }

    /**
     * Multi-service form of the write above. The map is copied into a new HashMap for the request,
     * and an empty map is rejected.
     */
    public void setProperties(Map<String, List<Property>> allProperties) throws DeviceException {
        if (allProperties == null) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException("invalid argument");
        }
        DeviceManagerClient manager = this.manager;
        String nodeId = this.nodeId;
        if (TextUtils.isEmpty(nodeId) || allProperties.isEmpty()) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException("param invalid");
        }
        String packageName = manager.context.getPackageName();
        HashMap<String, List<Property>> propertyMap = new HashMap<>();
        propertyMap.putAll(allProperties);
        DeviceUpdateRequest request = new DeviceUpdateRequest(nodeId, propertyMap, packageName, null);
        manager.runRemote(new DeviceRequestTask(2, manager, request));
    }

    /**
     * Fetches the product model for this node via DeviceQueryTask kind 1, keyed by nodeId, whereas
     * getAllServiceModels uses kind 3 keyed by prodId.
     */
    public ProductModel getProductModel() throws DeviceException {
        DeviceManagerClient manager = this.manager;
        String nodeId = this.nodeId;
        if (!CommonUtils.isValidDeviceId(nodeId)) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException("devId invalid");
        }
        return (ProductModel) manager.callRemote(new DeviceQueryTask(manager, nodeId, 1));
    }

    public int getDevType() {
        return devType;
    }

    public String getCloudId() {
        return cloudId;
    }

    public OnlineStatus getOnlineStatus() {
        return onlineStatus;
    }

    public List<OnlineType> getOnlineType() {
        return onlineTypes;
    }

    public int getRole() {
        return role;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public DeviceProductType getDeviceProductType() {
        return deviceProductType;
    }

    public String getBlePairInfo() {
        return blePairInfo;
    }

    public SecurityLevel getSecurityLevel() {
        return securityLevel;
    }

    public String getProdId() {
        return prodId;
    }

    public String getNodeId() {
        return nodeId;
    }

    /**
     * Rejects a serviceId that CommonUtils.isAlphanumeric refuses, then passes deviceId as the
     * only element of the id list given to getEvents. Returns the first event, or null when the
     * client returns null or an empty list.
     */
    public Event getEvent(String serviceId, final String deviceId) throws DeviceException {
        if (!CommonUtils.isAlphanumeric(serviceId)) {
            CommonUtils.logError("DeviceManager", "getEvent, invalid argument.");
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException("invalid argument");
        }
        List<Event> reslut = manager.getEvents(nodeId, serviceId, Collections.singletonList(deviceId));
        if (reslut != null && reslut.size() > 0) {
            return reslut.get(0);
        }
        return null;
    }

    /**
     * No validation here: the arguments go straight to the client.
     */
    public List<Event> getEvents(String serviceId, List<String> eventIds) throws DeviceException {
        return manager.getEvents(nodeId, serviceId, eventIds);
    }

    /**
     * Batch event query across services: the map goes into an EventGetRequest, is sent as
     * DeviceRequestTask kind 1, and the cast result is returned without checks.
     */
    public Map<String, List<Event>> getEvents(Map<String, List<String>> serviceIdEventIds)
            throws DeviceException {
        DeviceManagerClient manager = this.manager;
        String nodeId = this.nodeId;
        final EventGetRequest request = new EventGetRequest(nodeId);
        request.setServiceIdEventIdsMap(serviceIdEventIds);
        return (Map<String, List<Event>>) manager.callRemote(new DeviceRequestTask(1, manager, request));
    }

    /**
     * Issues DeviceQueryTask kind 0 and returns the result cast to a Future. The boolean is
     * available only once the caller waits on or polls it.
     */
    public Future<Boolean> wakeUp() throws DeviceException {
        DeviceManagerClient manager = this.manager;
        String nodeId = this.nodeId;
        return (Future<Boolean>) manager.callRemote(new DeviceQueryTask(manager, nodeId, 0));
    }

    /**
     * No file descriptors are written into the parcel, so the content description is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Walks to the node watcher and then the service watcher without creating either. Missing
     * levels only log, and an empty observer set logs a warning instead of removing. Emptied
     * service watchers and node watchers stay in their maps.
     */
    public void unregisterDeviceServiceObserver(String serviceName,
            ServiceObserver serviceObserver) throws DeviceException {
        if (TextUtils.isEmpty(serviceName) || serviceObserver == null) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException(0);
        }
        DeviceManagerClient manager = this.manager;
        String nodeId = this.nodeId;
        if (!CommonUtils.isValidDeviceId(nodeId) || TextUtils.isEmpty(serviceName)) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException(0);
        }
        DeviceWatcher deviceWatcher = manager.session;
        if (!CommonUtils.isValidDeviceId(nodeId) || TextUtils.isEmpty(serviceName)) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException(0);
        }
        DeviceDetailWatcher detailWatcher = deviceWatcher.detailWatchers.get(nodeId);
        if (detailWatcher == null) {
            CommonUtils.logError("DeviceWatcher",
                    LogUtil.newBuilder("unregisterDeviceServiceObserver: can not find the target watcher, nodeId: ")
                    .append(CommonUtils.maskString(nodeId)).toString());
        } else {
            if (TextUtils.isEmpty(serviceName)) {
                ErrorCode code = ErrorCode.SUCCESS;
                throw new DeviceException(0);
            }
            DeviceServiceWatcher serviceWatcher = detailWatcher.serviceWatchers.get(serviceName);
            if (serviceWatcher == null) {
                CommonUtils.logError("DeviceDetailWatcher",
                        "unregisterDeviceServiceObserver: can not find the target service watcher, serviceId: " + serviceName);
            } else {
                Set<ServiceObserver> serviceObservers = serviceWatcher.serviceObservers;
                if (serviceObservers != null && !serviceObservers.isEmpty()) {
                    serviceWatcher.serviceObservers.remove(serviceObserver);
                    CommonUtils.logInfo("DeviceServiceWatcher",
                            "unregisterDeviceServiceObserver: unregister an DeviceServiceObserver, nodeId: "
                            + CommonUtils.maskString(serviceWatcher.nodeId) + ", serviceId: " + serviceWatcher.serviceId
                            + ", total count: " + serviceWatcher.serviceObservers.size());
                } else {
                    CommonUtils.logWarn("DeviceServiceWatcher",
                            LogUtil.newBuilder("unregisterDeviceServiceObserver: DeviceServiceObserver set is null or empty, return, serviceId: ")
                            .append(serviceWatcher.serviceId).toString());
                }
            }
        }
    }

    /**
     * Creates the node watcher and then the service watcher for serviceName on first use, building
     * the service watcher with the node watcher's own nodeId. The observer is then added to that
     * service's set, where a repeat registration leaves one entry.
     */
    public void registerDeviceServiceObserver(String serviceName, ServiceObserver serviceObserver)
            throws DeviceException {
        if (TextUtils.isEmpty(serviceName) || serviceObserver == null) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException(0);
        }
        DeviceManagerClient manager = this.manager;
        String nodeId = this.nodeId;
        if (!CommonUtils.isValidDeviceId(nodeId) || TextUtils.isEmpty(serviceName)) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException(0);
        }
        DeviceWatcher deviceWatcher = manager.session;
        if (!CommonUtils.isValidDeviceId(nodeId) || TextUtils.isEmpty(serviceName)) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException(0);
        }
        if (!deviceWatcher.detailWatchers.containsKey(nodeId)) {
            deviceWatcher.detailWatchers.put(nodeId, new DeviceDetailWatcher(nodeId));
        }
        DeviceDetailWatcher detailWatcher = deviceWatcher.detailWatchers.get(nodeId);
        if (detailWatcher == null) {
            CommonUtils.logError("DeviceWatcher",
                    LogUtil.newBuilder("registerDeviceServiceObserver: can not find the target watcher, nodeId: ")
                    .append(CommonUtils.maskString(nodeId)).toString());
        } else {
            if (TextUtils.isEmpty(serviceName)) {
                ErrorCode code = ErrorCode.SUCCESS;
                throw new DeviceException(0);
            }
            if (!detailWatcher.serviceWatchers.containsKey(serviceName)) {
                HashMap serviceWatchers = detailWatcher.serviceWatchers;
                String watcherNodeId = detailWatcher.nodeId;
                serviceWatchers.put(serviceName, new DeviceServiceWatcher(watcherNodeId, serviceName));
            }
            DeviceServiceWatcher serviceWatcher = detailWatcher.serviceWatchers.get(serviceName);
            if (serviceWatcher == null) {
                CommonUtils.logError("DeviceDetailWatcher",
                        "registerDeviceServiceObserver: can not find the target service watcher, serviceId: " + serviceName);
            } else {
                serviceWatcher.serviceObservers.add(serviceObserver);
                CommonUtils.logInfo("DeviceServiceWatcher",
                        "registerDeviceServiceObserver: register an DeviceServiceObserver, nodeId: "
                        + CommonUtils.maskString(serviceWatcher.nodeId)
                        + ", serviceId:" + serviceWatcher.serviceId + ", total count: " + serviceWatcher.serviceObservers.size());
            }
        }

    }

    /**
     * Three-level lookup of node watcher, service watcher, then the observer set for propertyName,
     * creating each level when absent. This lets observers for one service be split per property.
     */
    public void registerDevicePropertyObserver(String serviceName, String propertyName,
            DevicePropertyListener propertyObserver) throws DeviceException {
        if (TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(propertyName) || propertyObserver == null) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException(0);
        }
        DeviceManagerClient manager = this.manager;
        String nodeId = this.nodeId;
        if (!CommonUtils.isValidDeviceId(nodeId) || TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(propertyName)) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException(0);
        }
        DeviceWatcher deviceWatcher = manager.session;
        if (!CommonUtils.isValidDeviceId(nodeId) || TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(propertyName)) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException(0);
        }
        if (!deviceWatcher.detailWatchers.containsKey(nodeId)) {
            deviceWatcher.detailWatchers.put(nodeId, new DeviceDetailWatcher(nodeId));
        }
        DeviceDetailWatcher detailWatcher = deviceWatcher.detailWatchers.get(nodeId);
        if (detailWatcher == null) {
            CommonUtils.logError("DeviceWatcher",
                    LogUtil.newBuilder("registerDevicePropertyObserver: can not find the target watcher, nodeId: ")
                    .append(CommonUtils.maskString(nodeId)).toString());
        } else {
            if (TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(propertyName)) {
                ErrorCode code = ErrorCode.SUCCESS;
                throw new DeviceException(0);
            }
            if (!detailWatcher.serviceWatchers.containsKey(serviceName)) {
                HashMap serviceWatchers = detailWatcher.serviceWatchers;
                String watcherNodeId = detailWatcher.nodeId;
                serviceWatchers.put(serviceName, new DeviceServiceWatcher(watcherNodeId, serviceName));
            }
            DeviceServiceWatcher serviceWatcher = detailWatcher.serviceWatchers.get(serviceName);
            if (serviceWatcher == null) {
                CommonUtils.logError("DeviceDetailWatcher",
                        "registerDevicePropertyObserver: can not find the target service watcher, serviceId: " + serviceName);
            } else {
                if (TextUtils.isEmpty(propertyName)) {
                    ErrorCode code = ErrorCode.SUCCESS;
                    throw new DeviceException(0);
                }
                if (!serviceWatcher.propertyObservers.containsKey(propertyName)) {
                    // Collections.synchronizedSet guards each add and remove on the new set.
                    // Iterating it still requires holding the set's own lock.
                    serviceWatcher.propertyObservers.put(propertyName, Collections.synchronizedSet(new HashSet<>()));
                }
                Set observers = (Set) serviceWatcher.propertyObservers.get(propertyName);
                if (observers == null) {
                    CommonUtils.logError("DeviceServiceWatcher",
                            "registerDevicePropertyObserver: can not find target DevicePropertyObserver set, propertyId: "
                            + propertyName);
                } else {
                    observers.add(propertyObserver);
                    StringBuilder builder = new StringBuilder();
                    builder.append("registerDevicePropertyObserver: register an DevicePropertyObserver, nodeId: ");
                    builder.append(CommonUtils.maskString(serviceWatcher.nodeId));
                    builder.append(", serviceId: ");
                    builder.append(serviceWatcher.serviceId).append(", propertyId: ")
                            .append(propertyName).append(", total count: ");
                    CommonUtils.logInfo("DeviceServiceWatcher", builder.append(observers.size()).toString());
                }
            }
        }

    }

    /**
     * Sets only the node id. manager stays null until it is assigned.
     */
    public Device(String nodeId) {
        this();
        this.nodeId = nodeId;
    }

    /**
     * The only constructor that attaches a client. All other fields keep their initializer
     * defaults.
     */
    public Device(DeviceManagerClient manager, String nodeId) {
        this();
        this.manager = manager;
        this.nodeId = nodeId;
    }

    /**
     * Writes eleven values in a fixed order that the Parcel constructor reads back one for one, so
     * adding a field means adding it at the same position in both methods. role and manager are
     * not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nodeId);
        dest.writeString(this.cloudId);
        dest.writeInt(this.devType);
        dest.writeString(this.prodId);
        dest.writeString(this.deviceName);
        // Nested parcelables are written with flags 0 rather than the incoming flags.
        dest.writeParcelable(this.deviceProductType, 0);
        dest.writeList(this.onlineTypes);
        dest.writeParcelable(this.onlineStatus, 0);
        dest.writeString(this.blePairInfo);
        dest.writeParcelable(this.securityLevel, 0);
        dest.writeString(this.partnerId);
    }

    /**
     * Every other constructor delegates here, and the field initializers supply the empty-string,
     * zero, SL3 and empty-list defaults.
     */
    public Device() {

    }

    /**
     * Reads in exactly the writeToParcel order. A string written as null comes back as null and
     * replaces its empty-string default.
     */
    public Device(Parcel in) {
        this();
        this.nodeId = in.readString();
        this.cloudId = in.readString();
        this.devType = in.readInt();
        this.prodId = in.readString();
        this.deviceName = in.readString();
        this.deviceProductType = in.readParcelable(getClass().getClassLoader());
        // readArrayList returns a new raw list whose elements are loaded with this class's loader.
        this.onlineTypes = in.readArrayList(getClass().getClassLoader());
        this.onlineStatus = in.readParcelable(getClass().getClassLoader());
        this.blePairInfo = in.readString();
        this.securityLevel = in.readParcelable(getClass().getClassLoader());
        this.partnerId = in.readString();
    }

    /**
     * 设置设备的设备名称
     *
     * @param deviceName - 设备名称，必填，长度不超过128
     * @return 设置完成后返回true
     * @throws DeviceException - devName为空或长度超过128
     */

    public boolean setDeviceName(String deviceName) throws DeviceException {
        if (TextUtils.isEmpty(deviceName) || deviceName.length() > 128) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException("devName invalid");
        }
        // Writes devName in service deviceInfo, the same pair getDeviceName reads. Returns true
        // whenever updateProperty does not throw.
        Property property = new Property("devName", deviceName);
        manager.updateProperty(nodeId, "deviceInfo", property);
        return true;
    }

    /**
     * Single-property write through the client's updateProperty, the call setDeviceName also uses.
     * Only serviceName and property are checked here, not nodeId.
     */
    public void setProperty(String serviceName,
            Property property) throws DeviceException {
        if (TextUtils.isEmpty(serviceName) || property == null) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException("invalid argument");
        }
        manager.updateProperty(nodeId, serviceName, property);
    }

    /**
     * Mirror of the registration walk that creates nothing. Removing the last observer leaves an
     * empty set under propertyName, so later unregisters for that property take the warning
     * branch.
     */
    public void unregisterDevicePropertyObserver(String serviceName, String propertyName,
            DevicePropertyListener propertyObserver) throws DeviceException {
        if (TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(propertyName) || propertyObserver == null) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException(0);
        }
        DeviceManagerClient manager = this.manager;
        String nodeId = this.nodeId;
        if (!CommonUtils.isValidDeviceId(nodeId) || TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(propertyName)) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException(0);
        }
        DeviceWatcher deviceWatcher = manager.session;
        if (!CommonUtils.isValidDeviceId(nodeId) || TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(propertyName)) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException(0);
        }
        DeviceDetailWatcher detailWatcher = deviceWatcher.detailWatchers.get(nodeId);
        if (detailWatcher == null) {
            CommonUtils.logError("DeviceWatcher",
                    LogUtil.newBuilder("unregisterDevicePropertyObserver: can not find the target watcher, nodeId: ")
                    .append(CommonUtils.maskString(nodeId)).toString());
        } else {
            if (TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(propertyName)) {
                ErrorCode code = ErrorCode.SUCCESS;
                throw new DeviceException(0);
            }
            DeviceServiceWatcher serviceWatcher = detailWatcher.serviceWatchers.get(serviceName);
            if (serviceWatcher == null) {
                CommonUtils.logError("DeviceDetailWatcher",
                        "unregisterDevicePropertyObserver: can not find the target service watcher, serviceId: " + serviceName);
            } else {
                if (TextUtils.isEmpty(propertyName)) {
                    ErrorCode code = ErrorCode.SUCCESS;
                    throw new DeviceException(0);
                }
                Set observers = (Set) serviceWatcher.propertyObservers.get(propertyName);
                if (observers != null && !observers.isEmpty()) {
                    observers.remove(propertyObserver);
                    StringBuilder builder = new StringBuilder();
                    builder.append("unregisterDevicePropertyObserver: unregister an DevicePropertyObserver, nodeId: ");
                    builder.append(CommonUtils.maskString(serviceWatcher.nodeId));
                    builder.append(", serviceId: ");
                    builder.append(serviceWatcher.serviceId).append(",propertyId: ")
                            .append(propertyName).append(", total count: ");
                    CommonUtils.logInfo("DeviceServiceWatcher", builder.append(observers.size()).toString());
                } else {
                    CommonUtils.logWarn("DeviceServiceWatcher",
                            "unregisterDevicePropertyObserver: DevicePropertyObserver set is null or empty, return, propertyId: "
                            + propertyName);
                }
            }
        }
    }

    // The mapping, collecting and merging steps MappingTask, ServiceListConsumer and
    // ServiceMergeOperator name: services keep their own identity, a (service id, properties)
    // pair becomes one Service, and of two services under one id the first is kept.
    public static ServiceModel identityServiceModel(ServiceModel serviceModel) {
        // Returns its argument unchanged, like the serviceModel -> serviceModel mapper in
        // getAllServiceModels.
        return serviceModel;
    }

    /**
     * Returns its argument unchanged, like the service -> service mapper in getServices.
     */
    public static Service identityService(Service service) {
        return service;
    }

    /**
     * Returns its argument unchanged, like the value mapper in getReportedServices.
     */
    public static Service identityReportedService(Service service) {
        return service;
    }

    /**
     * Appends to the caller's list, so services must be mutable. Passing Collections.emptyList()
     * or a singletonList would throw UnsupportedOperationException.
     */
    public static void addService(List<Service> services, String serviceId, List<Property> properties) {
        Service service = new Service(serviceId);
        service.setProperties(properties);
        services.add(service);
    }

    /**
     * Delegates unchanged, so reported entries are built exactly as addService builds them.
     */
    public static void addReportedService(List<Service> services, String serviceId, List<Property> properties) {
        addService(services, serviceId, properties);
    }

    /**
     * Delegates unchanged, so requested entries are built exactly as addService builds them.
     */
    public static void addRequestedService(List<Service> services, String serviceId, List<Property> properties) {
        addService(services, serviceId, properties);
    }

    /**
     * Returns first and ignores second, the same choice the merge lambdas in getServices and
     * getReportedServices make.
     */
    public static Service mergeServices(Service first, Service second) {
        return first;
    }

    /**
     * Returns first and ignores second, the same choice the merge lambda in getReportedServices
     * makes.
     */
    public static Service mergeReportedServices(Service first, Service second) {
        return first;
    }
}
