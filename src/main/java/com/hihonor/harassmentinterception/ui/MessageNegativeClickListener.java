/*
 * Negative-button handler of the message option dialog. It ignores the button index and always
 * forwards option 5 to the message option handler.
 */
package com.hihonor.harassmentinterception.ui;

import android.content.DialogInterface;

public final class MessageNegativeClickListener implements DialogInterface.OnClickListener {
    public final MessageFragment.OptionClickListener callback;

    public MessageNegativeClickListener(MessageFragment.OptionClickListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel option.
        callback.onOptionClick(5);
    }
}
