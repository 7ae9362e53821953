/*
 * Connects an app to a remote device-manager service through a bound Android service and turns its
 * failures into checked DeviceException errors. connect checks that the user is unlocked, resolves
 * the service intent inside a configured package, registers a ServiceConnectionHandler and binds.
 * Each query or update validates its arguments, builds a request object and runs it as a task
 * through callRemote or runRemote, which hold the read lock of a shared ReentrantReadWriteLock.
 * runWithWriteLock takes the write lock, so work passed to it never overlaps a remote call.
 */
package com.hihonor.devicemanager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.RemoteException;
import android.os.UserHandle;
import android.os.UserManager;
import android.text.TextUtils;

import app.binding.ServiceBinding;
import app.context.CommonUtils;
import app.helper.LogUtil;

import com.hihonor.devicemanager.device.DeviceUpdateRequest;
import com.hihonor.devicemanager.device.DeviceWatcher;
import com.hihonor.devicemanager.device.EventGetRequest;
import com.hihonor.devicemanager.device.IDeviceManager;
import com.hihonor.devicemanager.device.PropertyGetRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

public final class DeviceManagerClient {
    /**
     * Remote interface that the tasks call; it starts null, and PropertyGetTask.run throws
     * DeviceException "service not connect" while it is still null.
     */
    public IDeviceManager remoteService;

    public final Context context;

    public final ServiceBinding connection;

    /**
     * The read side guards each remote call, so several can run together; the write side, taken
     * through runWithWriteLock, waits for all of them and blocks new ones meanwhile.
     */
    public final ReentrantReadWriteLock lock;

    /**
     * Built with a fresh random UUID, so each client instance gets its own session id.
     */
    public final DeviceWatcher session;

    public interface ConnectionCallback {
    }

    public interface ConnectionListener {
    }

    /**
     * The connection callback that the watcher keeps once the service is bound.
     */
    public interface EstablishedCallback extends ConnectionCallback {
    }

    public DeviceManagerClient(Context context) {
        this.lock = new ReentrantReadWriteLock();
        String sessionId = UUID.randomUUID().toString();
        new HashMap<>();
        CommonUtils.logInfo("DeviceManager", "set flags:1, countryCode: ");
        this.context = context;
        this.connection = new ServiceBinding(context, "com.hihonor.iconnect");
        this.session = new DeviceWatcher(sessionId, 0);
    }

    public interface RemoteAction {
        void run()  throws RemoteException, DeviceException;
    }

    public interface RemoteGetter<T> {
        T get()  throws RemoteException, DeviceException;
    }

    /**
     * Each refusal below is only logged: connect returns normally without binding when the user is
     * locked, the binding has no context or the service cannot be resolved.
     */
    public final void connect(ConnectionListener connectionListener) {
        boolean unlocked;
        EstablishedCallback connectionCallback = new EstablishedCallback() {
        };
        // A missing UserManager is treated as a locked user, so the connection is refused.
        UserManager userManager = this.context.getSystemService(UserManager.class);
        if (userManager == null) {
            CommonUtils.logWarn("UserUtils", "UserManager service is null, cannot get status for user. return false");
            unlocked = false;
        } else {
            // Checks the user that owns this process's uid; calls made before that user unlocks
            // are refused.
            unlocked = userManager.isUserUnlocked(UserHandle.getUserHandleForUid(android.os.Process.myUid()));
        }
        if (!unlocked) {
            CommonUtils.logWarn("DeviceManager", "user not unlock. this connection will be rejected");
            return;
        }
        ServiceBinding serviceBinding = this.connection;
        ServiceConnectionHandler serviceConnectionHandler = new ServiceConnectionHandler(this, connectionCallback, connectionListener);
        if (serviceBinding.context == null) {
            CommonUtils.logError("RemoteServiceConnection", "open, context is null.");
            return;
        }
        // The handler is stored under the binding's own lock before bindService is called, so it
        // is already set when the connection is reported.
        synchronized (serviceBinding.lock) {
            serviceBinding.handler = serviceConnectionHandler;
        }
        String targetPackage = serviceBinding.packageName;
        PackageManager packageManager = serviceBinding.context.getPackageManager();
        Intent intent = null;
        if (packageManager != null) {
            Intent serviceIntent = new Intent("com.hihonor.devicemanager.CLOUD_DEVICE_MANAGER_SERVICE");
            serviceIntent.setPackage(targetPackage);
            // Resolves with MATCH_ALL inside the target package; a null result leaves intent null
            // and ends connect.
            ResolveInfo resolveService = packageManager.resolveService(serviceIntent, PackageManager.MATCH_ALL);
            if (resolveService != null) {
                ServiceInfo serviceInfo = resolveService.serviceInfo;
                // Makes the intent explicit by naming the resolved package and class.
                serviceIntent.setComponent(new ComponentName(serviceInfo.packageName, serviceInfo.name));
                intent = serviceIntent;
            }
        }
        if (intent == null) {
            CommonUtils.logError("RemoteServiceConnection", "Failed to find the target service.");
            return;
        }
        CommonUtils.logInfo("RemoteServiceConnection", LogUtil.newBuilder("begin to bind service:").append(intent.getComponent().toString()).toString());
        try {
            if (!TextUtils.isEmpty("")) {
                intent.putExtra("accountInfo", "");
            }
            // envFlag and countryCode come from the binding and travel with the bind request as
            // extras.
            intent.putExtra("envFlag", serviceBinding.envFlag);
            intent.putExtra("countryCode", serviceBinding.countryCode);
            // A false return or a RuntimeException is only logged, and connect still returns
            // normally.
            if (!serviceBinding.context.bindService(intent, serviceBinding.connection, Context.BIND_AUTO_CREATE)) {
                CommonUtils.logError("RemoteServiceConnection", "Failed to bind to the target service.");
            }
        } catch (RuntimeException e) {
            CommonUtils.logError("RemoteServiceConnection", LogUtil.newBuilder("Failed to bind service, error: ").append(e.getMessage()).toString());
        }
    }

