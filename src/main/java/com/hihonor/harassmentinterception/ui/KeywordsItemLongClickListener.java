/*
 * Opens the keywords fragment's item menu for a long-pressed row through its static showItemMenu.
 */
package com.hihonor.harassmentinterception.ui;

import android.view.View;
import android.widget.AdapterView;

public final class KeywordsItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final KeywordsFragment fragment;

    public KeywordsItemLongClickListener(KeywordsFragment keywordsFragment) {
        this.fragment = keywordsFragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        KeywordsFragment.showItemMenu(this.fragment, position);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
