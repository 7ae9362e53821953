/*
 * Wraps the platform sensor privacy manager entirely through reflection, so nothing here links
 * against that class at compile time. getInstance builds one shared helper that resolves the
 * manager once and, if that works, registers change listeners for sensor codes 1 and 2. Each
 * listener is a dynamic proxy whose handler forwards the new enabled state to every callback in
 * listeners. The query, profile-group and reminder methods look up their target method by name on
 * each call, and every reflective failure is logged and swallowed, so the helper falls back to
 * doing nothing instead of throwing.
 */
package app.pkg2;

import android.content.Context;
import android.util.ArraySet;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Iterator;

import app.log2.Logger2;

public final class SensorPrivacyHelper
{
    /**
     * Created on the first getInstance call and reused after that; the constructor is public, so
     * other code can still make separate helpers with their own registrations.
     */
    public static SensorPrivacyHelper instance;

    /**
     * Read by every proxy handler when a change arrives; a null entry is skipped.
     */
    public final ArraySet<SensorPrivacyCallback> listeners = new ArraySet();

    /**
     * Stays null when the manager cannot be resolved; every method checks it first, and then does
     * nothing or, for the query, reports privacy as enabled.
     */
    public Object sensorPrivacyManager = null;

    public SensorPrivacyHelper(Context context)
    {
        try
        {
            // getInstance is static, so invoke gets a null receiver; the context passed here is
            // the one the manager is built with.
            sensorPrivacyManager = Class.forName("android.hardware.SensorPrivacyManager")
                    .getMethod("getInstance", new Class[]{Context.class})
                    .invoke(null, new Object[]{context});
            // Registration runs only after the manager was found, since a throw above jumps
            // straight to the catch blocks; each call handles its own failures, so sensor 2 is
            // still tried if sensor 1 fails.
            registerCurrentUserListener(1);
            registerCurrentUserListener(2);
        }
        catch (ClassNotFoundException e)
        {
            // Each of these failures leaves a helper with a null manager rather than failing
            // construction.
            Logger2.logError("SensorPrivacyManagerHelper", "SensorPrivacyManagerHelper ClassNotFoundException:" + e);
        }
        catch (NoSuchMethodException e)
        {
            Logger2.logError("SensorPrivacyManagerHelper", "SensorPrivacyManagerHelper NoSuchMethodException:" + e);
        }
        catch (IllegalAccessException e)
        {
            Logger2.logError("SensorPrivacyManagerHelper", "SensorPrivacyManagerHelper IllegalAccessException:" + e);
        }
        catch (InvocationTargetException e)
        {
            Logger2.logError("SensorPrivacyManagerHelper", "SensorPrivacyManagerHelper InvocationTargetException:" + e);
        }
    }

    public static SensorPrivacyHelper getInstance(Context context)
    {
        if (instance == null)
        {
            // The application context is what reaches the manager; a null context throws here
            // before anything is built.
            instance = new SensorPrivacyHelper(context.getApplicationContext());
        }
        return instance;
    }

    public final boolean isSensorPrivacyEnabled(int sensor)
    {
        if (sensorPrivacyManager != null)
        {
            try
            {
                return ((Boolean)Class.forName("android.hardware.SensorPrivacyManager")
                        .getMethod("isSensorPrivacyEnabled", new Class[]{Integer.TYPE})
                        .invoke(sensorPrivacyManager, new Object[]{Integer.valueOf(sensor)})).booleanValue();
            }
            catch (ClassNotFoundException e)
            {
                Logger2.logError("SensorPrivacyManagerHelper", "isSensorEnabled ClassNotFoundException:" + e);
            }
            catch (NoSuchMethodException e)
            {
                Logger2.logError("SensorPrivacyManagerHelper", "isSensorEnabled NoSuchMethodException:" + e);
            }
            catch (IllegalAccessException e)
            {
                Logger2.logError("SensorPrivacyManagerHelper", "isSensorEnabled IllegalAccessException:" + e);
            }
            catch (InvocationTargetException e)
            {
                Logger2.logError("SensorPrivacyManagerHelper", "isSensorEnabled InvocationTargetException:" + e);
            }
        }
        // Also reached when the manager is null or any lookup fails, so an unknown state reads as
        // privacy on; e.g. a failed call for sensor 2 returns true.
        return true;
    }

    public final void registerCurrentUserListener(int sensor)
    {
        if (sensorPrivacyManager != null)
        {
            try
            {
                Class<?> sensorPrivacyManagerClass = Class.forName("android.hardware.SensorPrivacyManager");
                Class<?> onSensorPrivacyChangedListener = Class.forName("android.hardware.SensorPrivacyManager$OnSensorPrivacyChangedListener");
                Method addSensorPrivacyListener = sensorPrivacyManagerClass.getMethod("addSensorPrivacyListener",
                        new Class[]{Integer.TYPE, onSensorPrivacyChangedListener});
                // Each call makes a fresh proxy with a new handler, so registering the same sensor
                // twice adds two listeners and every callback is then notified twice per change.
                Object listener = Proxy.newProxyInstance(onSensorPrivacyChangedListener.getClassLoader(),
                        new Class[]{onSensorPrivacyChangedListener}, new PrivacyListenerHandler());
                addSensorPrivacyListener.invoke(sensorPrivacyManager, new Object[]{Integer.valueOf(sensor), listener});
            }
            catch (ClassNotFoundException e)
            {
                Logger2.logError("SensorPrivacyManagerHelper", "registerCurrentUserListener ClassNotFoundException:" + e);
            }
            catch (NoSuchMethodException e)
            {
                Logger2.logError("SensorPrivacyManagerHelper", "registerCurrentUserListener NoSuchMethodException:" + e);
            }
            catch (IllegalAccessException e)
            {
                Logger2.logError("SensorPrivacyManagerHelper", "registerCurrentUserListener IllegalAccessException:" + e);
            }
            catch (InvocationTargetException e)
            {
                Logger2.logError("SensorPrivacyManagerHelper", "registerCurrentUserListener InvocationTargetException:" + e);
            }
        }
    }

