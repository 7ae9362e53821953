/*
 * Stand-in for com.hihonor.android.view.WindowManagerEx (the vendor SDK's extra window flags). The
 * vendor's secure-capture flags map onto LayoutParams.FLAG_SECURE; side-screen (curved edge) regions
 * come from the window insets' display cutout.
 */
package com.hihonor.android.view;

import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

public class WindowManagerEx {
    public static class LayoutParamsEx {
        private static final int SECURE_SHOT_FLAG = 0x1000;
        private static final int SECURE_CAP_FLAG = 0x2000;
        private static final Map<WindowManager.LayoutParams, Integer> HW_FLAGS = new WeakHashMap<>();
        private static final Map<WindowManager.LayoutParams, Integer> SIDE_MODES = new WeakHashMap<>();

        private final WindowManager.LayoutParams mParams;

        public LayoutParamsEx(WindowManager.LayoutParams params) {
            mParams = params;
        }

        public static int getSecureShotFlag() {
            return SECURE_SHOT_FLAG;
        }

        public static int getSecureCapFlag() {
            return SECURE_CAP_FLAG;
        }

        public void addHwFlags(int flags) {
            synchronized (HW_FLAGS) {
                Integer old = HW_FLAGS.get(mParams);
                setHwFlags((old == null ? 0 : old) | flags);
            }
        }

        public void clearHwFlags(int flags) {
            synchronized (HW_FLAGS) {
                Integer old = HW_FLAGS.get(mParams);
                setHwFlags((old == null ? 0 : old) & ~flags);
            }
        }

        private void setHwFlags(int hwFlags) {
            HW_FLAGS.put(mParams, hwFlags);
            if ((hwFlags & (SECURE_SHOT_FLAG | SECURE_CAP_FLAG)) != 0) {
                mParams.flags |= WindowManager.LayoutParams.FLAG_SECURE;
            } else {
                mParams.flags &= ~WindowManager.LayoutParams.FLAG_SECURE;
            }
        }

        public void addPrivateFlags(int flags) {
            mParams.privateFlags |= flags;
        }

        /** 1 lays the window out over the side (curved edge) region too. */
        public void setDisplaySideMode(int mode) {
            synchronized (SIDE_MODES) {
                SIDE_MODES.put(mParams, mode);
            }
        }

        public static void setDisplayCutoutModeAlways(WindowManager.LayoutParams params) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        }

        /** The side region of the display the insets belong to; null when it has none. */
        public static DisplaySideRegionEx getDisplaySideRegion(WindowInsets insets) {
            if (insets == null || insets.getDisplayCutout() == null) {
                return null;
            }
            android.view.DisplayCutout cutout = insets.getDisplayCutout();
            return new DisplaySideRegionEx(new android.graphics.Rect(cutout.getSafeInsetLeft(),
                    cutout.getSafeInsetTop(), cutout.getSafeInsetRight(), cutout.getSafeInsetBottom()));
        }
    }
}
