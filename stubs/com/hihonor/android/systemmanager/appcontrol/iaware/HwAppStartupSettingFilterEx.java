/*
 * Stand-in for com.hihonor.android.systemmanager.appcontrol.iaware.HwAppStartupSettingFilterEx (which
 * startup settings a query returns: each given policy or show slot must match, -1 or null matches
 * anything).
 */
package com.hihonor.android.systemmanager.appcontrol.iaware;

public class HwAppStartupSettingFilterEx {
    private int[] mPolicy;
    private int[] mShow;

    public HwAppStartupSettingFilterEx setPolicy(int[] policy) {
        mPolicy = policy;
        return this;
    }

    public HwAppStartupSettingFilterEx setShow(int[] show) {
        mShow = show;
        return this;
    }

    public boolean matches(HwAppStartupSettingEx setting) {
        for (int i = 0; i < 4; i++) {
            if (mPolicy != null && i < mPolicy.length && mPolicy[i] != -1 && mPolicy[i] != setting.getPolicy(i)) {
                return false;
            }
            if (mShow != null && i < mShow.length && mShow[i] != -1 && mShow[i] != setting.getShow(i)) {
                return false;
            }
        }
        return true;
    }
}
