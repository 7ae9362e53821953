/*
 * Backs the mobile-data row of an app's network details for one uid. The constructor takes the
 * row's checked state from the uid's mobilePolicy flag and greys the row out for locked or
 * protected uids. setChecked writes a new state to that flag, to the net policy helper and to the
 * app-list cache.
 */
package app.netinfo;

import app.context2.SystemUtils;
import app.log.HwLog2;

import com.hihonor.systemmanager.R;

import netapp.cache.NetApp.AbstractInfo;
import netapp.cache.NetAppListCache;
import bravovia.BravoViaUtils;

/**
 * The mobile data switch of one uid in the app's network details.
 */
public final class MobileInfoItem implements InfoItem {
    public int uid;
    public boolean enabled;
    public AbstractInfo abstractInfo;
    public boolean checked;

    public MobileInfoItem(int uid, boolean enabled) {
        this.uid = uid;
        this.enabled = enabled;
        this.abstractInfo = AbstractInfo.fromUid(uid);
        // The switch shows mobilePolicy as it is now, so the row matches what is applied.
        this.checked = this.abstractInfo.mobilePolicy;
        // Locked or protected uids can't be switched.
        if (AbstractInfo.isLockedUid(uid) || AbstractInfo.isProtectedUid(uid)) {
            this.enabled = false;
        }
    }

    @Override
    public String getSubtitle() {
        return SystemUtils.getStringRes(this.checked ? R.string.app_detail_mobile_open : R.string.app_detail_mobile_close);
    }

    @Override
    public String getTitle() {
        return SystemUtils.getStringRes(R.string.mobile_data_status);
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getKey() {
        return "5";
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
        // The field changes before the null check, so the row keeps the new state even if nothing
        // is applied.
        this.checked = checked;
        HwLog2.infoMessages("MobileInfo", "setChecked ,value is ", Boolean.valueOf(this.checked), ",uid = ", Integer.valueOf(this.uid));
        if (this.abstractInfo == null) {
            HwLog2.warnLog("MobileInfo", "mAbstractInfo is null");
            return;
        }
        this.abstractInfo.mobilePolicy = this.checked;
        // The first argument is the inverse of the switch: checked sends 0, unchecked sends 1,
        // together with 1 and the uid.
        BravoViaUtils.applyNetPolicies(new BravoViaUtils.BravoViaBean(!this.checked ? 1 : 0, 1, this.uid));
        // The cache is updated after the policy so app lists read the same state.
        NetAppListCache.updateAppFlag(this.uid, 0, this.checked);
    }
}
