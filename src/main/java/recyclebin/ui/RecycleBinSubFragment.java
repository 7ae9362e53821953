/*
 * Shows the entries of one recycle-bin category as a selectable list, with menu actions to restore
 * or permanently delete the checked entries. loadTrashItems picks the category from the trash
 * listener's root group by the clean helper's index, and the resulting trashItems feed the
 * adapter. Every list or selection change (updateViews, onSelectionChanged, onCreateOptionsMenu)
 * ends in updateMenuState, which enables restore and delete only when something is checked and
 * swaps select-all for unselect-all once everything is. Delete opens a confirmation dialog whose
 * positive button goes to a DialogClickListener, while restore starts a move task through the scan
 * handler.
 */
package recyclebin.ui;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import space.cleaner.MoveTaskUtil;
import space.cleaner.TaskProvider;

import com.hihonor.harassmentinterception.ui.DialogClickListener;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.spacecleaner.recyclebin.ui.RecycleBinSubAdapter;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListTrashBaseAdapter;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListTrashBaseFragment;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.SelectListTrashBaseAdapter;

import trash.dialog.TrashDetailDialog;
import app.cynerix.DialogHelper;
import app.cynerix.TrashItemFactory;
import app.helper.FragmentUtils;
import app.log.HwLog2;
import app.trash2.Trash;
import app.trash2.TrashGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import trash.CommonTrashItem;
import trash.TrashItem;

/**
 * Implementing SelectionListener lets the adapter report checkbox changes back here, so the menu
 * is recomputed on each toggle.
 */
