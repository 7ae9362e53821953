package app.cynerix;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.hihonor.android.widget.ExpandableListView;

import com.hihonor.harassmentinterception.ui.DialogClickListener;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.cleanup.FileUtil;
import app.context2.SystemUtils;
import app.event.ScanResult2;
import app.expandlist.EvmeLixExpandAdapter;
import app.log.HwLog2;
import app.trash2.Trash;
import common.handler.SafeHandler;
import app.cleanup.MimeTypeHelper;
import secondary.SecondaryConfirmDialog;
import space.cleaner.SpaceConst;
import trash.ItemGroup;
import trash.TrashItem;

/**
 * Base of the expandable list pages of one scan's trash group (repeat files, ...): the subclass
 * builds the groups (loadData, through setItems) and the adapter (createAdapter), which gets the
 * page's three listeners: data toggles a row's check, clickListener opens a row's file and
 * trashHost toggles a group's check. The delete button asks for confirmation (SecondaryConfirmDialog, its
 * DialogClickListener action 17 calls confirm); the checked trash is deleted on the work thread.
 * handler messages: 10 refreshes the page after a check change, 11 ends a delete.
 */
public abstract class BubbleSwitchPresenter extends Fragment implements SafeHandler.MessageCallback {
    private static final String TAG = "BubbleSwitchPresenter";
    private static final int MSG_REFRESH = 10;
    private static final int MSG_DELETE_END = 11;

    public Activity activity;
    public TrashHost trashListener;
    public ScanResult2 scanHandler;
    public EvmeLixExpandAdapter adapter;
    public ExpandableListView listView;
    public View scrollIndicator;
    public HwButton deleteButton;
    public DialogFragment popupFragment;
    public DialogFragment sheetFragment;
    public DialogFragment confirmFragment;
    public List<ItemGroup> items = Collections.emptyList();
    public long deletedSize;
    public final SafeHandler handler = new SafeHandler(this);
    public final Handler workHandler = new Handler(SpaceConst.getHandlerThread().getLooper());

    /** A row's check box: toggles its item. */
    public final View.OnClickListener data = view -> toggleItem(view.getTag());

    /** A row's click: opens its file in another app. */
    public final View.OnClickListener clickListener = view -> openItem(view.getTag(R.id.convertview_tag_item));

    /** A group's check box: toggles all of its items. */
    public final View.OnClickListener trashHost = view -> toggleItem(view.getTag());

    /** Builds the groups from scanHandler and hands them to setItems and the adapter. */
    public abstract void loadData();

    public abstract EvmeLixExpandAdapter createAdapter();

    /** Called after each change of the items or their checks. */
    public abstract void onDataChanged();

    /** Applies a mode (1 refresh and drop cleaned, 2 uncheck, 4 check what needs privilege) to the groups. */
    public abstract void applyMode(int mode, List groups);

    public abstract void dismissDialogs();

    public abstract void updateDescription();

