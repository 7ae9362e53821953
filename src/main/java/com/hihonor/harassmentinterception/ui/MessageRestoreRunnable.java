/*
 * Loads the body of one message, looked up by its phone number and date, into the row holder's
 * bodyEx. It then posts that holder to the fragment's messageHandler as message 4 for the handler
 * to use.
 */
package com.hihonor.harassmentinterception.ui;

import android.content.Context;

import com.hihonor.harassmentinterception.common.CommonObject;

import sms.MessageBodyLoader;

public final class MessageRestoreRunnable implements Runnable {
    public final MessageFragment owner;

    public final MessageFragment.MessageViewHolder item;

    public final Context context;

    public final CommonObject.MessageInfo message;

    public MessageRestoreRunnable(MessageFragment owner,
                           MessageFragment.MessageViewHolder item,
                           Context context,
                           CommonObject.MessageInfo message) {
        this.owner = owner;
        this.item = item;
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        // When messageHandler is null, nothing is loaded and nothing is posted.
        if (owner.messageHandler != null) {
            item.bodyEx = MessageBodyLoader.loadBody(message.getPhoneNumber(), message.getDate(), context);
            owner.messageHandler.obtainMessage(4, item).sendToTarget();
        }
    }
}
