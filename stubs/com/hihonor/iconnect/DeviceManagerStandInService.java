/*
 * Stand-in for the device-manager service of com.hihonor.iconnect (the vendor's cross-device
 * service, bound with action "com.hihonor.devicemanager.CLOUD_DEVICE_MANAGER_SERVICE"). It knows one
 * device, this one ("local", named after Build.MODEL), and keeps its properties in memory per service
 * id (the cross-device notification switch "superNotification"/"switch" starts at 1, off); it finds
 * no other devices, runs no actions and has no events. The binder interface is the app's own
 * com.hihonor.devicemanager.device.IDeviceManager, which this folder can't name: its binder answers
 * queryLocalInterface with an in-process implementation of that interface made at run time, so the
 * app's client calls it directly. Watchers are told of each property change of this device.
 */
package com.hihonor.iconnect;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcelable;
import android.os.PowerManager;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceManagerStandInService extends Service {
    public static final String ACTION = "com.hihonor.devicemanager.CLOUD_DEVICE_MANAGER_SERVICE";
    public static final String LOCAL_NODE_ID = "local";
    private static final String TAG = "DeviceManagerStandIn";
    private static final String PKG = "com.hihonor.devicemanager.";
    private static final String DESCRIPTOR = PKG + "device.IDeviceManager";

    /** Service id to (property id to value) of the local device. */
    private final Map<String, Map<String, Object>> mProperties = new HashMap<>();
    private final List<IBinder> mWatchers = new ArrayList<>();
    private Binder mBinder;

    @Override
    public void onCreate() {
        super.onCreate();
        Map<String, Object> superNotification = new LinkedHashMap<>();
        superNotification.put("switch", 1);
        mProperties.put("superNotification", superNotification);
    }

    @Override
    public synchronized IBinder onBind(Intent intent) {
        if (mBinder == null) {
            mBinder = new Binder();
            try {
                ClassLoader loader = getClassLoader();
                Class<?> type = loader.loadClass(DESCRIPTOR);
                Object local = Proxy.newProxyInstance(loader, new Class<?>[] {type}, new Handler());
                mBinder.attachInterface((IInterface) local, DESCRIPTOR);
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "no device manager interface in this app");
            }
        }
        return mBinder;
    }

    private final class Handler implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object arg = args == null || args.length == 0 ? null : args[0];
            try {
                switch (method.getName()) {
                    case "asBinder":
                        return mBinder;
                    case "getLocalDevice":
                        return localDevice();
                    case "getSimpleData":
                        getSimpleData((Bundle) arg);
                        return null;
                    case "getProperties":
                        getProperties(arg);
                        return null;
                    case "updateDevice":
                        updateDevice(arg);
                        return null;
                    case "watchDevice":
                        return watchDevice(arg);
                    case "toString":
                        return TAG;
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "equals":
                        return proxy == arg;
                    default:
                        // wakeUpDevice, controlDevice, getEvents: no other device, no action, no
                        // event; the request comes back as it was. getDeviceProductModel: unknown.
                        return null;
                }
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }

    private Object localDevice() throws ReflectiveOperationException {
        Class<?> type = getClassLoader().loadClass(PKG + "Device");
        Object device = type.getConstructor(String.class).newInstance(LOCAL_NODE_ID);
        Field name = type.getDeclaredField("deviceName");
        name.setAccessible(true);
        name.set(device, Build.MODEL);
        return device;
    }

    private void getSimpleData(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        if (bundle.containsKey("checkServiceUsableKey")) {
            bundle.putBoolean("checkServiceUsableKey", true);
        }
        if (bundle.containsKey("getScreenStatusKey")) {
            PowerManager pm = getSystemService(PowerManager.class);
            Bundle status = new Bundle();
            status.putBoolean("screenStatus", pm == null || pm.isInteractive());
            bundle.putBundle("getScreenStatusKey", status);
        }
    }

    /** Fills the request with the stored properties of the requested services (all, for an empty id list). */
    private void getProperties(Object request) throws ReflectiveOperationException {
        if (request == null) {
            return;
        }
        Map<?, ?> params = (Map<?, ?>) call(request, "getRequestParams");
        Class<?> propertyType = getClassLoader().loadClass(PKG + "Property");
        Map<String, List<Object>> result = new HashMap<>();
        synchronized (mProperties) {
            if (params != null) {
                for (Map.Entry<?, ?> entry : params.entrySet()) {
                    String serviceId = (String) entry.getKey();
                    Map<String, Object> stored = mProperties.get(serviceId);
                    if (stored == null) {
                        continue;
                    }
                    List<?> ids = (List<?>) entry.getValue();
                    List<Object> properties = new ArrayList<>();
                    for (String id : ids == null || ids.isEmpty() ? stored.keySet() : castIds(ids)) {
                        if (stored.containsKey(id)) {
                            properties.add(propertyType.getConstructor(String.class, Object.class)
                                    .newInstance(id, stored.get(id)));
                        }
                    }
                    result.put(serviceId, properties);
                }
            }
        }
        request.getClass().getMethod("setServiceIdToProperties", Map.class).invoke(request, result);
    }

    private static List<String> castIds(List<?> ids) {
        List<String> out = new ArrayList<>();
        for (Object id : ids) {
            out.add(String.valueOf(id));
        }
        return out;
    }

    /** Stores the request's properties; the request's error code stays null (success). */
    private void updateDevice(Object request) throws ReflectiveOperationException {
        if (request == null) {
            return;
        }
        Map<?, ?> update = (Map<?, ?>) call(request, "getSvcIdProperties");
        if (update == null) {
            return;
        }
        List<Object[]> changed = new ArrayList<>();
        synchronized (mProperties) {
            for (Map.Entry<?, ?> entry : update.entrySet()) {
                String serviceId = (String) entry.getKey();
                Map<String, Object> stored = mProperties.get(serviceId);
                if (stored == null) {
                    stored = new LinkedHashMap<>();
                    mProperties.put(serviceId, stored);
                }
                List<?> properties = (List<?>) entry.getValue();
                if (properties == null) {
                    continue;
                }
                for (Object property : properties) {
                    String id = (String) call(property, "getPropertyId");
                    Object value = call(property, "getPropertyValue");
                    stored.put(id, value);
                    changed.add(new Object[] {serviceId, id, property});
                }
            }
        }
        notifyWatchers(changed);
    }

    private Object watchDevice(Object request) throws ReflectiveOperationException {
        IBinder callback = request == null ? null : (IBinder) call(request, "getCallback");
        if (callback != null) {
            synchronized (mWatchers) {
                if (!mWatchers.contains(callback)) {
                    mWatchers.add(callback);
                }
            }
        }
        Class<?> errorCode = getClassLoader().loadClass(PKG + "ErrorCode");
        return errorCode.getField("SUCCESS").get(null);
    }

    /** Tells each watcher which properties of the local device changed (one profile change). */
    private void notifyWatchers(List<Object[]> changed) {
        List<IBinder> watchers;
        synchronized (mWatchers) {
            watchers = new ArrayList<>(mWatchers);
        }
        if (watchers.isEmpty() || changed.isEmpty()) {
            return;
        }
        try {
            ClassLoader loader = getClassLoader();
            Class<?> info = loader.loadClass(PKG + "notification.DeviceChangedInfo");
            List<Object> changes = new ArrayList<>();
            for (Object[] change : changed) {
                changes.add(info.getConstructor(String.class, String.class, Parcelable.class)
                        .newInstance(change[0], change[1], change[2]));
            }
            Object profileChange = loader.loadClass(PKG + "notification.ProfileChangeInfo")
                    .getConstructor(List.class).newInstance(changes);
            Class<?> notification = loader.loadClass(PKG + "notification.DeviceChangeNotification");
            Object message = notification.getConstructor().newInstance();
            call(message, "setNodeId", LOCAL_NODE_ID);
            Class<?> changeType = loader.loadClass(PKG + "notification.DeviceChangeNotification$DeviceChangeType");
            notification.getMethod("setChangeType", changeType)
                    .invoke(message, changeType.getField("DeviceProfileChange").get(null));
            notification.getMethod("setNotificationInfo", Parcelable.class).invoke(message, profileChange);
            Class<?> watcherStub = loader.loadClass(PKG + "device.IDeviceWatcher$DeviceWatcherStub");
            Method asInterface = watcherStub.getMethod("asInterface", IBinder.class);
            Method onNotify = loader.loadClass(PKG + "device.IDeviceWatcher").getMethod("onNotify", notification);
            for (IBinder binder : watchers) {
                Object watcher = asInterface.invoke(null, binder);
                if (watcher != null) {
                    onNotify.invoke(watcher, message);
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "watchers not told: " + e);
        }
    }

    private static Object call(Object target, String name, Object... args) throws ReflectiveOperationException {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}
