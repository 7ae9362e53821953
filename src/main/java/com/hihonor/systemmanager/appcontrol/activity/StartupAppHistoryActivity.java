/*
 * Hosts a StartupHistoryFragment in a window without a title bar, binds blur to the activity, and
 * caches views it finds by id.
 */
package com.hihonor.systemmanager.appcontrol.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.hihonor.library.component.SingleFragmentActivity;

import appcontrol.StartupHistoryFragment;

import app.ui.BlurBinder;

import java.util.LinkedHashMap;

public final class StartupAppHistoryActivity extends SingleFragmentActivity {
    /**
     * Maps view id to view, filled lazily by findCachedViewById.
     */
    public LinkedHashMap viewCache = new LinkedHashMap();

    @Override
    public final void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public final View findCachedViewById(int i) {
        LinkedHashMap findViewCache = this.viewCache;
        // A cache hit is returned at once; on a miss findViewById is called and only a non-null
        // result is stored, so an id that is not found is looked up again on each call.
        View view = (View) findViewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            if (view != null) {
                findViewCache.put(i, view);
            } else {
                view = null;
            }
        }
        return view;
    }

    @Override
    public final Fragment createContentFragment() {
        return new StartupHistoryFragment();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Window features have to be requested before content is set, so this comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        BlurBinder.bind(this);
    }
}
