/*
 * Supplies EaseCleanFragment as the page's list fragment to the list activity base. It also keeps
 * a per-activity cache of views looked up by id.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui;

import android.app.Fragment;
import android.view.View;

import java.util.LinkedHashMap;

import app.cynerix.EaseCleanFragment;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListTrashSetActivity;

/**
 * 轻松清理
 *
 */
public final class EaseCleanActivity extends ListTrashSetActivity {

    /**
     * Caches views by id. It is emptied by clearViewCache.
     */
    public LinkedHashMap viewCache = new LinkedHashMap();

    @Override
    public final Fragment createFragment() {
        return new EaseCleanFragment();
    }

    @Override
    public final void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public final View findCachedViewById(int viewId) {
        // Checks the cache first and falls back to findViewById. Only non-null results are stored,
        // so an id with no view is searched again on every call.
        LinkedHashMap viewMap = viewCache;
        View viewObj = (View) viewMap.get(Integer.valueOf(viewId));
        if(viewObj == null){
            viewObj = findViewById(viewId);
            if(viewObj != null) {
                viewMap.put(Integer.valueOf(viewId), viewObj);
            } else {
                viewObj = null;
            }
        }
        return viewObj;
    }

}
