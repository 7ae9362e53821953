/*
 * A grid variant of the recycle-bin list that lays entries out in 4 or 8 columns depending on
 * CommonHelper's display mode flag. setupRecyclerView installs the layout manager and wraps the
 * grid adapter in a GridHeadFooterAdapter. On a configuration change it picks the layout again,
 * reattaches that wrapper and copies the new span count into the adapter.
 */
package recyclebin.ui;

import android.content.res.Configuration;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.systemmanager.appfeature.spacecleaner.recyclebin.ui.RecycleGridSubAdapter;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListTrashBaseAdapter;
import com.hihonor.systemmanager.appfeature.cynolin.view.GridHeadFooterAdapter;

import app.context2.SystemUtils;
import app.utils.CommonHelper;

public final class RecycleGridSubFragment extends RecycleBinSubFragment {

    /**
     * Both managers are built once on the application context and swapped as needed rather than
     * recreated on every configuration change.
     */
    public GridLayoutManager fourColumnLayoutManager = new GridLayoutManager(
            SystemUtils.appContext, 4);

    public GridLayoutManager eightColumnLayoutManager = new GridLayoutManager(
            SystemUtils.appContext, 8);

    @Override
    public final ListTrashBaseAdapter createAdapter() {
        return new RecycleGridSubAdapter(getContext(), this, this, recyclerView);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A display mode flag of 8 selects eight columns; any other value gives four.
        recyclerView.setLayoutManager(CommonHelper.getDisplayModeFlag(getActivity()) == 8 ?
                eightColumnLayoutManager : fourColumnLayoutManager);
        recyclerView.setAdapter(headFooterAdapter);
        if (adapter instanceof RecycleGridSubAdapter) {
            RecycleGridSubAdapter recycleGridSubAdapter = (RecycleGridSubAdapter) adapter;
            if (recyclerView != null) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    // The adapter's spanCount follows the manager actually installed, e.g. 8 after
                    // switching to the wide layout.
                    recycleGridSubAdapter.spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                }
            }
        }
    }

    @Override
    public final void setupRecyclerView() {
        // 刷新view来适应大小屏的不同
        recyclerView.setLayoutManager(CommonHelper.getDisplayModeFlag(getActivity()) == 8 ?
                eightColumnLayoutManager : fourColumnLayoutManager);
        // The adapter is created here and wrapped so that header and footer rows sit in the same
        // grid.
        adapter = createAdapter();
        headFooterAdapter = new GridHeadFooterAdapter(adapter);
        recyclerView.setAdapter(headFooterAdapter);
    }
}
