/*
 * Supplies a new NetAppListFragment as a Kotlin no-argument function, so the activity's lazy
 * holder builds the list fragment on first access.
 */
package com.hihonor.systemmanager.cyvemex.netapp.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import netapp.NetAppListFragment;

public final class NetAppListFragmentFactory extends Lambda<NetAppListFragment> implements Function0<NetAppListFragment> {
    public static final NetAppListFragmentFactory INSTANCE = new NetAppListFragmentFactory();

    public NetAppListFragmentFactory() {
        // Arity 0 matches Function0.
        super(0);
    }

    @Override
    public final NetAppListFragment invoke() {
        return new NetAppListFragment();
    }
}
