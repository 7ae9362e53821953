/*
 * Base hook reporting that no detect id is customer-enabled.
 */
package com.hihonor.systemmanager.mainscreen.normal;

public class HwCustDetectResultFragment {
    public boolean custEnable(int detectId) {
        return false;
    }
}
