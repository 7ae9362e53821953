/*
 * Overrides HwCustHelper so that HwCustUtils.isPackageDisabled decides whether a package is
 * disabled for the notification center.
 */
package com.hihonor.notificationmanager.util;

import android.content.Context;

import com.hihonor.android.cust.HwCustUtils;

public class HwCustHelperImpl extends HwCustHelper {

    @Override
    public boolean isPackageDisabledForNoticationCenter(Context context, String pkgName) {

        return HwCustUtils.isPackageDisabled(context, pkgName);
    }
}