public class RecycleBinSubFragment extends ListTrashBaseFragment
        implements SelectListTrashBaseAdapter.SelectionListener {
    private static final String TAG = "RecycleBinSubFragment";

    public static final int DEFAULT_TYPE;

    static {
        DEFAULT_TYPE = 0;
    }

    /**
     * Kept across clicks so a second tap reuses the dialog while it is still added instead of
     * stacking another one.
     */
    public TrashDetailDialog detailDialog;

    // 恢复菜单项
    public MenuItem restoreItem;

    // 删除菜单项
    public MenuItem deleteItem;

    // 全选菜单项
    public MenuItem selectAllItem;

    // 取消全选菜单项
    public MenuItem unselectAllItem;

    // Refreshes every item and drops the ones that have been cleaned.
    @Override
    public final void onSizeCleaned(long data) {
        // An explicit iterator is used so cleaned items can be removed during the loop without a
        // ConcurrentModificationException.
        for (Iterator<TrashItem> it = trashItems.iterator(); it.hasNext(); ) {
            TrashItem item = it.next();
            item.refresh();
            if (item.cleaned) {
                it.remove();
            }
        }
        // Going through updateViews also recomputes the menu, so restore and delete turn off if
        // the last checked item was removed.
        updateViews(trashItems);
    }

    @Override
    public final List<View> createHeaderViews(LayoutInflater inflater) {
        if (inflater == null) {
            HwLog2.warnLog(TAG, "inflater is null");
            return Collections.emptyList();
        }

        // No header views are added; the returned list is empty but mutable.
        ArrayList<View> headers = new ArrayList<>(1);
        return headers;
    }

    @Override
    public final List<View> createFooterViews(LayoutInflater inflater) {
        // Returns null for footers, unlike the empty list returned for headers.
        return null;
    }

    @Override
    public final void reloadData() {
    }

    @Override
    public ListTrashBaseAdapter createAdapter() {
        return new RecycleBinSubAdapter(getContext(), this, this);
    }

    @Override
    public final CommonTrashItem.CommonTrashItemFactory getTrashTypeFilter(long requestType) {
        // Maps the requested trash type to an item factory through TrashItemFactory.getCleanItem,
        // logging the type on the way.
        HwLog2.infoLog(TAG,
                "getTransferFunction() called with: trashType = [" + requestType + "]");
        return TrashItemFactory.getCleanItem(requestType);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework never invokes onCreateOptionsMenu, so the restore,
        // delete and select menu would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu == null || inflater == null) {
            HwLog2.warnLog(TAG, "menu or inflater is null");
            return;
        }
        // The menu item fields stay null until this runs, which is why updateMenuState null-checks
        // each one; the state is applied straight away because the list may already hold checked
        // items when the menu is created.
        inflater.inflate(R.menu.evmelix_recyclebin, menu);
        restoreItem = menu.findItem(R.id.restore);
        deleteItem = menu.findItem(R.id.delete);
        selectAllItem = menu.findItem(R.id.select_all);
        unselectAllItem = menu.findItem(R.id.unselect_all);
        updateMenuState();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // All menu actions are refused until the scan handler exists, since restore depends on it.
        if (scanHandler == null) {
            return false;
        }
        int itemId = item.getItemId();
        if (itemId == R.id.delete) {
            // Any earlier confirmation is dismissed first and the new dialog replaces it in
            // confirmDialog, so only one is open at a time.
            DialogHelper.dismissDialog(getActivity(), confirmDialog);
            String message = getContext().getResources().getString(
                    R.string.phone_space_clean_recycle_bin_delete_selected);
            getContext().getResources().getString(R.string.close_permission);
            String btnText = getContext().getResources().getString(R.string.common_delete);
            Context context = getContext();
            // Nothing is deleted here; the positive button only hands code 11 and this fragment to
            // the listener.
            DialogClickListener clickListener = new DialogClickListener(11, this);
            AlertDialog dialog = null;
            // With no context the error is logged and confirmDialog ends up null, yet the tap is
            // still reported as handled.
            if (context == null) {
                HwLog2.errorLog("SingleMessageDialogBuilder",
                        "shw single message dialog but context is null");
            } else {
                dialog = new AlertDialog.Builder(context).create();
                // The confirmation dialog has no title.
                if (!TextUtils.isEmpty(null)) {
                    dialog.setTitle(null);
                }
                if (!TextUtils.isEmpty(message)) {
                    dialog.setMessage(message);
                }
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, btnText, clickListener);
                dialog.show();
                // The positive button is looked up only after show(), and is then coloured red to
                // mark the destructive action.
                TextView button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (button != null) {
                    button.setTextColor(Color.RED);
                }
            }
            confirmDialog = dialog;
            return true;
        }
        if (itemId == R.id.restore) {
            // The checked nodes are collected at tap time; restore starts only when the provider
            // exists and reports a state, otherwise the tap is consumed with no action.
            List<Trash> moveNodes = getCheckedItems();
            TaskProvider provider = scanHandler.provider;
            if (provider != null && provider.getState() != null) {
                sendMessage(4, null);
                getContext();
                MoveTaskUtil.startRestore(moveNodes, cleanListener, scanHandler);
            }
            return true;
        }
        if (itemId == R.id.select_all) {
            // On an empty list the item is reported as not handled.
            if (trashItems.isEmpty()) {
                return false;
            }
            // Checking every item and calling updateViews refreshes the rows and, via
            // updateMenuState, swaps select-all for unselect-all.
            for (TrashItem trashItem : trashItems) {
                trashItem.setChecked(true);
            }
            updateViews(trashItems);
            return true;
        }
        if (itemId == R.id.unselect_all) {
            if (trashItems.isEmpty()) {
                return false;
            }
            for (TrashItem trashItem : trashItems) {
                trashItem.setChecked(false);
            }
            updateViews(trashItems);
            return true;
        }
        HwLog2.debugLog(TAG, "no match item id");
        // Any other item id falls through to the base fragment.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setupRecyclerView() {
        super.setupRecyclerView();
    }

    @Override
    public final List<Trash> loadTrashItems() {
        // index is the position of the chosen category among the root group's children; -1 or a
        // missing root yields an empty list.
        final int buttonPosition = trashListener.getCleanHelper().index;
        final TrashGroup rootFolder = trashListener.getTrashGroup();
        // 数据异常，直接返回空数据
        if (buttonPosition == -1 || rootFolder == null) {
            return new ArrayList<>();
        }
        Trash trash = rootFolder.children.get(buttonPosition);
        // Only a TrashGroup child has entries to list; any other node yields an empty list.
        if (trash instanceof TrashGroup) {
            return ((TrashGroup) trash).getChildren();
        }
        return new ArrayList<>();
    }

    @Override
    public final void handleItemClick(TrashItem trashItem) {
        // Does nothing when FragmentUtils reports the fragment manager as unusable.
        if (!FragmentUtils.isUsable(getFragmentManager())) {
            return;
        }
        // A new dialog is built only if none exists or the last one is no longer added, so quick
        // repeated taps open just one.
        if (detailDialog == null || !detailDialog.isAdded()) {
            detailDialog = new TrashDetailDialog();
            detailDialog.trashItem = trashItem;
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            if (!detailDialog.isVisible()) {
                detailDialog.show(fragmentTransaction, "normal trash_detail_dialog");
            }
        }
    }

    @Override
    public final void bindItemChecked(int trashType, @NonNull Trash trash, @NonNull CommonTrashItem item) {
        // The row's checkbox mirrors the node's own selected flag, so selection is held in the
        // Trash model.
        item.setChecked(trash.isSelected());
    }

    @Override
    public final void updateViews(ArrayList<TrashItem> items) {
        super.updateViews(items);
        // Recomputing the menu after every base refresh keeps it in step with the checked state of
        // trashItems.
        updateMenuState();
    }

    @Override
    public final void onSelectionChanged(boolean selection) {
        // The flag passed in is ignored; the menu state is rebuilt from every item's checked
        // state.
        updateMenuState();
    }

    // 得到选择的item
    public final List<Trash> getCheckedItems() {
        // A new list is returned even when the adapter is missing, so callers get an empty list
        // rather than null.
        final List<Trash> list = new LinkedList<>();
        if (adapter == null) {
            HwLog2.infoLog(TAG, "getCheckedList ,adapter is null");
            return list;
        }

        // Reads trashItems, not the adapter, and skips checked items whose node is null.
        for (TrashItem trashItem : trashItems) {
            if (trashItem.isChecked()) {
                Trash trash = trashItem.getNode();
                if (trash != null) {
                    list.add(trash);
                }
            }
        }
        return list;
    }

    public final void updateMenuState() {
        // First pass: any checked item enables restore and delete; an empty list leaves both
        // disabled. E.g. 3 items with 1 checked enables both.
        boolean flag = false;
        if (!trashItems.isEmpty()) {
            for (TrashItem trashItem : trashItems) {
                if (trashItem.isChecked()) {
                    flag = true;
                    break;
                }
            }
        }
        if (flag) {
            if (restoreItem != null) {
                restoreItem.setEnabled(true);
            }
            if (deleteItem != null) {
                deleteItem.setEnabled(true);
            }
        } else {
            if (restoreItem != null) {
                restoreItem.setEnabled(false);
            }
            if (deleteItem != null) {
                deleteItem.setEnabled(false);
            }
        }
        // Second pass: flag stays true only for a non-empty list with every item checked. E.g. 3
        // of 3 checked shows unselect-all, 2 of 3 shows select-all, and an empty list also shows
        // select-all.
        flag = false;
        if (!trashItems.isEmpty()) {
            flag = true;
            for (TrashItem trashItem : trashItems) {
                if (!trashItem.isChecked()) {
                    flag = false;
                    break;
                }
            }
        }
        if (flag) {
            if (selectAllItem != null) {
                selectAllItem.setVisible(false);
            }
            if (unselectAllItem != null) {
                unselectAllItem.setVisible(true);
            }
        } else {
            if (selectAllItem != null) {
                selectAllItem.setVisible(true);
            }
            if (unselectAllItem != null) {
                unselectAllItem.setVisible(false);
            }
        }
    }
}
