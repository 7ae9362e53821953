/*
 * Base hook whose virus-message visibility method leaves the given view unchanged.
 */
package com.hihonor.systemmanager.mainscreen.normal;

import android.view.View;

public class HwCustUnoptimizedController {
    public void custVisibilityVirusMsg(View view) {
    }
}
