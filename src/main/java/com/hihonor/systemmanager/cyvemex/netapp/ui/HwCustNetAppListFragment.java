package com.hihonor.systemmanager.cyvemex.netapp.ui;

import android.content.Context;

import java.util.List;

/**
 * Default customization hooks of the network access list. No uid is filtered out, so the list
 * keeps its standard content.
 */
public class HwCustNetAppListFragment {
    public Context mContext;

    public HwCustNetAppListFragment(Context context) {
        this.mContext = context;
    }

    /**
     * The uids hidden from the list; null hides none.
     */
    public List<Integer> getFilterUidList() {
        return null;
    }
}
