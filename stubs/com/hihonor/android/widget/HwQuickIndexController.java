/*
 * Stand-in for com.hihonor.android.widget.HwQuickIndexController (the vendor's link between a list
 * and its letter index): a touched letter scrolls the list to that letter's section, found through
 * the list adapter's SectionIndexer.
 */
package com.hihonor.android.widget;

import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.SectionIndexer;

public class HwQuickIndexController {
    private final AbsListView mListView;
    private final AlphaIndexerListView mIndexer;

    public HwQuickIndexController(AbsListView listView, AlphaIndexerListView indexer) {
        mListView = listView;
        mIndexer = indexer;
    }

    public void setOnListen() {
        if (mIndexer == null || mListView == null) {
            return;
        }
        mIndexer.setOnLetterSelectedListener(this::scrollTo);
    }

    private void scrollTo(String letter) {
        Adapter adapter = mListView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof SectionIndexer)) {
            return;
        }
        SectionIndexer indexer = (SectionIndexer) adapter;
        Object[] sections = indexer.getSections();
        if (sections == null) {
            return;
        }
        for (int i = 0; i < sections.length; i++) {
            if (letter.equals(String.valueOf(sections[i]))) {
                mListView.setSelection(indexer.getPositionForSection(i));
                return;
            }
        }
    }
}
