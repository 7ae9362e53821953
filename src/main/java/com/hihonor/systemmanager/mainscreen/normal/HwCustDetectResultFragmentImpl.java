/*
 * Enables the hook only for detect id 2, and only when the product's custom property contains the
 * marker tested below.
 */
package com.hihonor.systemmanager.mainscreen.normal;

import com.hihonor.android.os.SystemPropertiesEx;

public class HwCustDetectResultFragmentImpl extends HwCustDetectResultFragment {
    /**
     * Read once at class load; an unset property yields NULL, which fails the check.
     */
    private static final boolean CUST_ENABLE = SystemPropertiesEx.get("ro.product.custom", "NULL").contains("docomo");

    @Override
    public boolean custEnable(int detectId) {
        return CUST_ENABLE && detectId == 2;
    }
}
