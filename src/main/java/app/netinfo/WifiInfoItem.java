/*
 * Switch row for an app uid's Wi-Fi setting, reporting type 1, with its checked state taken from
 * the uid's AbstractInfo. The subtitle shows one of two strings depending on that checked state.
 * Toggling through setChecked writes the new state back to the AbstractInfo, applies a network
 * policy for the uid and updates the app list cache flag.
 */
package app.netinfo;

import app.context2.SystemUtils;
import app.log.HwLog2;

import com.hihonor.systemmanager.R;

import netapp.cache.NetApp.AbstractInfo;
import netapp.cache.NetAppListCache;
import netapp.cache.RemoveWifiWhitelist;
import bravovia.BravoViaUtils;

public final class WifiInfoItem implements InfoItem {
    public int uid;
    public boolean enabled;
    public AbstractInfo abstractInfo;
    public boolean checked;

    /**
     * The enabled argument is kept only for ordinary uids. A locked or protected uid, or one whose
     * first package is on the removal list, is always shown disabled.
     */
    public WifiInfoItem(int uid, boolean enabled) {
        this.uid = uid;
        this.enabled = enabled;
        this.abstractInfo = AbstractInfo.fromUid(this.uid);
        this.checked = this.abstractInfo.wifiPolicy;
        if (!AbstractInfo.isLockedUid(this.uid) && !AbstractInfo.isProtectedUid(this.uid)) {
            String[] packagesForUid = SystemUtils.appContext.getPackageManager().getPackagesForUid(this.uid);
            // The switch stays usable unless the uid's first package is listed
            if (packagesForUid == null || packagesForUid.length == 0 || !RemoveWifiWhitelist.removeWifiNames.contains(packagesForUid[0])) {
                return;
            }
        }
        this.enabled = false;
    }

    @Override
    public String getSubtitle() {
        return SystemUtils.getStringRes(this.checked ? R.string.app_detail_mobile_open : R.string.app_detail_mobile_close);
    }

    @Override
    public String getTitle() {
        return SystemUtils.getStringRes(R.string.WIFI);
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getKey() {
        return "6";
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public boolean isEnable() {
        return this.enabled;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        HwLog2.infoMessages("WifiInfo", "setChecked ,value is ", Boolean.valueOf(this.checked), ",uid = ", Integer.valueOf(this.uid));
        if (this.abstractInfo == null) {
            HwLog2.warnLog("WifiInfo", "mAbstractInfo is null");
            return;
        }
        this.abstractInfo.wifiPolicy = this.checked;
        // The bean's first value is the inverse of the switch: checked true sends 0, and checked
        // false sends 1.
        BravoViaUtils.applyNetPolicies(new BravoViaUtils.BravoViaBean(!this.checked ? 1 : 0, 2, this.uid));
        NetAppListCache.updateAppFlag(this.uid, 1, this.checked);
    }
}
