package com.hihonor.systemmanager.comm.module;

/**
 * The module customization point: a carrier build supplies a HwCustModuleCustomizeImpl (found by
 * HwCustUtils.createObj) that overrides these. This base is the uncustomized build: it has no
 * network-entry configuration, and the entry stays enabled.
 */
public class HwCustModuleCustomize {
    public boolean hasNetworkCustConfig() {
        return false;
    }

    public boolean networkEntryEnabled() {
        return true;
    }
}
