/*
 * Turns the position of a clicked dialog entry into the option id at the same index of the
 * supplied list. It passes that id to the call fragment's option handler, so the list must follow
 * the order of the dialog entries.
 */
package com.hihonor.harassmentinterception.ui;

import android.content.DialogInterface;

import app.log2.Logger2;
import java.util.ArrayList;
import java.util.List;

public final class CallAddContactDialogClickListener implements DialogInterface.OnClickListener {
    public final CallInterceptFragment.OptionClickListener callback;

    public final List<Integer> options;

    public CallAddContactDialogClickListener(ArrayList<Integer> optionList, CallInterceptFragment.OptionClickListener callback) {
        this.options = optionList;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A position below zero or past the end of the list is logged and dropped rather than
        // throwing; for example, 3 on a three-entry list does nothing.
        if ((which < 0) || (which >= options.size())) {
            Logger2.error("CallFragment", "confirmAddContact: Position out of bounds.");
            return;
        }
        callback.handleOption(options.get(which));
    }
}
