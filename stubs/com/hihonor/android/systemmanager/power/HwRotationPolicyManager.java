/*
 * Stand-in for com.hihonor.android.systemmanager.power.HwRotationPolicyManager (the vendor SDK's
 * rotation-lock listener). Hands on to the framework's RotationPolicy.
 */
package com.hihonor.android.systemmanager.power;

import android.content.Context;

import com.android.internal.view.RotationPolicy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HwRotationPolicyManager {
    private static final Map<RotationPolicyListenerEx, RotationPolicy.RotationPolicyListener> LISTENERS =
            new ConcurrentHashMap<>();

    /** Told when the rotation lock changes. */
    public abstract static class RotationPolicyListenerEx {
        public abstract void onChange();
    }

    public static void registerRotationPolicyListener(Context context, RotationPolicyListenerEx listener, int userId) {
        RotationPolicy.RotationPolicyListener bridge = new RotationPolicy.RotationPolicyListener() {
            @Override
            public void onChange() {
                listener.onChange();
            }
        };
        LISTENERS.put(listener, bridge);
        RotationPolicy.registerRotationPolicyListener(context, bridge, userId);
    }

    public static void unregisterRotationPolicyListener(Context context, RotationPolicyListenerEx listener) {
        RotationPolicy.RotationPolicyListener bridge = LISTENERS.remove(listener);
        if (bridge != null) {
            RotationPolicy.unregisterRotationPolicyListener(context, bridge);
        }
    }
}
