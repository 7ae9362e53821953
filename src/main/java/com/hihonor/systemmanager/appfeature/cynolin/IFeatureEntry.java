/*
 * Entry bound to a host Context: subclasses load a FeatureHandle by name and release one,
 * returning an int.
 */
package com.hihonor.systemmanager.appfeature.cynolin;

import android.content.Context;

import common.handler.FeatureHandle;

public abstract class IFeatureEntry {

    public final Context mHostContext;

    public IFeatureEntry(Context context) {
        this.mHostContext = context;
    }

    public abstract FeatureHandle loadFeature(String featureName);

    public abstract int releaseFeature(FeatureHandle featureHandle);
}
