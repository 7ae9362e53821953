package com.hihonor.aipluginengine.vision.visionkit.utils;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

/**
 * 反射工具类
 *
 */
public class Reflect {
    private static final String TAG = "Reflect";

    /**
     * 目标类
     */
    private Class mClass;

    /**
     * 构造函数
     */
    private Constructor mConstructor;

    /**
     * 目标方法
     */
    private Method mMethod;

    /**
     * 目标对象
     */
    private Object mObject;

    /**
     * 创建Reflect实例
     *
     */
    public static class Builder {

        /**
         * On reflect.
         *
         * @param object the target object
         * @return the reflect
         */
        public static Reflect on(Object object) {
            return new Reflect(object);
        }

        /**
         * On reflect.
         *
         * @param name the class's name
         * @return the reflect
         * @throws ClassNotFoundException the class not found exception
         */
        public static Reflect on(String name) throws ClassNotFoundException {
            return new Reflect(name);
        }

        /**
         * On reflect.
         *
         * @param name the class's name
         * @param loader the ClassLoader
         * @return the reflect
         * @throws ClassNotFoundException the class not found exception
         */
        public static Reflect on(String name, ClassLoader loader) throws ClassNotFoundException {
            return new Reflect(name, loader);
        }
    }

    /**
     * Get class.
     *
     * @param className the class's name
     * @param <T> T
     * @return the optional
     */
    public static <T> Optional<T> getClassObject(String className) {
        // The class needs a public no-arg constructor. The cast to T is unchecked, so a wrong T
        // only shows up as a ClassCastException where the result is used. Any reflective failure
        // is logged and yields an empty Optional.
        try {
            Class<?> clazz = Class.forName(className);
            Constructor<?> constructor = clazz.getConstructor();
            return Optional.ofNullable((T) constructor.newInstance());
        } catch (ClassNotFoundException e) {
            RunLog.e(TAG, "ClassNotFoundException class name is " + className);
        } catch (NoSuchMethodException e) {
            RunLog.e(TAG, "NoSuchMethodException class name is " + className);
        } catch (IllegalAccessException e) {
            RunLog.e(TAG, "IllegalAccessException newInstance");
        } catch (InstantiationException e) {
            RunLog.e(TAG, "InstantiationException newInstance");
        } catch (InvocationTargetException e) {
            RunLog.e(TAG, "InvocationTargetException newInstance");
        }
        return Optional.empty();
    }

    /**
     * object must be non-null, since its class is read at once.
     */
    private Reflect(Object object) {
        mObject = object;
        mClass = object.getClass();
    }

    private Reflect(String name) throws ClassNotFoundException {
        ClassLoader loader = Reflect.class.getClassLoader();
        if (loader != null) {
            mClass = loader.loadClass(name);
        }
    }

    /**
     * loader must be non-null.
     */
    private Reflect(String name, ClassLoader loader) throws ClassNotFoundException {
        mClass = loader.loadClass(name);
    }

    private Method getDeclaredMethod(String name, Class<?>... parameterTypes) {
        Method method;
        try {
            method = mClass.getDeclaredMethod(name, parameterTypes);
        } catch (ReflectiveOperationException e) {
            method = null;
            e.getLocalizedMessage();
        }
        return method;
    }

    private Method getMethod(String name, Class<?>... parameterTypes) {
        Method method;
        try {
            method = mClass.getMethod(name, parameterTypes);
        } catch (ReflectiveOperationException e) {
            method = null;
            e.getLocalizedMessage();
        }
        return method;
    }

    /**
     * Call.
     *
     * @param methodName the methodName
     * @param parameterTypes parameterTypes
     * @return the reflect
     */
    public Reflect call(String methodName, Class<?>... parameterTypes) {
        // getDeclaredMethod finds methods of any visibility, but only those declared on this
        // class. getMethod then adds public inherited ones. Only the declared lookup needs
        // setAccessible. If neither lookup finds the method, mMethod stays null and invoke throws.
        mMethod = getDeclaredMethod(methodName, parameterTypes);
        if (mMethod == null) {
            mMethod = getMethod(methodName, parameterTypes);
        } else {
            mMethod.setAccessible(true);
        }
        return this;
    }

    /**
     * Create.
     *
     * @param args the constructors args
     * @return 返回 {@code Reflect}
     * @throws IllegalAccessException the illegal access exception
     * @throws InstantiationException the instantiation exception
     * @throws NoSuchMethodException the no such method exception
     * @throws InvocationTargetException the invocation target exception
     */
    public Reflect create(Object... args) throws IllegalAccessException, InstantiationException, NoSuchMethodException,
        InvocationTargetException {
        // Does nothing when a target object already exists, for example one passed to on(Object).
        if (mObject == null) {
            if (args.length == 0) {
                mConstructor = mClass.getDeclaredConstructor();
                mConstructor.setAccessible(true);
                mObject = mConstructor.newInstance();
            } else {
                // Calling with first is required here, because mConstructor is set only by with or
                // by the no-argument path.
                mObject = mConstructor.newInstance(args);
            }
        }
        return this;
    }

    /**
     * Gets the field value.
     *
     * @param fieldName the fieldName
     * @return 返回 {@code Object}
     * @throws IllegalAccessException the illegal access exception
     * @throws NoSuchFieldException the no such field exception
     */
    public Object get(String fieldName) throws IllegalAccessException, NoSuchFieldException {
        // getField sees only public fields, including inherited ones. With no target object, only
        // static fields can be read.
        Field field = mClass.getField(fieldName);
        field.setAccessible(true);
        return field.get(mObject);
    }

    /**
     * Gets the all fields.
     *
     * @return 返回 {@code Field[]}
     */
    public Field[] getAllFields() {
        // Only members declared on this class are returned, not inherited ones.
        return mClass.getDeclaredFields();
    }

    /**
     * Gets the all methods.
     *
     * @return 返回 {@code Method[]}
     */
    public Method[] getAllMethods() {
        return mClass.getDeclaredMethods();
    }

    /**
     * Invoke.
     *
     * @param args the args
     * @return 返回 {@code Object}
     * @throws IllegalAccessException the illegal access exception
     * @throws InvocationTargetException the invocation target exception
     */
    public Object invoke(Object... args) throws IllegalAccessException, InvocationTargetException {
        // With no target object, only static methods can be invoked.
        return mMethod.invoke(mObject, args);
    }

    /**
     * With.
     *
     * @param parameterTypes the parameterTypes
     * @return 返回 {@code Reflect}
     * @throws NoSuchMethodException the no such method exception
     */
    public Reflect with(Class<?>... parameterTypes) throws NoSuchMethodException {
        // Stores the constructor that create uses when it is given arguments, so this must be
        // called before create with arguments.
        mConstructor = mClass.getDeclaredConstructor(parameterTypes);
        mConstructor.setAccessible(true);
        return this;
    }
}
