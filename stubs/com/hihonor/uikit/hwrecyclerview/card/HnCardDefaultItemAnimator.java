/*
 * Stand-in for com.hihonor.uikit.hwrecyclerview.card.HnCardDefaultItemAnimator (the uikit's item
 * animator for card lists): its two orderings of view holders, by adapter position ascending (c) and
 * descending (d).
 */
package com.hihonor.uikit.hwrecyclerview.card;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

public class HnCardDefaultItemAnimator extends DefaultItemAnimator {
    public static int c(RecyclerView.ViewHolder lhs, RecyclerView.ViewHolder rhs) {
        return Integer.compare(lhs.getAdapterPosition(), rhs.getAdapterPosition());
    }

    public static int d(RecyclerView.ViewHolder lhs, RecyclerView.ViewHolder rhs) {
        return Integer.compare(rhs.getAdapterPosition(), lhs.getAdapterPosition());
    }
}
