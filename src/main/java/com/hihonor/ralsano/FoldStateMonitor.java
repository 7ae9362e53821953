/*
 * Provides one shared instance through getInstance; constructing it reads no fold state, and
 * requireInstance does nothing with its argument.
 */
package com.hihonor.ralsano;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;

public final class FoldStateMonitor {
    public static FoldStateMonitor INSTANCE = new FoldStateMonitor();

    public FoldStateMonitor() {
        // The runnable is created but never posted.
        new Runnable() {
            @Override
            public final void run() {
                FoldStateMonitor.requireInstance(FoldStateMonitor.this);
                HwFoldScreenManagerEx.getFoldableState();
            }
        };
    }

    public static void requireInstance(FoldStateMonitor foldStateMonitor) {
    }

    /**
     * Returns the instance created when the class loads.
     */
    public static FoldStateMonitor getInstance() {
        return INSTANCE;
    }
}
