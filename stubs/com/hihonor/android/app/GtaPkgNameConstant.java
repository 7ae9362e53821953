/*
 * Stand-in for com.hihonor.android.app.GtaPkgNameConstant (the vendor SDK's constant naming the
 * device vendor in lower case, as it appears in older package and file names). Read from the
 * device's manufacturer.
 */
package com.hihonor.android.app;

import android.os.Build;

import java.util.Locale;

public class GtaPkgNameConstant {
    public static final String GTA_PRODUCT_VENDOR_LOWER = String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.ROOT);
}
