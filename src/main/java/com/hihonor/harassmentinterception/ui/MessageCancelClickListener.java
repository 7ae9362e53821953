/*
 * Ignores the pressed button index and always passes option 5 to the message fragment's
 * onOptionClick, matching MessageNegativeClickListener.
 */
package com.hihonor.harassmentinterception.ui;

import android.content.DialogInterface;

/**
 * Sends the cancel option to the message option handler.
 */
public final class MessageCancelClickListener implements DialogInterface.OnClickListener {
    public final MessageFragment.OptionClickListener callback;

    public MessageCancelClickListener(MessageFragment.OptionClickListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.onOptionClick(5);
    }
}
