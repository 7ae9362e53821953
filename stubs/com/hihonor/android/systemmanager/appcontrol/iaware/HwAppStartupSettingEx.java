/*
 * Stand-in for com.hihonor.android.systemmanager.appcontrol.iaware.HwAppStartupSettingEx (one app's
 * startup-control setting in the vendor's iAware service: policy, modifier and show flags for each
 * of its four startup kinds).
 */
package com.hihonor.android.systemmanager.appcontrol.iaware;

public class HwAppStartupSettingEx {
    private final String mPackageName;
    private final int[] mPolicy;
    private final int[] mModifier;
    private final int[] mShow;

    public HwAppStartupSettingEx(String packageName, int[] policy, int[] modifier, int[] show) {
        mPackageName = packageName;
        mPolicy = policy == null ? new int[4] : policy.clone();
        mModifier = modifier == null ? new int[4] : modifier.clone();
        mShow = show == null ? new int[4] : show.clone();
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getPolicy(int index) {
        return index >= 0 && index < mPolicy.length ? mPolicy[index] : 0;
    }

    public int getModifier(int index) {
        return index >= 0 && index < mModifier.length ? mModifier[index] : 0;
    }

    public int getShow(int index) {
        return index >= 0 && index < mShow.length ? mShow[index] : 0;
    }
}
