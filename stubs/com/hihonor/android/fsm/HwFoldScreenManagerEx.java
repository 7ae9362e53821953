/*
 * Stand-in for com.hihonor.android.fsm.HwFoldScreenManagerEx (the vendor's fold-screen manager). The
 * device here does not fold: its display mode and fold state stay unknown (0) and listeners are only
 * kept.
 */
package com.hihonor.android.fsm;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HwFoldScreenManagerEx {
    public static final int DISPLAY_MODE_UNKNOWN = 0;
    public static final int FOLD_STATE_UNKNOWN = 0;
    private static final List<FoldDisplayModeListener> LISTENERS = new CopyOnWriteArrayList<>();

    /** Told the new display mode (1 full, 2 main, 3 sub) when it changes. */
    public interface FoldDisplayModeListener {
        void onScreenDisplayModeChange(int displayMode);
    }

    public static boolean isFoldable() {
        return false;
    }

    public static int getDisplayMode() {
        return DISPLAY_MODE_UNKNOWN;
    }

    public static int getFoldableState() {
        return FOLD_STATE_UNKNOWN;
    }

    public static void registerFoldDisplayMode(FoldDisplayModeListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unregisterFoldDisplayMode(FoldDisplayModeListener listener) {
        LISTENERS.remove(listener);
    }
}