    /** Sets the check of every item of the group, for mode 2 (the check state); other modes change nothing. */
    public static void updateItemSwitch(ItemGroup group, int mode, boolean checked) {
        if (group == null || mode != 2) {
            return;
        }
        for (TrashItem item : group) {
            item.setChecked(checked);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        if (activity instanceof TrashHost) {
            trashListener = (TrashHost) activity;
            scanHandler = trashListener.getScanHandler();
        } else {
            HwLog2.errorLog(TAG, "onAttach, the activity is not a TrashHost");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.space_clean_expand_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.expand_list);
        scrollIndicator = view.findViewById(R.id.scroll_indicator);
        deleteButton = view.findViewById(R.id.delete);
        deleteButton.setOnClickListener(v -> onDeleteClick());
        listView.setOnScrollListener(new ScrollVisibilityListener(this));
        adapter = createAdapter();
        if (adapter == null) {
            HwLog2.errorLog(TAG, "no adapter");
            return;
        }
        adapter.listView = listView;
        listView.setAdapter(adapter);
        loadData();
        updateDeleteButton();
    }

    @Override
    public void onDestroyView() {
        dismissDialogs();
        super.onDestroyView();
    }

    public final void setItems(List<ItemGroup> groups) {
        items = groups == null ? Collections.emptyList() : groups;
    }

    /** Applies a mode to the items of one group; notify also refreshes the page. */
    public final void applyToGroup(ItemGroup group, int mode, boolean notify) {
        applyMode(mode, Collections.singletonList(group));
        if (notify) {
            handler.obtainMessage(MSG_REFRESH).sendToTarget();
        }
    }

    public final List<TrashItem> getCheckedItems() {
        List<TrashItem> checked = new ArrayList<>();
        for (ItemGroup group : items) {
            for (TrashItem item : group) {
                if (item.isChecked() && !(item instanceof ItemGroup)) {
                    checked.add(item);
                }
            }
        }
        return checked;
    }

    private void toggleItem(Object tag) {
        if (!(tag instanceof TrashItem)) {
            HwLog2.warnLog(TAG, "toggle, the tag is not a trash item");
            return;
        }
        ((TrashItem) tag).toggle();
        handler.obtainMessage(MSG_REFRESH).sendToTarget();
    }

    private void openItem(Object tag) {
        if (!(tag instanceof TrashItem) || activity == null) {
            return;
        }
        String path = ((TrashItem) tag).getHint();
        try {
            Intent intent = FileUtil.buildViewFileIntent(activity, path, MimeTypeHelper.getInstance().getMimeType(path));
            if (intent != null) {
                startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            HwLog2.errorLog(TAG, "open item, no activity");
        }
    }

    private void updateDeleteButton() {
        long size = 0L;
        for (TrashItem item : getCheckedItems()) {
            size += item.getTotalSize();
        }
        deleteButton.setText(getString(R.string.delete_select, FileUtil.formatFileSize(size)));
        deleteButton.setEnabled(size > 0L);
    }

    /** The delete button: asks for confirmation; its positive button calls confirm. */
    public void onDeleteClick() {
        int count = getCheckedItems().size();
        if (count == 0) {
            return;
        }
        SecondaryConfirmDialog dialog = new SecondaryConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("arg_sec_select_data", count);
        dialog.setArguments(bundle);
        dialog.clickListener = new DialogClickListener(17, this);
        confirmFragment = dialog;
        dialog.show(getFragmentManager(), "secondary_dialog");
    }

    /** Deletes the trash of the checked items on the work thread. */
    public void confirm() {
        final List<TrashItem> checked = getCheckedItems();
        workHandler.post(() -> {
            deletedSize = 0L;
            for (TrashItem item : checked) {
                Trash trash = item.getNode();
                if (trash == null || trash.isDeleted()) {
                    continue;
                }
                long size = trash.getSize();
                if (trash.delete(SystemUtils.appContext) || trash.isDeleted()) {
                    item.cleaned = true;
                    deletedSize += size;
                }
            }
            HwLog2.infoMessages(TAG, "confirm, deleted: ", checked.size(), ", size: ", deletedSize);
            handler.obtainMessage(MSG_DELETE_END).sendToTarget();
        });
    }

    @Override
    public void handleMessage(Message msg) {
        if (!isAdded() || adapter == null) {
            return;
        }
        switch (msg.what) {
            case MSG_DELETE_END:
                applyMode(1, items);
                items.removeIf(ItemGroup::isEmpty);
                adapter.updateData(items.size() != 1 ? 1 : 0, items);
                if (trashListener != null) {
                    trashListener.notifyDataChanged();
                }
                // fall through: the page shows the new sizes.
            case MSG_REFRESH:
                adapter.notifyDataSetChanged();
                updateDeleteButton();
                onDataChanged();
                break;
            default:
                break;
        }
    }
}
