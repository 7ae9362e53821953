/*
 * Runnable that hands an already-built list back to the block list fragment, passing the stored
 * message code and a true flag to postListResult.
 */
package com.hihonor.harassmentinterception.ui;

import java.util.ArrayList;

public final class ReloadListTask implements Runnable {
    public final BlockListFragment fragment;
    public final Object list;
    public final int what;

    public ReloadListTask(BlockListFragment blockListFragment, Object list, int what) {
        this.fragment = blockListFragment;
        this.list = list;
        this.what = what;
    }

    @Override
    public final void run() {
        // The shared runningTasks counter brackets the work and is lowered only after
        // onTaskFinished.
        BlockListFragment.runningTasks.addAndGet(1);
        this.fragment.prepareLoading();
        // list is held as Object and cast here, so callers have to pass an ArrayList.
        this.fragment.postListResult(this.what, (ArrayList) this.list, true);
        BlockListFragment.onTaskFinished(this.fragment);
        BlockListFragment.runningTasks.decrementAndGet();
    }
}
