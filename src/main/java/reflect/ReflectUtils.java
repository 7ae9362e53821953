/*
 * Wraps each step of a reflective call (finding a class, getting a constructor or method, creating
 * or invoking) so that a failure is logged with HwLog2 and yields null or a default. A null from
 * one step can flow into the next, because getConstructor and getMethod accept a null class and
 * invokeWithDefault accepts a null method. Callers can therefore chain these steps and check only
 * the final result.
 */
package reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.log.HwLog2;

/**
 * Reflection lookups and calls that log a failure and return null (or a given default) instead
 * of throwing.
 */
public final class ReflectUtils {

    private static final String TAG = "ReflectUtils";

    private ReflectUtils() {
    }

    public static Class<?> findClass(String className) {
        try {
            // LinkageError is caught as well, so a class that fails to link or initialize also
            // yields null rather than an error.
            return Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            HwLog2.errorLog(TAG, "class not found: " + className);
            return null;
        }
    }

    public static Constructor<?> getConstructor(Class<?> clazz, Class<?>... parameterTypes) {
        if (clazz == null) {
            return null;
        }
        try {
            // Only public constructors are found here.
            return clazz.getConstructor(parameterTypes);
        } catch (NoSuchMethodException | SecurityException e) {
            HwLog2.errorLog(TAG, "no constructor in " + clazz.getName());
            return null;
        }
    }

    public static Object newInstance(Constructor<?> constructor, Object[] args) {
        try {
            return constructor.newInstance(args);
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException
                | InvocationTargetException e) {
            HwLog2.errorLog(TAG, "can not create " + constructor.getName() + ": " + e.getClass().getName());
            return null;
        }
    }

    /** The method, public ones first and then those declared by clazz itself, or null. */
    public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        if (clazz == null) {
            return null;
        }
        try {
            return clazz.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException | SecurityException e) {
            try {
                // Falls back to a method that clazz itself declares, with any access, and
                // setAccessible lets a private one be called. Inherited non-public methods are not
                // found.
                Method method = clazz.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException | SecurityException declaredError) {
                HwLog2.errorLog(TAG, "no method " + name + " in " + clazz.getName());
                return null;
            }
        }
    }

    public static Object invoke(Object receiver, Method method, Object... args) {
        return invokeWithDefault(method, receiver, args, null);
    }

    /** The method's result, or defaultValue when there is no method or the call fails. */
    public static Object invokeWithDefault(Method method, Object receiver, Object[] args, Object defaultValue) {
        if (method == null) {
            return defaultValue;
        }
        try {
            // An exception thrown inside the method arrives as InvocationTargetException and also
            // returns defaultValue, with only its class name logged.
            return method.invoke(receiver, args);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            HwLog2.errorLog(TAG, "invoke " + method.getName() + " failed: " + e.getClass().getName());
            return defaultValue;
        }
    }
}
