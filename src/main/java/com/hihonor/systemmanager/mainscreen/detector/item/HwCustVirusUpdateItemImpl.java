/*
 * Overrides the base title hook to return a localized resource string, and logs an error and
 * returns an empty string when the context is null.
 */
package com.hihonor.systemmanager.mainscreen.detector.item;

import android.content.Context;

import com.hihonor.systemmanager.R;

import app.log.HwLog2;

public class HwCustVirusUpdateItemImpl extends HwCustVirusUpdateItem {
    private static final String TAG = "HwCustVirusUpdateItemImpl";

    @Override
    public String custVirusGetTitle(Context context) {
        if (context != null) {
            return context.getString(R.string.space_optimize_completed);
        }
        HwLog2.errorLog(TAG, "the custVirusGetTitel is null");
        return "";
    }
}
