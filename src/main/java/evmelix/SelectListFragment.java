/*
 * Base list fragment for checkable items, read from the adapter inherited from BaseListFragment.
 * updateCheckState counts checked items, stores the count and the all-checked flag, and then casts
 * itself to ListTrashSetFragment. Through that cast it refreshes the action button, summary,
 * selected size and select-all box. isDialogActive reports whether progressDialog is on screen
 * while the hosting activity is still alive.
 */
package evmelix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hihonor.systemmanager.R;

import java.util.LinkedList;
import java.util.List;

import app.checkable.Checkable2;
import app.feature2.CommonAdapter;
import app.log.HwLog2;
import app.cynerix.ListTrashSetFragment;
import trash.TrashItem;
import app.ui3.BaseListFragment;

public abstract class SelectListFragment<T extends Checkable2> extends BaseListFragment<T, List<T>> {

    public int checkedCount;

    public ProgressDialog progressDialog;

    /**
     * True only when at least one item is checkable and every checkable item is checked.
     */
    public boolean allChecked = false;


    /**
     * Returns a new list on each call, and a null adapter gives an empty list. The checked state
     * is read from every item, including items that are not checkable.
     */
    public final List<T> getCheckedItems() {
        List<T> list = new LinkedList();
        CommonAdapter<T> adapter = this.adapter;
        if (adapter == null) {
            HwLog2.infoLog("SelectListFragment", "getCheckedList, adapter is null");
            return list;
        }

        for (T item : adapter.getItems()) {
            if (item.isChecked()) {
                list.add(item);
            }
        }

        return list;
    }

    /**
     * Both conditions must hold: a showing dialog over a finishing or destroyed activity gives
     * false.
     */
    public final boolean isDialogActive() {
        Activity activity = this.getActivity();
        boolean isDialogShowing = this.progressDialog != null && this.progressDialog.isShowing();
        boolean isActivityActive = activity != null && !activity.isFinishing() && !activity.isDestroyed();
        return isDialogShowing && isActivityActive;
    }

    public final void updateCheckState() {
        if (this.adapter == null) {
            return;
        }
        List<T> items = this.adapter.getItems();
        int checkedCount = 0;
        int checkableCount = 0;

        for (T item : items) {
            if (!item.isCheckable()) {
                continue;
            }

            checkableCount++;
            if (item.isChecked()) {
                checkedCount++;
            }
        }

        long checkedSize = 0L;
        // For example, 4 checkable items that are all checked give true. With no checkable items
        // both counts are 0, and the non-zero test keeps the flag false.
        this.allChecked = (checkedCount == checkableCount) && checkedCount != 0;
        this.adapter.notifyDataSetChanged();
        this.checkedCount = checkedCount;
        int totalCount = items.size();
        boolean isAllChecked = this.allChecked;
        // The trash set list is the only subclass, so its views are refreshed here directly
        ListTrashSetFragment fragment = (ListTrashSetFragment) this;
        if (fragment.activity == null) {
            HwLog2.errorLog("ListTrashSetFragment", "mActivity get a null object reference");
        } else {
            ListTracker taskHelper = fragment.tracker;
            if (taskHelper != null) {
                Handler handler = taskHelper.handler;
                if (handler != null) {
                    Message message = handler.obtainMessage(3);
                    taskHelper.handler.sendMessage(message);
                }
            }
            // The selected size sums getTotalSize over every checked item, without the checkable
            // filter used for the counts. For example, checked items of 100 and 250 give 350.
            for (TrashItem item : fragment.adapter.getItems()) {
                if (item.isChecked()) {
                    checkedSize += item.getTotalSize();
                }
            }
            View actionButton = fragment.actionButton;
            if (actionButton != null) {
                // The button is enabled only when at least one checkable item is checked. Its
                // label is built from that same count and the summed size.
                actionButton.setEnabled(checkedCount != 0);
                fragment.actionButton.setText(fragment.getDeleteText(checkedCount, checkedSize));
            }
            TextView summaryView = fragment.summaryView;
            if (summaryView != null) {
                summaryView.setText(fragment.getSummaryText());
            }
            fragment.selectedSize = checkedSize;
            CompoundButton selectAllCheckBox = fragment.selectAllCheckBox;
            // setChecked is called only when the box differs from the computed flag.
            if (selectAllCheckBox != null && isAllChecked != selectAllCheckBox.isChecked()) {
                fragment.selectAllCheckBox.setChecked(isAllChecked);
            }
        }
    }


    @Override
    public void onViewCreated(@Nullable View rootView, Bundle savedInstanceState) {
        // With a null root view the three view fields keep their old values. The lookups finish
        // before the superclass handler runs.
        if (rootView != null) {
            listView = rootView.findViewById(R.id.content_list);
            contentView = rootView.findViewById(R.id.list_container);
            footerView = rootView.findViewById(R.id.evmelix_header);
        }
        super.onViewCreated(rootView, savedInstanceState);
    }
}
