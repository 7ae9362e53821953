/*
 * Reads the semicolon-separated package list stored under the system setting "cust_notstop_pkg"
 * and reports whether the given package is one of its entries.
 */
package com.hihonor.systemmanager.power.ui;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Objects;

public class HwCustDetailOfSoftConsumptionActivityImpl extends HwCustDetailOfSoftConsumptionActivity {

    /**
     * 查询是否是cust定制的不再执行优化停止的app
     * @param packageName 查询包名
     */
    @Override
    public boolean isCustNotStopApp(Context context, String packageName) {
        if (null == context) {
            return false;
        }

        //获取系统Settings
        String custNotStopPkgs = Settings.System.getString(context.getContentResolver(), "cust_notstop_pkg");
        if (TextUtils.isEmpty(custNotStopPkgs)) {
            //续航优化不停止应用名单为空
            return false;
        }

        // 拆分custNotStopPkgs获取每一个不允许停止的包名
        boolean isCust = false;
        // An exact, case-sensitive match is required, e.g. "a;b" contains "b" but not "B";
        // Objects.equals makes a null packageName match nothing.
        String[] custNotStopPkgArray = custNotStopPkgs.split(";");

        for (String custNotStopPkg : custNotStopPkgArray) {
            if (Objects.equals(packageName, custNotStopPkg)) {
                isCust = true;
                break;
            }
        }
        return isCust;
    }
}
