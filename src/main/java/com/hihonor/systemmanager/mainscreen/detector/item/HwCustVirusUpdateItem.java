/*
 * Base hook whose title method returns an empty string for any context.
 */
package com.hihonor.systemmanager.mainscreen.detector.item;

import android.content.Context;

public class HwCustVirusUpdateItem {
    public String custVirusGetTitle(Context context) {
        return "";
    }
}
