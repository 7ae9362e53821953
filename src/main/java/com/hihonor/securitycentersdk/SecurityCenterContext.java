/*
 * Holds process-wide static state for the security center: the injected Context, a
 * HostManagerProxy, a SelroTroOperator, and a registry of SecModule instances keyed by class name.
 * inject stores the context, loads each class listed in MODULES_API_LIST through the context's
 * class loader, then starts the main service by explicit component name. The host manager and
 * operator have their own setters, separate from inject, and read null until set. Each module is
 * created by reflection once and cached; every later inject only calls loadModule on it again with
 * the new context.
 */
package com.hihonor.securitycentersdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.hihonor.securitycentersdk.api.SecModule;
import com.hihonor.securitycentersdk.proxy.HostManagerProxy;
import com.hihonor.securitycentersdk.proxy.SelroTroOperator;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Context of security center.
 *
 * @hide
 */
public class SecurityCenterContext {
    /**
     * Entry-class for modules.
     */
    private static final String[] MODULES_API_LIST = new String[]{
            "com.hihonor.securitycenter.applock.AppLockModule",
            "com.hihonor.securitycenter.antivirus.AntivirusModule"
    };

    private static final String TAG = "SecurityCenterContext";

    private static final String HW_SEC_SERVICE_NAME =
            "com.hihonor.securitycenter.mainservice.HwSecService";

    /**
     * init Size
     */
    public static final int INIT_SIZE = 4;

    /**
     * A concurrent map, but loadModules also holds the class lock, so a module is created and
     * inserted at most once per class name.
     */
    private static final ConcurrentHashMap<String, SecModule> MODULES = new ConcurrentHashMap<>(
            INIT_SIZE);

    private static Context sContext;

    private static HostManagerProxy sHostManager;

    private static SelroTroOperator sSelroTroOperator;

    /**
     * getContext
     *
     * @return context value.
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * getHostManager
     *
     * @return HostManagerProxy object.
     */
    public static HostManagerProxy getHostManager() {
        return sHostManager;
    }

    /**
     * getSelroTroOperator
     *
     * @return SelroTroOperator object.
     */
    public static SelroTroOperator getSelroTroOperator() {
        return sSelroTroOperator;
    }

    /**
     * Inject context and init modules
     *
     * @param context pass context be OK
     */
    public static void inject(Context context) {
        // Assigned first, so the field already holds the new context while modules load and the
        // service starts.
        sContext = context;
        loadModules(context);
        startServices(sContext);
    }

    /**
     * setHostManager
     *
     * @param hostManager pass HostManagerProxy object
     */
    public static void setHostManager(HostManagerProxy hostManager) {
        sHostManager = hostManager;
    }

    /**
     * setSelroTroOperator
     *
     * @param selroTroOp pass SelroTroOperator object
     */
    public static void setSelroTroOperator(SelroTroOperator selroTroOp) {
        sSelroTroOperator = selroTroOp;
    }

    /**
     * Returns null when the class is not a SecModule or when loading or construction throws. Only
     * the thrown cases are logged, using the default message for reflective errors other than a
     * missing class or constructor.
     */
    private static SecModule initSecModule(ClassLoader classLoader, String className) {
        String errMsg = "initSecModule " + className + ":other exception";
        try {
            Class<SecModule> moduleInterface = SecModule.class;
            Class<?> realClass = classLoader.loadClass(className);
            if (moduleInterface.isAssignableFrom(realClass)) {
                return (SecModule) realClass.getDeclaredConstructor().newInstance();
            }
            return null;
        } catch (ClassNotFoundException e) {
            errMsg = "initSecModule " + className + ":class not found";
        } catch (NoSuchMethodException e) {
            errMsg = "initSecModule " + className + ":no such constructor";
        } catch (Exception e) {
            // do nothing
        }
        Log.w(TAG, errMsg);
        return null;
    }

    private static void loadModules(Context context) {
        if (context == null || context.getClassLoader() == null) {
            Log.w(TAG, "context or classLoader == null");
            return;
        }
        synchronized (SecurityCenterContext.class) {
            ClassLoader classLoader = context.getClassLoader();
            for (String className : MODULES_API_LIST) {
                // Created by an earlier inject: reload the existing instance with the current
                // context instead of building a new one.
                if (MODULES.get(className) != null) {
                    SecModule module = MODULES.get(className);
                    module.loadModule(context);
                    continue;
                }
                SecModule module = initSecModule(classLoader, className);
                // A module that failed to build is skipped and not cached, so the next inject
                // tries it again.
                if (module == null) {
                    continue;
                }
                // loadModule runs before put, so if it throws, the module stays out of the
                // registry and is rebuilt next time.
                module.loadModule(context);
                MODULES.put(className, module);
            }
        }
    }

    private static void startHwSecService(Context context) {
        Intent intent = new Intent();
        // Names a component inside the caller's own package, which setClassName takes from the
        // context, so no intent resolution is involved.
        intent.setClassName(context, HW_SEC_SERVICE_NAME);
        context.startService(intent);
    }

    private static void startServices(Context context) {
        startHwSecService(context);
    }
}
