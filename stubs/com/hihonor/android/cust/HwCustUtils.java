/*
 * Stand-in for com.hihonor.android.cust.HwCustUtils (the vendor's customization loader). It builds
 * the customized implementation of a class, named like the class with "Impl" added, by reflection,
 * falling back to the class itself.
 */
package com.hihonor.android.cust;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

public class HwCustUtils {
    private static final String TAG = "HwCustUtils";

    public static Object createObj(Class<?> clazz, Object... args) {
        if (clazz == null) {
            return null;
        }
        Object instance = newInstance(clazz.getName() + "Impl", clazz.getClassLoader(), args);
        if (instance == null && !clazz.isInterface() && !Modifier.isAbstract(clazz.getModifiers())) {
            instance = newInstance(clazz.getName(), clazz.getClassLoader(), args);
        }
        return instance;
    }

    private static Object newInstance(String className, ClassLoader loader, Object[] args) {
        Object[] params = args == null ? new Object[0] : args;
        try {
            Class<?> impl = Class.forName(className, true, loader);
            for (Constructor<?> ctor : impl.getDeclaredConstructors()) {
                Class<?>[] types = ctor.getParameterTypes();
                if (types.length == params.length && matches(types, params)) {
                    ctor.setAccessible(true);
                    return ctor.newInstance(params);
                }
            }
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "no customization " + className);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "cannot create " + className + ": " + e);
        }
        return null;
    }

    private static boolean matches(Class<?>[] types, Object[] params) {
        for (int i = 0; i < types.length; i++) {
            if (params[i] != null && !box(types[i]).isInstance(params[i])) {
                return false;
            }
            if (params[i] == null && types[i].isPrimitive()) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == float.class) {
            return Float.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        if (type == char.class) {
            return Character.class;
        }
        if (type == byte.class) {
            return Byte.class;
        }
        return Short.class;
    }

    /** A package the device's customization turned off: here, one the user or system disabled. */
    public static boolean isPackageDisabled(Context context, String packageName) {
        try {
            int state = context.getPackageManager().getApplicationEnabledSetting(packageName);
            return state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
