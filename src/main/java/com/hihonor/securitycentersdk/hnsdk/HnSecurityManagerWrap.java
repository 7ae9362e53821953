/*
 * Calls the platform security manager class by reflection, so there is no compile-time dependency
 * on it. getInstance resolves the manager's singleton and caches it. Each public method then looks
 * up its target by name and parameter types and invokes it on that object. A missing class or
 * method, or an exception thrown by the target, is logged and turned into null, -2 or no effect,
 * never rethrown.
 */
package com.hihonor.securitycentersdk.hnsdk;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * hihonor sdk defender's api adapt util
 *
 */
public class HnSecurityManagerWrap {
    private static final String TAG = "HnSecurityManagerWrap";

    private static final String CLASS_NAME = "com.hihonor.android.securitycenter.HwSecurityManager";

    /**
     * checkUrl returns this whenever the manager or its method is unavailable or the call fails.
     */
    private static final int URL_RESULT_ERROR = -2;

    /**
     * volatile, so the unlocked read in getInstance sees a fully assigned reference from another
     * thread. Stays null until a lookup succeeds.
     */
    private static volatile Object sHwSecurityManager;

    public static Bundle checkUninstalledApk(String url, String packageName, long versionCode) {
        Object instance = getInstance();
        if (instance == null) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(CLASS_NAME);
            Method method = cls.getDeclaredMethod("checkUninstalledApk", String.class, String.class, long.class);
            // The lookup and invoke run again on every call; only the manager instance is cached.
            // versionCode is boxed and unboxed to match the primitive long parameter.
            return (Bundle) method.invoke(instance, url, packageName, versionCode);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "checkUninstalledApk:class not found exception");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "checkUninstalledApk:illegal argument exception");
        } catch (InvocationTargetException e) {
            Log.e(TAG, "checkUninstalledApk:invocation target exception");
        } catch (Exception e) {
            Log.e(TAG,  "checkUninstalledApk exception");
        }

        return null;
    }

    public static int checkUrl(Context context, String url) {
        Object instance = getInstance();
        if (instance == null) {
            return URL_RESULT_ERROR;
        }
        try {
            Class<?> cls = Class.forName(CLASS_NAME);
            Method method = cls.getDeclaredMethod("checkUrl", Context.class, String.class);
            // invoke returns an Object, which is cast to Integer and unboxed. A null or
            // non-integer result throws, the last clause catches it, and the result is -2.
            return (int) method.invoke(instance, context, url);
        } catch (ClassNotFoundException e) {
            Log.e(TAG,  "checkUrl:class not found exception");
        } catch (IllegalArgumentException e) {
            Log.e(TAG,  "checkUrl:illegal argument exception");
        } catch (InvocationTargetException e) {
            Log.e(TAG,  "checkUrl:invocation target exception");
        } catch (Exception e) {
            Log.e(TAG,  "checkUrl exception");
        }

        return URL_RESULT_ERROR;
    }

    private static Object getInstance() {
        // The unlocked check skips the lock once the instance is cached. The second check inside
        // the lock stops two threads from both running the lookup.
        if (sHwSecurityManager == null) {
            synchronized (HnSecurityManagerWrap.class) {
                if (sHwSecurityManager != null) {
                    return sHwSecurityManager;
                }

                try {
                    Class<?> cls = Class.forName(CLASS_NAME);
                    Method method = cls.getDeclaredMethod("getInstance");
                    // The target getInstance is static, so it is invoked with a null receiver.
                    sHwSecurityManager = method.invoke(null);
                    return sHwSecurityManager;
                } catch (ClassNotFoundException e) {
                    Log.e(TAG,  "getInstance:class not found exception");
                } catch (IllegalArgumentException e) {
                    Log.e(TAG,  "getInstance:illegal argument exception");
                } catch (InvocationTargetException e) {
                    Log.e(TAG,  "getInstance:invocation target exception");
                } catch (Exception e) {
                    Log.e(TAG,  "getInstance exception:");
                    return null;
                }
            }
        }
        return sHwSecurityManager;
    }

    public static Bundle getSecureAbility(String key, String value) {
        Object instance = getInstance();
        if (instance == null) {
            return null;
        }

        try {
            Class<?> cls = Class.forName(CLASS_NAME);
            Method method = cls.getDeclaredMethod("getSecureAbility", String.class, String.class);
            return (Bundle) method.invoke(instance, key, value);
        } catch (ClassNotFoundException e) {
            Log.e(TAG,  "getSecureAbility:class not found exception");
        } catch (IllegalArgumentException e) {
            Log.e(TAG,  "getSecureAbility:illegal argument exception");
        } catch (InvocationTargetException e) {
            Log.e(TAG,  "getSecureAbility:invocation target exception");
        } catch (Exception e) {
            Log.e(TAG,  "getSecureAbility exception");
        }
        return null;
    }

    /**
     * Any result of the target is discarded, and callers cannot tell whether the call ran.
     */
    public static void syncSecureAbility(Bundle bundle) {
        Object instance = getInstance();
        if (instance == null) {
            return;
        }

        try {
            Class<?> cls = Class.forName(CLASS_NAME);
            Method method = cls.getDeclaredMethod("syncSecureAbility", Bundle.class);
            method.invoke(instance, bundle);
        } catch (ClassNotFoundException e) {
            Log.e(TAG,  "syncSecureAbility:class not found exception");
        } catch (IllegalArgumentException e) {
            Log.e(TAG,  "syncSecureAbility:illegal argument exception");
        } catch (InvocationTargetException e) {
            Log.e(TAG,  "syncSecureAbility:invocation target exception");
        } catch (Exception e) {
            Log.e(TAG,  "syncSecureAbility exception");
        }
    }
}
