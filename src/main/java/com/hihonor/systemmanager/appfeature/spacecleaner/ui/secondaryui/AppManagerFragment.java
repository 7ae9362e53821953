/*
 * Shows an app-management list with one clickable title row on top and a storage-percent view
 * below the items. onAttach takes the host activity as trashListener when it implements TrashHost.
 * onCreateView builds the adapter and both extra views. On every resume, two background tasks
 * refresh the title row and the storage view. Tapping an item opens AppListTrashSetActivity with
 * that item's open parameter and the scan handler id. In search mode the list gets no adapter at
 * all.
 */
package com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.trash2.Trash;

import com.hihonor.harassmentinterception.ui.ViewClickDispatcher;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.commonitem.OpenSecondaryParam;
import com.hihonor.systemmanager.appfeature.cynolin.view.GridHeadFooterAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import space.clean.trash.FooterStyle;
import app.log.HwLog2;
import app.event.ScanResult2;
import stat.client.NorleLor;
import space.cleaner.SpaceConst;
import trash.CommonTrashItem;
import trash.TrashItem;
import app.cynerix.AppManageFooterController;
import app.cynerix.AppManageHeadController;
import app.cynerix.TrashHost;
import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppListTrashSetActivity;
import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManageAdapter;

public final class AppManagerFragment extends ListTrashBaseFragment {
    public static final int DEFAULT_FLAG = 0;
    public AppManageHeadController percentHolder;
    public AppManageFooterController footerHolder;
    public ViewStub emptySearchStub = null;
    /**
     * Read from the IsSearchMode argument in onCreate, which runs before onCreateView uses it.
     */
    public boolean searchMode = false;
    /** The opening intent's extras, handed on when the search list is built. */
    public Bundle extra;

    @Override
    public final List<View> createHeaderViews(LayoutInflater inflater) {
        if (inflater == null) {
            HwLog2.warnLog("AppManagerFragment", "inflater is null");
            return Collections.emptyList();
        }
        // The view is inflated against recyclerView without attaching, so it gets the list's
        // layout params. recyclerView must already be set, as onCreateView does before
        // addHeadFooterViews.
        View headView = inflater.inflate(R.layout.common_list_item_singleline_image_detail_arrow_footer, recyclerView, false);
        headView.findViewById(R.id.divider_top).setVisibility(View.GONE);
        // Row clicks go to ViewClickDispatcher action 20, together with this fragment.
        headView.setOnClickListener(new ViewClickDispatcher(20, this));
        footerHolder = new AppManageFooterController(getActivity(), headView);
        footerHolder.titleView.setText(R.string.net_assistant_system_app_title);
        footerHolder.titleView.setSingleLine(false);
        footerHolder.titleView.setTypeface(Typeface.create("HnChinese-medium", Typeface.NORMAL));
        // The title aligns to the start in both layout directions.
        footerHolder.titleView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        // The icon is loaded through the controller's own activity reference; when that is null,
        // only a warning is logged and the default image stays.
        Context activityContext = footerHolder.activity;
        if (activityContext == null) {
            HwLog2.warnLog("AppManagerFooterController", "mActivity is null!");
        } else {
            footerHolder.uninstallImageView.setImageDrawable(activityContext.getDrawable(R.drawable.ic_public_application));
        }
        return Collections.singletonList(headView);
    }

    @Override
    public final List<View> createFooterViews(LayoutInflater inflater) {
        if (inflater == null) {
            HwLog2.warnLog("AppManagerFragment", "inflater is null");
            return Collections.emptyList();
        }
        View footView = inflater.inflate(R.layout.space_clean_percent_info, null);
        // The percent view uses the head controller while the top row uses the footer controller;
        // onResume runs a task on each one.
        percentHolder = new AppManageHeadController(getActivity(), footView);
        List<View> listView = new ArrayList(1);
        listView.add(footView);
        return listView;
    }

    @Override
    public final void reloadData() {
    }

    @Override
    public final ListTrashBaseAdapter createAdapter() {
        return new AppManageAdapter(getContext(), this);
    }

    @Override
    public final CommonTrashItem.CommonTrashItemFactory getTrashTypeFilter(long trashCategory) {
        return FooterStyle.FACTORY;
    }

    @Override
    public final void bindItemChecked(int position, @NonNull Trash node, @NonNull CommonTrashItem nodeItem) {
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = getActivity();
        // Without TrashHost, trashListener is not set here and only an error is logged.
        if (activity instanceof TrashHost) {
            trashListener = (TrashHost) activity;
        } else {
            HwLog2.errorLog("AppManagerFragment", "activity not have interface! ");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // With no arguments, searchMode keeps its default of false.
            searchMode = args.getBoolean("IsSearchMode");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.space_clean_app_trash_list, container, false);
        rootView = view.findViewById(R.id.view_container);
        recyclerView = view.findViewById(R.id.list_container);
        buttonStub = view.findViewById(R.id.btn_container);
        emptyStub = view.findViewById(R.id.empty_view_stub);
        emptySearchStub = view.findViewById(R.id.empty_search_view_stub);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        // The adapter is wrapped so the extra top and bottom views scroll with the items. Both are
        // built even in search mode, which only leaves the list without an adapter.
        adapter = createAdapter();
        headFooterAdapter = new GridHeadFooterAdapter(adapter);
        recyclerView.setAdapter(searchMode ? null : headFooterAdapter);
        // Extra views are added after recyclerView is assigned, which createHeaderViews needs as
        // the inflate parent.
        addHeadFooterViews(inflater);
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (percentHolder != null) {
            // Storage figures are recomputed on SpaceConst.executor on each resume. Nothing runs
            // if createFooterViews got a null inflater.
            new AppManageHeadController.UpdateStorageTask(percentHolder).executeOnExecutor(SpaceConst.executor, new Void[0]);
        }
        if (footerHolder != null) {
            // The footer task gets the host's scan handler, so trashListener must have been set in
            // onAttach.
            ScanResult2 handler = trashListener.getScanHandler();
            new AppManageFooterController.UpdateFooterTask(handler, footerHolder).executeOnExecutor(SpaceConst.executor, new Void[0]);
        }
    }

    @Override
    public final void handleItemClick(TrashItem item) {
        Intent intent;
        // The statistic is recorded for every click, even when no page is opened afterwards.
        NorleLor.statEventValues(1898, "appname", item.getName());
        OpenSecondaryParam openParam = item.getOpenParam();
        if (openParam != null && getActivity() != null) {
            // The parameter's check state is reset to 0 before it is passed to the next page.
            openParam.setCheckState(0);
            intent = new Intent(getActivity(), AppListTrashSetActivity.class);
            intent.putExtra("handler_id", scanHandler.handlerId);
            Bundle args = new Bundle();
            args.putParcelable("key_param", openParam);
            intent.putExtra("key_bundle", args);
            // If the activity cannot be found, the error is only logged and the click is ignored.
            try {
                getActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                HwLog2.infoLog("AppManagerFragment", "setOnItemClickListener, exception in start activity");
            }
        }
    }
}
