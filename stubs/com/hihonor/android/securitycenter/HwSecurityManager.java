/*
 * Stand-in for com.hihonor.android.securitycenter.HwSecurityManager (the vendor's system security
 * manager, reached by the app by reflection). Keeps the abilities that security apps sync to it: per
 * module a bundle of its methods, each method's own bundle (such as the package and class of an
 * entrance activity); asking for a module's method gives that method's bundle, or null. The
 * manager's cloud checks are not part of this build.
 */
package com.hihonor.android.securitycenter;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HwSecurityManager {
    private static final HwSecurityManager INSTANCE = new HwSecurityManager();

    private final Map<String, Bundle> mModules = new HashMap<>();

    public static HwSecurityManager getInstance() {
        return INSTANCE;
    }

    /** Takes the modules named under "modules", each as the bundle under its name. */
    public synchronized void syncSecureAbility(Bundle abilities) {
        ArrayList<String> modules = abilities == null ? null : abilities.getStringArrayList("modules");
        if (modules == null) {
            return;
        }
        for (String module : modules) {
            Bundle moduleBundle = abilities.getBundle(module);
            if (moduleBundle != null) {
                mModules.put(module, new Bundle(moduleBundle));
            }
        }
    }

    public synchronized Bundle getSecureAbility(String module, String method) {
        Bundle moduleBundle = mModules.get(module);
        Bundle methodBundle = moduleBundle == null ? null : moduleBundle.getBundle(method);
        return methodBundle == null ? null : new Bundle(methodBundle);
    }
}
