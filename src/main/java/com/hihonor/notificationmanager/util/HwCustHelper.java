/*
 * Base helper that reports no package as disabled for the notification center.
 */
package com.hihonor.notificationmanager.util;

import android.content.Context;

public class HwCustHelper {
    public boolean isPackageDisabledForNoticationCenter(Context context, String pkgName) {
        return false;
    }
}
