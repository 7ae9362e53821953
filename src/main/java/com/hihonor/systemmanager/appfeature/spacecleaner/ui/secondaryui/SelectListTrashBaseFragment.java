/*
 * Adds selection and deletion to the list base. After the base view is built, onCreateView
 * inflates the delete button from buttonStub. recalcSelection walks trashItems to derive isAll and
 * selectedSize, refreshes the button and then calls the subclass's onSelectionUpdated. The adapter
 * triggers it through onSelectionChanged, and onResume and onSizeCleaned call it as well.
 * cleanCheckedTrashes starts the move task for the chosen trashes; onSizeCleaned then removes
 * cleaned items, shows a toast and recounts.
 */
package com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.trash2.Trash;

import com.hihonor.harassmentinterception.ui.ViewClickDispatcher;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import app.context2.SystemUtils;
import app.cynolin.DeleteArgsProvider;
import format.SizeFormatter;
import space.cleaner.MoveTaskUtil;
import stat.client.NorleLor;
import trash.TrashConvertor;
import trash.TrashItem;

public abstract class SelectListTrashBaseFragment extends ListTrashBaseFragment implements SelectListTrashBaseAdapter.SelectionListener {
    public static final int SELECT_MODE_NONE = 0;
    public HwButton deleteButton;
    public boolean isAll = false;
    /**
     * Total from the last recalcSelection; cleanCheckedTrashes reads it for its stat event.
     */
    public long selectedSize = 0;

    public abstract void onSelectionUpdated();

    public void setupDeleteButton() {
        // Starts disabled with a zero size before any selection is counted; clicks go through
        // ViewClickDispatcher with id 24.
        updateDeleteButton(0, 0);
        this.deleteButton.setOnClickListener(new ViewClickDispatcher(24, this));
    }

    public void updateDeleteButton(int checkedCount, long checkedSize) {
        if (getActivity() != null) {
            // The button is enabled only for a positive size. Its enabled state is left alone when
            // no activity is attached, but the text is always rewritten with the formatted size.
            if (checkedSize <= 0) {
                this.deleteButton.setEnabled(false);
            } else {
                this.deleteButton.setEnabled(true);
            }
        }
        this.deleteButton.setText(getString(R.string.delete_select, SizeFormatter.formatSize(checkedSize)));
    }

    /**
     * Only checkable items count. isAll needs every checkable item checked and at least one of
     * them: 3 of 3 gives true, 0 of 0 gives false. The size adds each checkable item's
     * getSelectedSize, whether or not isChecked is true.
     */
    public final void recalcSelection(boolean notifyAdapter) {
        int checkableCount = 0;
        int checkedCount = 0;
        long totalSize = 0;
        Iterator<TrashItem> it = this.trashItems.iterator();
        while (it.hasNext()) {
            TrashItem trashItem = it.next();
            if (trashItem.isCheckable()) {
                checkableCount++;
                if (trashItem.isChecked()) {
                    checkedCount++;
                }
                totalSize += trashItem.getSelectedSize();
            }
        }
        this.isAll = checkedCount == checkableCount && checkedCount != 0;
        if (notifyAdapter) {
            this.adapter.notifyDataSetChanged();
        }
        this.selectedSize = totalSize;
        updateDeleteButton(checkedCount, this.selectedSize);
        onSelectionUpdated();
    }

    @Override
    public final void onSelectionChanged(boolean notifyAdapter) {
        recalcSelection(notifyAdapter);
    }

    @Override
    public final void onCleanUpdated() {
        // Delegates to reloadData, which UninstalledManagerFragment leaves empty.
        reloadData();
    }

    @Override
    public void onResume() {
        // super.onResume drops cleaned items first, so the recount sees the current list.
        super.onResume();
        if (this.refreshOnResume) {
            recalcSelection(true);
        }
        this.refreshOnResume = true;
    }

    @Override
    public final void onSizeCleaned(long cleanedSize) {
        // refreshState decides cleaned here. Cleaned items are moved into a separate list for the
        // toast before they leave trashItems.
        Iterator<TrashItem> it = this.trashItems.iterator();
        ArrayList arrayList = new ArrayList();
        while (it.hasNext()) {
            TrashItem trashItem = it.next();
            trashItem.refreshState();
            if (trashItem.cleaned) {
                arrayList.add(trashItem);
                it.remove();
            }
        }
        // isAll still holds its value from before this clean, because recalcSelection only runs
        // afterwards.
        showCleanToast(cleanedSize, arrayList, this.isAll);
        updateViews(this.trashItems);
        recalcSelection(true);
        if (this.trashRecord != null) {
            this.trashRecord.onCleaned(SizeFormatter.formatSize(cleanedSize));
        }
        reloadData();
        // headFooterAdapter is notified too, because the recycler view is bound to it rather than
        // to the inner adapter.
        this.headFooterAdapter.notifyDataSetChanged();
    }

    public void cleanCheckedTrashes(@NonNull List<Trash> list) {
        this.trashListener.notifyDataChanged();
        sendMessage(4, null);
        // The host is notified and message 4 is posted before MoveTaskUtil.start receives the
        // list.
        MoveTaskUtil.start(list, this.cleanListener, this.scanHandler);
        Activity activity = getActivity();
        // The stat event 1816 is sent only for a ListTrashSetActivity host, built lazily from its
        // alreVanType and selectedSize.
        if (activity instanceof ListTrashSetActivity) {
            int alreVanType = ((ListTrashSetActivity) activity).dataHolder.openParam.getAlreVanType();
            NorleLor.statEventLazy(1816, new DeleteArgsProvider(alreVanType, this.selectedSize));
        }
    }

    @NonNull
    public List collectTrashes(LinkedList linkedList) {
        return TrashConvertor.toNodes(linkedList);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = super.onCreateView(layoutInflater, viewGroup, bundle);
        // buttonStub is assigned by the base onCreateView; the delete button lives inside the
        // stub's inflated layout.
        this.deleteButton = (HwButton) this.buttonStub.inflate().findViewById(R.id.delete);
        setupDeleteButton();
        return rootView;
    }

    public void showCleanToast(long cleanedSize, @NonNull ArrayList<TrashItem> cleanedItems, boolean allSelected) {
        Context appContext = SystemUtils.appContext;
        // Uses the application context so the toast can outlive the fragment.
        Toast.makeText(appContext, getString(R.string.evmelix_clean_trash_total_size_message, SizeFormatter.formatSize(cleanedSize, appContext)), Toast.LENGTH_SHORT).show();
    }
}
