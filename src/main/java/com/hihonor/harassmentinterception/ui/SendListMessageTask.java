/*
 * Posts a copy of the block list fragment's items to the fragment's handler as message 9.
 */
package com.hihonor.harassmentinterception.ui;

import android.os.Message;

import java.util.ArrayList;

public final class SendListMessageTask implements Runnable {
    public final BlockListFragment fragment;

    public SendListMessageTask(BlockListFragment blockListFragment) {
        this.fragment = blockListFragment;
    }

    @Override
    public final void run() {
        BlockListFragment blockListFragment = this.fragment;
        // Hands a snapshot of the current items to the fragment's handler.
        ArrayList arrayList = new ArrayList(this.fragment.items);
        // obtainMessage binds the message to that handler, so sendToTarget delivers the copy on
        // the handler's own thread.
        Message message = blockListFragment.handler.obtainMessage();
        message.what = 9;
        message.obj = arrayList;
        message.sendToTarget();
    }
}
