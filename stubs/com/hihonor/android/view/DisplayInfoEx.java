/*
 * Stand-in for com.hihonor.android.view.DisplayInfoEx (the vendor SDK's copy of a display's hidden
 * DisplayInfo). Hands on to android.view.Display.getDisplayInfo.
 */
package com.hihonor.android.view;

import android.view.Display;
import android.view.DisplayInfo;

public class DisplayInfoEx {
    public int logicalWidth;
    public int logicalHeight;

    public static boolean getDisplayInfo(Display display, DisplayInfoEx out) {
        DisplayInfo info = new DisplayInfo();
        if (display == null || !display.getDisplayInfo(info)) {
            return false;
        }
        out.logicalWidth = info.logicalWidth;
        out.logicalHeight = info.logicalHeight;
        return true;
    }
}