    public final void setProfileGroupPrivacy(int group, boolean enable)
    {
        if (sensorPrivacyManager != null)
        {
            try
            {
                // The target takes three arguments; the first is always 2, the group parameter
                // goes second, and enable goes last.
                Class.forName("android.hardware.SensorPrivacyManager")
                        .getMethod("setSensorPrivacyForProfileGroup", new Class[]{Integer.TYPE, Integer.TYPE,
                                Boolean.TYPE}).invoke(sensorPrivacyManager, new Object[]{Integer.valueOf(2),
                                                                                                           Integer.valueOf(group),
                                                                                                           Boolean.valueOf(enable)});
            }
            catch (ClassNotFoundException e)
            {
                Logger2.logError("SensorPrivacyManagerHelper", "setSensorEnableForProfileGroup ClassNotFoundException:" + e);
            }
            catch (NoSuchMethodException e)
            {
                Logger2.logError("SensorPrivacyManagerHelper", "setSensorEnableForProfileGroup NoSuchMethodException:" + e);
            }
            catch (IllegalAccessException e)
            {
                Logger2.logError("SensorPrivacyManagerHelper", "setSensorEnableForProfileGroup IllegalAccessException:" + e);
            }
            catch (InvocationTargetException e)
            {
                Logger2.logError("SensorPrivacyManagerHelper", "setSensorEnableForProfileGroup InvocationTargetException:" + e);
            }
        }
    }

    public final void suppressReminders(int userId, boolean suppressReminders)
    {
        if (sensorPrivacyManager != null)
        {
            try
            {
                // Passes userId and the flag straight through; a failure only logs, so the caller
                // gets no sign that the setting was not applied.
                Class.forName("android.hardware.SensorPrivacyManager")
                        .getMethod("suppressSensorPrivacyReminders", new Class[]{Integer.TYPE, Boolean.TYPE})
                        .invoke(sensorPrivacyManager, new Object[]{Integer.valueOf(userId),
                                Boolean.valueOf(suppressReminders)});
            }
            catch (ClassNotFoundException e)
            {
                Logger2.logError("SensorPrivacyManagerHelper", "suppressSensorPrivacyReminders ClassNotFoundException:" + e);
            }
            catch (NoSuchMethodException e)
            {
                Logger2.logError("SensorPrivacyManagerHelper", "suppressSensorPrivacyReminders NoSuchMethodException:" + e);
            }
            catch (IllegalAccessException e)
            {
                Logger2.logError("SensorPrivacyManagerHelper", "suppressSensorPrivacyReminders IllegalAccessException:" + e);
            }
            catch (InvocationTargetException e)
            {
                Logger2.logError("SensorPrivacyManagerHelper", "suppressSensorPrivacyReminders InvocationTargetException:" + e);
            }
        }
    }

    public interface SensorPrivacyCallback
    {
        /**
         * Gets the new enabled state only; the code of the sensor that changed is not passed on.
         */
        public abstract void onPrivacyChanged(boolean enable);
    }

    /**
     * An inner class rather than a static one, so that it can reach the outer helper's listeners
     * set.
     */
    public final class PrivacyListenerHandler implements InvocationHandler
    {
        @Override
        public final Object invoke(Object proxy, Method method, Object[] args)
        {
            try
            {
                // The name and type checks guard the casts below; an args array shorter than two
                // throws, which the catch turns into a log line.
                if (method.getName().equals("onSensorPrivacyChanged") && args != null &&
                        (args[0] instanceof Integer) && (args[1] instanceof Boolean))
                {
                    int sensor = ((Integer)args[0]).intValue();
                    boolean enabled = ((Boolean)args[1]).booleanValue();
                    Iterator iterator = SensorPrivacyHelper.this.listeners.iterator();
                    while (iterator.hasNext())
                    {
                        SensorPrivacyHelper.SensorPrivacyCallback ref = (SensorPrivacyHelper.SensorPrivacyCallback)iterator.next();
                        if (ref != null)
                        {
                            ref.onPrivacyChanged(enabled);
                        }
                    }
                }
                else if (method.getName().equals("hashCode"))
                {
                    // Answers hashCode with the handler's own hash code so the proxy can sit in
                    // hash-based collections; every other call returns null.
                    return Integer.valueOf(hashCode());
                }
            }
            catch (Exception e)
            {
                // A throw from one callback ends the loop, so callbacks after it miss that change,
                // and null is returned.
                Logger2.logError("SensorPrivacyManagerHelper", "ProxyOnSensorPrivacyChangedListener invoke error");
            }
            return null;
        }
    }
}
