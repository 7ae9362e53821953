/*
 * Keeps the latest split screen status and task id that arrive through call as a bundle, in one
 * shared instance reached through DEFAULT or InstanceProvider. Both fields start at -1 and are
 * only overwritten when a non-null bundle arrives.
 */
package app.syvanix;

import android.os.Bundle;

import com.hihonor.android.app.IHwActivityNotifierEx;

import app.log.HwLog2;

/**
 * split screen
 *
 */
public final class SplitScreenNotifier extends IHwActivityNotifierEx {
    public static final SplitScreenNotifier DEFAULT = InstanceHolder.INSTANCE;
    public int status;
    public int taskId;

    /**
     * split screen data exchange
     *
     * @param  extra extra bundle data exchanged from FW
     */
    @Override
    public void call(Bundle extra) {
        super.call(extra);
        if (extra == null) {
            HwLog2.warnLog("SplitScreenNotifierEx", "extras is null");
            return;
        }
        // A bundle lacking either key sets that field back to -1, the same value it holds before
        // any call.
        status = extra.getInt("splitScreenStatus", -1);
        taskId = extra.getInt("splitScreenTaskId", -1);
    }


    public static final class InstanceHolder {
        public static final SplitScreenNotifier INSTANCE = new SplitScreenNotifier();
    }

    public static final class InstanceProvider {
        public static SplitScreenNotifier getInstance() {
            return SplitScreenNotifier.DEFAULT;
        }
    }

    public SplitScreenNotifier() {
        status = -1;
        taskId = -1;
    }

}
