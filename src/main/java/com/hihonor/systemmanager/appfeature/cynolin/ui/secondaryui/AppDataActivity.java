package com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;

import app.hsm.SmartHelper;
import evmelix.LoadAppDataTask;
import app.cynerix.TrashAppListFragment;
import app.trash2.AppCacheGroup;
import app.trash2.Trash;

import kotlinx.coroutines.GlobalScope;

import java.util.LinkedHashMap;
import java.util.List;

import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListTrashSetActivity;

public final class AppDataActivity extends ListTrashSetActivity {
    public LinkedHashMap viewCache = new LinkedHashMap<>();
    public List<? extends AppCacheGroup> trashGroups;

    @Override
    public final boolean handleIntent(Intent intent) {
        boolean handleIntent = super.handleIntent(intent);
        // Loading starts only when the base class accepted the intent. prepareLoad runs before the
        // async load task is launched.
        if (handleIntent) {
            prepareLoad();
            SmartHelper.launchAsync(GlobalScope.INSTANCE, null, new LoadAppDataTask(this, null), 3);
        }
        return handleIntent;
    }

    @Override
    public final void refreshData() {
        // A refresh reruns the same load task after prepareRefresh.
        prepareRefresh();
        SmartHelper.launchAsync(GlobalScope.INSTANCE, null, new LoadAppDataTask(this, null), 3);
    }

    /**
     * Drops the shown list and shows the waiting page until the load task hands the new one over.
     */
    public final void prepareLoad() {
        this.trashGroups = null;
        showWaitingFragment();
    }

    /**
     * Drops the shown list; the page keeps its fragment until the reloaded list arrives.
     */
    public final void prepareRefresh() {
        this.trashGroups = null;
    }

    /**
     * Called by LoadAppDataTask on the main thread with the apps to list, largest first.
     */
    public final void onAppDataLoaded(List<? extends AppCacheGroup> groups) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        this.trashGroups = groups;
        showContentFragment();
    }

    @Override
    public final void clearViewCache() {
        this.viewCache.clear();
    }

    /**
     * Lookup cache for views by id. Only non-null results are cached, so a missing id calls
     * findViewById again every time.
     */
    @Override
    public final View findCachedViewById(int viewId) {
        View view;
        LinkedHashMap linkedHashMap = this.viewCache;
        View cachedView = (View) linkedHashMap.get(viewId);
        if (cachedView != null) {
            return cachedView;
        }
        View foundView = findViewById(viewId);
        if (foundView != null) {
            linkedHashMap.put(viewId, foundView);
            view = foundView;
        } else {
            view = null;
        }
        return view;
    }

    @Override
    public final List<Trash> getTrashItems() {
        List<? extends AppCacheGroup> list = this.trashGroups;
        // Returns kotlin.collections.CollectionsKt.emptyList() until trashGroups has been set. The cast reuses the same list without
        // copying it.
        return list == null ? kotlin.collections.CollectionsKt.emptyList() : (List<Trash>) (List) list;
    }

    @Override
    public final Fragment createFragment() {
        return new TrashAppListFragment();
    }
}
