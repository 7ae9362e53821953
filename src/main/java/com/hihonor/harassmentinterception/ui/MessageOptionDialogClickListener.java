/*
 * Maps a tapped entry of the message option dialog to the option id at the same index of the
 * supplied list. It passes that id to MessageFragment's onOptionClick.
 */
package com.hihonor.harassmentinterception.ui;

import android.content.DialogInterface;

import app.log2.Logger2;
import java.util.ArrayList;
import java.util.List;

public final class MessageOptionDialogClickListener implements DialogInterface.OnClickListener {
    public final MessageFragment.OptionClickListener callback;

    public final List<Integer> options;

    public MessageOptionDialogClickListener(ArrayList<Integer> optionList, MessageFragment.OptionClickListener callback) {
        this.options = optionList;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An index outside the list is only logged, and no option is forwarded.
        if ((which < 0) || (which >= options.size())) {
            Logger2.error("MessageFragment", "confirmAddContact: Position is out of bounds.");
        } else {
            callback.onOptionClick(options.get(which));
        }
    }
}
