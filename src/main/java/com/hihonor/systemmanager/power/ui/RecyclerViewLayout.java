/*
 * A LinearLayoutManager whose layout pass catches exceptions from the standard implementation and
 * logs them instead of propagating. A data index mismatch or other error during layout is
 * therefore not rethrown.
 */
package com.hihonor.systemmanager.power.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log.HwLog2;

public final class RecyclerViewLayout extends LinearLayoutManager {

    private static final String TAG = "RecyclerViewLayout";

    public RecyclerViewLayout(Context context) {
        super(context);
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException error) {
            HwLog2.errorLog(TAG, "data index error exception in RecyclerView happens");
        } catch (Exception error) {
            HwLog2.errorLog(TAG, "unkown error exception in RecyclerView happens");
        }
    }
}
