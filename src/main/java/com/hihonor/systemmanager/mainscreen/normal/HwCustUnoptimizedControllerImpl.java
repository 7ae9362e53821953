/*
 * Hides the virus message view only when the ro.product.custom system property contains a fixed
 * customization marker; the property is read once at class load.
 */
package com.hihonor.systemmanager.mainscreen.normal;

import android.view.View;

import com.hihonor.android.os.SystemPropertiesEx;

public class HwCustUnoptimizedControllerImpl extends HwCustUnoptimizedController {

    private static final boolean CUST_ENABLE =
            SystemPropertiesEx.get("ro.product.custom", "NULL").contains("docomo");

    @Override
    public void custVisibilityVirusMsg(View curView) {

        if (curView == null || !CUST_ENABLE) {
            return;
        }
        curView.setVisibility(View.GONE);
    }
}
