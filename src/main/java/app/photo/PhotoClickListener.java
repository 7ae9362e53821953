/*
 * Handles clicks on controls of a photo grid fragment, choosing one of four behaviours by the
 * action id fixed at construction: toggling one group's check box, refreshing the header for the
 * current group, flipping select-all, or opening the delete confirmation dialog. Every branch
 * reads and writes the fragment's shared state, chiefly its adapter, its select-all flag
 * unusedFlag and its trash helper. When a piece a branch needs is null, that branch does nothing
 * beyond logging.
 */
package app.photo;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.ArrayMap;
import android.view.View;

import com.hihonor.harassmentinterception.ui.DialogClickListener;
import com.hihonor.systemmanager.appfeature.cynolin.ui.grid.BaseExpandGridAdapter;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.photomanager.BasePhotoGridFragment;

import app.helper.FragmentUtils;

import trash.ItemGroup;
import trash.TrashItem;

import java.util.List;

import app.ui3.ActivityStateTracker;

import app.log.HwLog2;

import secondary.SecondaryConfirmDialog;
import app.cynerix.TrashArguments;

import evmelix.ListTracker;

public final class PhotoClickListener implements View.OnClickListener {
    /**
     * 0 is the group check box, 1 the header refresh and 2 select-all; any other value falls to
     * the delete branch.
     */
    public final int actionId;
    public final BasePhotoGridFragment fragment;

    public PhotoClickListener(BasePhotoGridFragment basePhotoGridFragment, int actionId) {
        this.actionId = actionId;
        this.fragment = basePhotoGridFragment;
    }

    @Override
    public final void onClick(View view) {
        List<TrashItem> list;
        switch (this.actionId) {
            case 0:
                BasePhotoGridFragment basePhotoGridFragment = this.fragment;
                BaseExpandGridAdapter baseExpandGridAdapter = basePhotoGridFragment.adapter;
                if (baseExpandGridAdapter != null) {
                    if (view == null) {
                        HwLog2.warnLog("BaseExpandGridAdapter", "onGroupCheckBoxClick: view is null");
                        return;
                    }
                    // The clicked check box carries its group as the view tag; toggling it and
                    // then updating the summary keeps the selected totals in step with the new
                    // check state before the grid redraws.
                    Object tag = view.getTag();
                    if (tag instanceof ItemGroup) {
                        ItemGroup itemGroup = (ItemGroup) tag;
                        itemGroup.toggle();
                        baseExpandGridAdapter.updateSummary();
                        baseExpandGridAdapter.notifyDataSetChanged();
                        return;
                    }
                    HwLog2.infoLog("BaseExpandGridAdapter", "group check box click but can not convert TrashItemGroup");
                    return;
                }
                return;
            case 1:
                BasePhotoGridFragment headerFragment = this.fragment;
                BaseExpandGridAdapter headerAdapter = headerFragment.adapter;
                if (headerAdapter != null) {
                    // The header is refreshed even when there is no adapter, so it still reflects
                    // the fragment's state.
                    headerAdapter.onGroupChanged(headerFragment.currentPosition);
                }
                headerFragment.refreshHeaderView();
                return;
            case 2:
                BasePhotoGridFragment selectAllFragment = this.fragment;
                // The flag is flipped first, and the new value then drives the adapter, the
                // summary and the message below, so all three agree.
                selectAllFragment.unusedFlag = !selectAllFragment.unusedFlag;
                BaseExpandGridAdapter checkAdapter = selectAllFragment.adapter;
                if (checkAdapter != null) {
                    checkAdapter.setAllChecked(selectAllFragment.unusedFlag);
                }
                BaseExpandGridAdapter summaryAdapter = selectAllFragment.adapter;
                if (summaryAdapter != null) {
                    summaryAdapter.updateSummary();
                    summaryAdapter.notifyDataSetChanged();
                }
                ListTracker listTracker = selectAllFragment.trashHelper;
                if (listTracker != null) {
                    // The helper's handler gets message 2 with arg1 set to 1 for select all or 0
                    // for clear all; with no helper or no handler nothing is sent.
                    int selectAll = selectAllFragment.unusedFlag ? 1 : 0;
                    Handler handler = listTracker.handler;
                    if (handler != null) {
                        Message message = handler.obtainMessage(2);
                        message.arg1 = selectAll;
                        listTracker.handler.sendMessage(message);
                        return;
                    }
                    return;
                }
                return;
            default:
                BasePhotoGridFragment deleteFragment = this.fragment;
                HwLog2.infoLog("BasePhotoGridFragment", "The photo delete button clicked");
                Activity activity = deleteFragment.getActivity();
                ArrayMap activityStates = ActivityStateTracker.activityStates;
                // The dialog is shown only while the tracker records the host activity as resumed
                // and the fragment manager reports a valid state; otherwise the click is logged
                // and dropped.
                if (!(activity != null && activityStates.get(activity) == ActivityStateTracker.ActivityState.ON_RESUME)) {
                    HwLog2.errorLog("BasePhotoGridFragment", "activity in not resumed, dropped");
                    return;
                } else if (!FragmentUtils.isStateValid(deleteFragment.getFragmentManager())) {
                    HwLog2.errorLog("BasePhotoGridFragment", "fragment status is invalid, dropped");
                    return;
                } else {
                    BaseExpandGridAdapter deleteAdapter = deleteFragment.adapter;
                    if (deleteAdapter != null) {
                        list = deleteAdapter.getCheckedItems();
                    } else {
                        list = null;
                    }
                    // A missing adapter counts as an empty selection, so no dialog opens with
                    // nothing to delete.
                    if (list == null || list.isEmpty()) {
                        HwLog2.infoLog("BasePhotoGridFragment", "The checked list is null or empty");
                        return;
                    }
                    FragmentTransaction beginTransaction = deleteFragment.getFragmentManager().beginTransaction();
                    SecondaryConfirmDialog dialog = new SecondaryConfirmDialog();
                    Bundle bundle = new Bundle();
                    TrashArguments trashSession = deleteFragment.trashSession;
                    // The dialog receives the session's open parameter (null without a session),
                    // the number of checked items, e.g. 5 for five ticked photos, and whether
                    // select-all is on.
                    bundle.putParcelable("arg_sec_data", trashSession != null ? trashSession.openParam : null);
                    bundle.putInt("arg_sec_select_data", list.size());
                    bundle.putBoolean("arg_sec_all_select", deleteFragment.unusedFlag);
                    dialog.setArguments(bundle);
                    // Without a touch listener on the fragment, the dialog's click listener is
                    // left unset here.
                    DialogClickListener dialogActionClickListener = deleteFragment.touchListener;
                    if (dialogActionClickListener != null) {
                        dialog.clickListener = dialogActionClickListener;
                    }
                    dialog.show(beginTransaction, "secondary_dialog");
                    return;
                }
        }
    }
}
