/*
 * Stand-in for com.hihonor.android.app.WindowManagerEx (the vendor SDK's window-manager helper).
 * Hands on to the window manager service for the display's initial size.
 */
package com.hihonor.android.app;

import android.graphics.Point;
import android.os.RemoteException;
import android.view.WindowManagerGlobal;

public class WindowManagerEx {
    /** The display's size as first set up, whatever the window mode. */
    public static void getDisplaySize(int windowMode, int displayId, Point outSize) throws RemoteException {
        WindowManagerGlobal.getWindowManagerService().getInitialDisplaySize(displayId, outSize);
    }
}
