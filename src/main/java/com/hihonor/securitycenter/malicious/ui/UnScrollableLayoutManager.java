/*
 * Vertical LinearLayoutManager that reports it can scroll in neither direction, so a RecyclerView
 * using it never scrolls by itself and leaves scrolling to the view that contains it.
 */
package com.hihonor.securitycenter.malicious.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class UnScrollableLayoutManager extends LinearLayoutManager {
    public UnScrollableLayoutManager(Context context) {
        super(context, RecyclerView.VERTICAL, false);
    }

    @Override
    public final boolean canScrollVertically() {
        return false;
    }

    @Override
    public final boolean canScrollHorizontally() {
        return false;
    }
}
