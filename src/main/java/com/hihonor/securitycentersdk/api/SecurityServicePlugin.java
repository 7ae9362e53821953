package com.hihonor.securitycentersdk.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Abstract plugin, which can be loaded into Security Service
 * as an extra-dynamic component (maybe a jar- or apk- file).
 *
 */
public abstract class SecurityServicePlugin {
    private Context mContext;

    /**
     * Every register and unregister call below forwards here; set only in the constructor.
     */
    private Delegate mDelegate;

    /**
     * Interface for service-plugin calling.
     *
     * Any plugin can be treated as a regular <code>Extension-Service</code>,
     * while in this case, we should create an instance of <code>Extension-Service</code>,
     * and establish appropriate relationships between calling-function and
     * <code>Extension-Service</code>.
     *
     */
    public interface Delegate {
        /**
         * Register a ability for other modules in security-center
         *
         * @param name to represent this ability
         * @param plugin to provide this ability
         * @param loadingPath an unique-id for this plugin (may be packageName.className)
         */
        void registerAbility(final String name, final SecurityServicePlugin plugin,
                final String loadingPath);

        /**
         * Unregister a registered-ability
         *
         * @param name to represent this ability
         */
        void unregisterAbility(final String name);

        /**
         * Register a module, which can contain one or more methods.
         *
         * @param module to be registered
         */
        void registerModule(final SecurityModule module);

        /**
         * Unregister a registered module
         *
         * @param moduleName to represent a registered module
         */
        void unregisterModule(final String moduleName);
    }

    /**
     * One method can be unified used to represent a functionality.
     *
     */
    public static class SecurityModule {
        private String mName;

        /**
         * Method name to call bundle; registering a name again replaces its bundle, and a null
         * bundle is accepted.
         */
        private Map<String, Bundle> mMethodMap = new HashMap<String, Bundle>(MAP_SIZE);

        private String mPackageName;

        /**
         * Only the initial builder capacity; longer feature strings grow past it.
         */
        private static final int HASH_STRING_SIZE = 256;

        private static final int MAP_SIZE = 10;

        private static final String PREFIX_MODULE_NAME = "mo=";

        private static final String PREFIX_PACKAGE = "pa=";

        private static final String PREFIX_METHOD_NAME = "mn=";

        private static final String PREFIX_KEY = "k=";

        private static final String PREFIX_VALUE = "v=";

        public SecurityModule(final String name, final String packageName) {
            mName = name;
            mPackageName = packageName;
        }

        /**
         * Register a method for this module
         *
         * @param name A unique-name to represent this registered method
         * @param callBundle AKA parameter, which will be used to specify which type of
            security-check will be performed
         */
        public final void registerMethod(final String name, final Bundle callBundle) {
            // Null or empty names are ignored without notice.
            if (TextUtils.isEmpty(name)) {
                return;
            }
            mMethodMap.put(name, callBundle);
        }

        /**
         * Unregister a method of this module
         *
         * @param name the name of the registered method
         */
        public final void unregisterMethod(final String name) {
            if (TextUtils.isEmpty(name)) {
                return;
            }
            mMethodMap.remove(name);
        }

        /**
         * Builds "mn=<name>" followed by "k=<key>v=<value>" for each bundle key. Values are read
         * with getString, so a non-string value is written as "null". Example: method "scan" with
         * {mode: "fast"} gives "mn=scank=modev=fast".
         */
        private String methodFeature(String methodName, Bundle callBundle) {
            StringBuilder methodFeature = new StringBuilder(HASH_STRING_SIZE)
                    .append(PREFIX_METHOD_NAME)
                    .append(methodName);
            if (callBundle == null) {
                return methodFeature.toString();
            }
            // Keys appear in the bundle's iteration order, not sorted.
            Set<String> keys = callBundle.keySet();
            for (String key : keys) {
                methodFeature.append(PREFIX_KEY)
                        .append(key)
                        .append(PREFIX_VALUE)
                        .append(callBundle.getString(key));
            }
            return methodFeature.toString();
        }

        /**
         * gets Bundle Value
         *
         * @return bundle value.
         */
        public final Bundle getBundleValue() {
            // Result holds "package", the "methods" name list, one sub-bundle per method under its
            // own name, and "moduleFeature".
            Bundle returnBundle = new Bundle();
            returnBundle.putString("package", mPackageName);
            ArrayList<String> methodList = new ArrayList<String>(MAP_SIZE);
            Set<Entry<String, Bundle>> mapEntrySet = mMethodMap.entrySet();

            // Feature string starts with "mo=<name>pa=<package>" and then each method's feature.
            // Example: module "av", package "p" and one method "scan" without a bundle give
            // "mo=avpa=pmn=scan".
            StringBuilder methodHash = new StringBuilder(HASH_STRING_SIZE)
                    .append(PREFIX_MODULE_NAME)
                    .append(mName)
                    .append(PREFIX_PACKAGE)
                    .append(mPackageName);
            // Methods follow HashMap iteration order, not registration order, in both the list and
            // the feature string.
            for (Entry<String, Bundle> entry : mapEntrySet) {
                String key = entry.getKey();
                methodList.add(key);
                // Method bundles share keys with the fixed entries. A method named "package"
                // replaces that string. One named "methods" or "moduleFeature" is replaced by the
                // puts after the loop.
                returnBundle.putBundle(key, entry.getValue());
                methodHash.append(methodFeature(key, entry.getValue()));
            }
            returnBundle.putStringArrayList("methods", methodList);
            returnBundle.putString("moduleFeature", methodHash.toString());
            return returnBundle;
        }

        /**
         * gets Name
         *
         * @return Name value.
         */
        public String getName() {
            return mName;
        }

        /**
         * gets Package Name
         *
         * @return PackageName value.
         */
        public String getPackageName() {
            return mPackageName;
        }
    }

    /**
     * Get context
     *
     * @return context
     */
    public final Context getContext() {
        return mContext;
    }

    /**
     * Register abilities
     */
    public abstract void onAbilitiesRegister();

    /**
     * Release rosources or other actions
     */
    public void onDestory() {
        //default empty
    }

    /**
     * Reaction to be called when upper-layer calls this plugin
     *
     * @param method to represent the functionality which should be called
     * @param args to describe the parameters
     * @return result
     */
    public abstract Bundle call(String method, Bundle args);

    /**
     * Constructor
     *
     * @param context which will be used
     * @param delegate Delegate
     */
    public SecurityServicePlugin(Context context, Delegate delegate) {
        // The delegate is stored as given, and every register and unregister method calls it
        // directly.
        mContext = context;
        mDelegate = delegate;
    }

    /**
     * Register a ability
     *
     * @param name to represent this ability
     * @param featureName an unique-id for this plugin (may be packageName.className)
     */
    public final void registerAbility(final String name, String featureName) {
        // Passes this plugin as the provider; featureName is handed on as the delegate's
        // loadingPath.
        mDelegate.registerAbility(name, this, featureName);
    }

    /**
     * Unregister a ability
     *
     * @param name to represent this ability
     */
    public final void unregisterAbility(final String name) {
        mDelegate.unregisterAbility(name);
    }

    /**
     * Register a module
     *
     * @param module will be registered
     */
    public final void registerModule(final SecurityModule module) {
        mDelegate.registerModule(module);
    }

    /**
     * Unregister a module
     *
     * @param moduleName to represent a registered module
     */
    public final void unregisterModule(final String moduleName) {
        mDelegate.unregisterModule(moduleName);
    }
}
