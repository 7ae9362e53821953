/*
 * List-view counterpart of the message option dialog listener. The clicked row position selects
 * the option id at that index, which is passed to the message option handler. The id list must
 * therefore follow the row order.
 */
package com.hihonor.harassmentinterception.ui;

import android.view.View;
import android.widget.AdapterView;

import app.log2.Logger2;
import java.util.ArrayList;
import java.util.List;

public final class MessageOptionListItemClickListener implements AdapterView.OnItemClickListener {
    public final MessageFragment.OptionClickListener callback;

    public final List<Integer> options;

    public MessageOptionListItemClickListener(ArrayList<Integer> optionList, MessageFragment.OptionClickListener callback) {
        this.options = optionList;
        this.callback = callback;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Out-of-range positions, such as 4 on a four-entry list, are logged and ignored.
        if ((position < 0) || (position >= options.size())) {
            Logger2.error("MessageFragment", "initOptionButtonListView: Click position is out of bounds.");
            return;
        }
        callback.onOptionClick(options.get(position));
    }
}
