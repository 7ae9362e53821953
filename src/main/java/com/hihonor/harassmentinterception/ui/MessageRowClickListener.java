/*
 * Forwards a tap on a message row to MessageFragment.showOptionDialog, passing the position stored
 * in the row's MessageViewHolder tag. Views tagged otherwise are ignored.
 */
package com.hihonor.harassmentinterception.ui;

import android.view.View;

public final class MessageRowClickListener implements View.OnClickListener {
    public final MessageFragment fragment;

    public MessageRowClickListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Object viewTag = view.getTag();
        if (viewTag instanceof MessageFragment.MessageViewHolder) {
            int position = ((MessageFragment.MessageViewHolder) viewTag).position;
            MessageFragment.showOptionDialog(fragment, position);
        }
    }
}
