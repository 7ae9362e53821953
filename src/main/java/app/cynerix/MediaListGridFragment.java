/*
 * Grid fragment on top of BubbleSwitchController. It supplies an expandable grid adapter and an
 * empty data list, and it builds its view when its tab is selected. After a configuration change
 * it tells the adapter to rebind, so the grid redraws.
 */
package app.cynerix;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import app.log.HwLog2;

import com.hihonor.systemmanager.appfeature.cynolin.ui.grid.BaseExpandGridAdapter;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

public final class MediaListGridFragment extends BubbleSwitchController implements ListTrashSetTabFragment.PageSelectionListener {
    public MediaListGridFragment() {
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        getActivity();
        HwLog2.errorLog("MediaListGridFragment", "activity not have interface! ");
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final List createDataList(long trashType, int subType) {
        HwLog2.infoMessages("MediaListGridFragment", "trashType is:", Long.valueOf(trashType), " index is:", Integer.valueOf(subType));
        // No data is produced here: the list is always empty, and trashType and subType are only
        // logged.
        return Collections.emptyList();
    }

    @Override
    public final Optional createViewHolder(int subType, long trashType) {
        Bundle arguments = getArguments();
        // display_type is read only for the log, with -1 when there are no arguments or no such
        // key.
        HwLog2.infoMessages("MediaListGridFragment", "trashType is: ", Long.valueOf(trashType), " subType is: ", Integer.valueOf(subType), "displayType is: ", Integer.valueOf(arguments != null ? arguments.getInt("display_type", -1) : -1));
        BaseExpandGridAdapter adapter = new BaseExpandGridAdapter(this.hostActivity, this.itemCallback, this);
        // mContext receives the fragment itself, not the host activity passed to the constructor.
        adapter.mContext = this;
        // Every adapter this fragment creates opens with its last group expanded and reports back
        // to this fragment.
        adapter.expandAll = true;
        return Optional.of(adapter);
    }

    @Override
    public final void onTabSelected() {
        // View setup waits until this page's tab is selected.
        initView();
    }
}
