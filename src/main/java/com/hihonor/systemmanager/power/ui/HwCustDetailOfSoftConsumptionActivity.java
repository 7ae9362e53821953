/*
 * Default hook for the customized never-stop app check; it reports no package as exempt.
 */
package com.hihonor.systemmanager.power.ui;

import android.content.Context;

public class HwCustDetailOfSoftConsumptionActivity {

    /**
     * 查询是否是cust定制的不再执行优化停止的app
     * @param packageName 查询包名
     */
    public boolean isCustNotStopApp(Context context, String packageName) {
        return false;
    }

}
