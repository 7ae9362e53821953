/*
 * Stand-in for com.hihonor.android.systemmanager.common.HwResourceEx (the vendor's shared strings;
 * the ones called are the byte-size unit symbols, index 0 bytes up to 3 gigabytes).
 */
package com.hihonor.android.systemmanager.common;

import android.content.Context;

public class HwResourceEx {
    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB"};

    public static String getString(Context context, int index) {
        return index >= 0 && index < SIZE_UNITS.length ? SIZE_UNITS[index] : "";
    }
}
