/*
 * Maps five fixed feature keys to operator class names, loads the matching class through the
 * caller's Context class loader on first request, and caches one ISecUpdateOperator per key.
 * generateOperator checks the context and key, then under a class-wide lock either returns the
 * cached instance or builds one through initOperator and stores it. initOperator yields null when
 * loading or construction fails and when the class does not implement ISecUpdateOperator. Such
 * nulls are never cached, so a later call with the same key tries again.
 */
package com.hihonor.securitycentersdk;

import android.content.Context;
import android.util.Log;

import com.hihonor.securitycentersdk.api.autoupdate.ISecUpdateOperator;

import java.util.HashMap;

/**
 * A factory for producing sec update.
 *
 * @hide
 */
public class SecUpdateOperatorFactory {
    private static final String TAG = "SecUpdateOperatorFactory";

    private static final int MAP_INIT_SIZE = 4;

    /**
     * Filled once at class load; its keys are the only values generateOperator accepts.
     */
    private static final HashMap<String, String> OPERATOR_CLASSES = new HashMap<>(MAP_INIT_SIZE);

    /**
     * Filled lazily and only touched inside the class lock, because HashMap itself does no
     * synchronization.
     */
    private static final HashMap<String, ISecUpdateOperator> OPERATORS = new HashMap<>(
            MAP_INIT_SIZE);

    static {
        OPERATOR_CLASSES.put("ANTI_VIRUS",
                "com.hihonor.securitycenter.antivirus.utils.AntiVirusAutoUpdateOperator");
        OPERATOR_CLASSES.put("FRAUD_DETECT",
                "com.hihonor.harassmentinterception.numbermark.util.FraudSwitchSecUpdateOperator");
        OPERATOR_CLASSES.put("URL_RECOGNITION",
                "com.hihonor.securitycenter.urlrecognition.UrlSwitchSecUpdateOperator");
        OPERATOR_CLASSES.put("WIFI_DETECT",
                "com.hihonor.securitycenter.wifisecure.WlanSwitchSecUpdateOperator");
        OPERATOR_CLASSES.put("HARASSMENT_INTERCEPTION",
                "com.hihonor.harassmentinterception.util."
                        + "HarassmentInterceptionAutoUpdateOperator");
    }

    /**
     * generateOperator
     *
     * @param context pass context be OK
     * @param key     consults criteria used to create a single operator implementation.
     * @return The single operator implementation.
     */
    public static ISecUpdateOperator generateOperator(Context context, String key) {
        // The default message covers a null context or class loader; it is replaced for an unknown
        // key, and both cases reach the warning below.
        String errMsg = "context or classLoader == null";
        if (context != null && context.getClassLoader() != null) {
            if (!OPERATOR_CLASSES.containsKey(key)) {
                errMsg = "no such sec operator:" + key;
            } else {
                // The lock makes check-then-create atomic, so two threads asking for the same key
                // share one instance.
                synchronized (SecUpdateOperatorFactory.class) {
                    if (OPERATORS.get(key) != null) {
                        return OPERATORS.get(key);
                    }
                    ISecUpdateOperator operator = initOperator(context.getClassLoader(),
                            OPERATOR_CLASSES.get(key));
                    // A failed build is not stored and gets no log here, since initOperator has
                    // already logged any thrown error.
                    if (operator == null) {
                        return null;
                    }
                    OPERATORS.put(key, operator);
                    return operator;
                }
            }
        }
        Log.w(TAG, errMsg);
        return null;
    }

    private static ISecUpdateOperator initOperator(ClassLoader classLoader, String className) {
        // Kept for reflective errors other than the two named below, for example a constructor
        // that throws.
        String errMsg = "initOperator " + className + " exception";
        try {
            Class<ISecUpdateOperator> operatorInterface = ISecUpdateOperator.class;
            Class<?> realClass = classLoader.loadClass(className);
            if (operatorInterface.isAssignableFrom(realClass)) {
                return (ISecUpdateOperator) realClass.getDeclaredConstructor().newInstance();
            }
            // The class exists but is not an ISecUpdateOperator; null is returned without logging.
            return null;
        } catch (ClassNotFoundException e) {
            errMsg = "initOperator " + className + ":class not found";
        } catch (NoSuchMethodException e) {
            errMsg = "initOperator " + className + ":no such constructor";
        } catch (Exception e) {
            // do nothing
        }
        Log.w(TAG, errMsg);
        return null;
    }

    /**
     * Private, and every member is static, so no instance is needed.
     */
    private SecUpdateOperatorFactory() {
        Log.i(TAG, "SecUpdateOperatorFactory constructor");
    }
}