    /**
     * A DeviceException thrown by the getter passes through unchanged, while a RemoteException is
     * logged and rethrown as DeviceException "remote exception". The read lock is released in
     * finally on every path.
     */
    public final <T> T callRemote(RemoteGetter<T> remoteGetter)  throws DeviceException {
        this.lock.readLock().lock();
        try {
            return remoteGetter.get();
        } catch (RemoteException e) {
            CommonUtils.logWarn("DeviceManager", LogUtil.newBuilder("catch a remote Exception:").append(e.getMessage()).toString());
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException("remote exception");
        } finally {
            this.lock.readLock().unlock();
        }
    }

    /**
     * Same locking and exception mapping as callRemote, for actions that return nothing.
     */
    public final void runRemote(RemoteAction remoteAction)  throws DeviceException {
        this.lock.readLock().lock();
        try {
            remoteAction.run();
        } catch (RemoteException e) {
            CommonUtils.logWarn("DeviceManager", LogUtil.newBuilder("catch a remote Exception:").append(e.getMessage()).toString());
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException("remote exception");
        } finally {
            this.lock.readLock().unlock();
        }
    }

    /**
     * Builds a one-entry map from serviceId to the requested event ids and returns the remote
     * result's entry for that serviceId, which is null when the result has no such key. A
     * non-alphanumeric serviceId is rejected before any remote call.
     */
    public final List<Event> getEvents(String deviceId, String serviceId, List<String> list)  throws DeviceException {
        if (!CommonUtils.isAlphanumeric(serviceId)) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException("invalid argument");
        }
        HashMap hashMap = new HashMap();
        hashMap.put(serviceId, list);
        EventGetRequest eventGetRequest = new EventGetRequest(deviceId);
        eventGetRequest.setServiceIdEventIdsMap(hashMap);
        return (List) ((Map) callRemote(new DeviceRequestTask(1, this, eventGetRequest))).get(serviceId);
    }

    public final Device getDevice()  throws DeviceException {
        // DeviceStatusTask kind 1 is the one whose result is cast to Device; kinds 0 and 2 are
        // read as Boolean by hasConnected and isBrainConnected.
        return (Device) callRemote(new DeviceStatusTask(this, 1));
    }

    /**
     * Requires a non-empty deviceId, an alphanumeric serviceId and a propertyId of 1 to 64
     * characters from A-Z, a-z and 0-9. For example, "temp01" passes, while "temp-01" or a
     * 65-character id throws "invalid argument".
     */
    public final Property getProperty(String deviceId, String serviceId, String propertyId)  throws DeviceException {
        boolean matches;
        if (TextUtils.isEmpty(deviceId) || !CommonUtils.isAlphanumeric(serviceId)) {
            CommonUtils.logError("DeviceManager", "getProperty, invalid argument.");
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException("invalid argument");
        }
        if (TextUtils.isEmpty(propertyId) || propertyId.length() > 64) {
            matches = false;
        } else {
            matches = Pattern.matches("[A-Za-z0-9]*", propertyId);
        }
        if (!matches) {
            CommonUtils.logError("DeviceManager", "getProperty, invalid argument.");
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException("invalid argument");
        }
        // Delegates to the list form with a single id and returns the first property, or null when
        // nothing came back.
        List<Property> properties = getProperties(deviceId, serviceId, Collections.singletonList(propertyId));
        if (properties == null || properties.isEmpty()) {
            return null;
        }
        return properties.get(0);
    }

    public final List<Property> getProperties(String deviceId, String serviceId, List<String> list)  throws DeviceException {
        // The id list must be non-null and non-empty; the query is sent with operator 0, and the
        // result is the entry for serviceId.
        if (!TextUtils.isEmpty(deviceId) && CommonUtils.isAlphanumeric(serviceId) && list != null && !list.isEmpty()) {
            HashMap hashMap = new HashMap();
            hashMap.put(serviceId, list);
            return (List) queryProperties(deviceId, hashMap, 0).get(serviceId);
        }
        ErrorCode code = ErrorCode.SUCCESS;
        throw new DeviceException("invalid argument");
    }

    public final boolean hasConnected() {
        Boolean bool = null;
        try {
            // A DeviceException is logged and answered with false, unlike isBrainConnected, which
            // lets it propagate.
            bool = (Boolean) callRemote(new DeviceStatusTask(this, 0));
        } catch (DeviceException e) {
            CommonUtils.logInfo("DeviceManager", LogUtil.newBuilder("hasConnected: device exception:").append(e.getMessage()).toString());
        }
        return bool != null && bool.booleanValue();
    }

    public final boolean isBrainConnected()  throws DeviceException {
        Boolean bool = (Boolean) callRemote(new DeviceStatusTask(this, 2));
        // A null result counts as not connected.
        return bool != null && bool.booleanValue();
    }

    public final Map<String, List<Property>> queryProperties(String deviceId, Map<String, List<String>> map, int operator)  throws DeviceException {
        // Only deviceId and the map itself are checked here; the map's keys and lists are sent as
        // given.
        if (TextUtils.isEmpty(deviceId) || map == null) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException("getProperty invalid argument");
        }
        PropertyGetRequest propertyGetRequest = new PropertyGetRequest(deviceId);
        propertyGetRequest.setRequestParams(map);
        propertyGetRequest.setCallingPkgName(this.context.getPackageName());
        propertyGetRequest.setOperator(operator);
        // Starts as an empty map; PropertyGetTask.run replaces it with the request's
        // service-to-properties result after the remote call, or throws before touching it.
        AtomicReference atomicReference = new AtomicReference(Collections.emptyMap());
        runRemote(new PropertyGetTask(this, propertyGetRequest, atomicReference));
        return (Map) atomicReference.get();
    }

    public final void updateProperty(String deviceId, String serviceId, Property property)  throws DeviceException {
        // Here serviceId only has to be non-empty, while the read methods also require it to be
        // alphanumeric.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(serviceId) || property == null) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException("param invalid");
        }
        String packageName = this.context.getPackageName();
        HashMap hashMap = new HashMap();
        hashMap.put(serviceId, Collections.singletonList(property));
        // The property is wrapped as the single entry under serviceId and sent together with the
        // calling package name.
        DeviceUpdateRequest deviceUpdateRequest = new DeviceUpdateRequest(deviceId, hashMap, packageName, null);
        runRemote(new DeviceRequestTask(2, this, deviceUpdateRequest));
    }

    /**
     * Holds the write lock for the whole runnable, so it waits for in-flight callRemote and
     * runRemote calls and keeps new ones out until it returns. ServiceConnectionHandler uses it
     * when the service connects.
     */
    public static void runWithWriteLock(DeviceManagerClient deviceManagerClient, Runnable runnable) {
        deviceManagerClient.lock.writeLock().lock();
        try {
            runnable.run();
        } finally {
            deviceManagerClient.lock.writeLock().unlock();
        }
    }
}
