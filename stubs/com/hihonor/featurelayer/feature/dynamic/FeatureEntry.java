/*
 * Stand-in for com.hihonor.featurelayer.feature.dynamic.FeatureEntry (the vendor's dynamic-feature
 * loader, which loads a feature split and hands back its implementation of a feature interface).
 * No split is loaded here: the features are the app's own classes, found by name through the app's
 * class loader. The app's code reaches this class by reflection; it names no app class at compile
 * time, since stubs/ builds without them.
 */
package com.hihonor.featurelayer.feature.dynamic;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FeatureEntry {
    private static final String TAG = "FeatureEntry";

    /** Feature interface name -> the class that implements it in the app. */
    private static final Map<String, String> FEATURES = new HashMap<>();

    static {
        FEATURES.put("com.hihonor.systemmanager.appfeature.cynolin.ICynoLin", "app.evmelix.CynoLinImpl");
    }

    private final Context mHostContext;
    private final Map<String, Object> mLoaded = new HashMap<>();

    public FeatureEntry(Context context) {
        mHostContext = context;
    }

    /** Returns the feature's implementation, made once per entry; null for an unknown feature. */
    public synchronized Object loadFeature(String featureName) {
        Object feature = mLoaded.get(featureName);
        if (feature != null) {
            return feature;
        }
        String implName = FEATURES.get(featureName);
        if (implName == null) {
            Log.w(TAG, "loadFeature: unknown feature " + featureName);
            return null;
        }
        try {
            ClassLoader loader = mHostContext != null ? mHostContext.getClassLoader() : getClass().getClassLoader();
            Class<?> implClass = Class.forName(implName, true, loader);
            Class<?> featureClass = Class.forName(featureName, false, loader);
            if (!featureClass.isAssignableFrom(implClass)) {
                Log.w(TAG, "loadFeature: " + implName + " is not a " + featureName);
                return null;
            }
            feature = implClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            Log.e(TAG, "loadFeature: " + featureName + " failed: " + e);
            return null;
        }
        mLoaded.put(featureName, feature);
        return feature;
    }

    /** Forgets a feature handed out by loadFeature: 0 when it was loaded here, -1 otherwise. */
    public synchronized int releaseFeature(Object feature) {
        return mLoaded.values().remove(feature) ? 0 : -1;
    }
}
