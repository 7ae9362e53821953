/*
 * Stand-in for com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter (the uikit's base of a
 * recycler adapter whose rows are grouped into cards): the card facts each row reports, 0 by default.
 * Its own binding draws the card look of the uikit's theme, which is not here: rows keep their own
 * backgrounds, and subclasses that call it bind the rest themselves.
 */
package com.hihonor.uikit.hwrecyclerview.card.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class HnAbsCardAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    @Override
    public void onBindViewHolder(VH holder, int position) {
    }

    public int getGroupId(int position) {
        return 0;
    }

    public int getCardType(int position) {
        return 0;
    }

    public int getDividerPaddingStart(int position) {
        return 0;
    }

    public int getDividerPaddingEnd(int position) {
        return 0;
    }

    /** Called when the card group at a position changed. */
    public void onGroupChanged(int position) {
    }
}
