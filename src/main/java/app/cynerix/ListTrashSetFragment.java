package app.cynerix;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.hihonor.harassmentinterception.ui.DialogClickListener;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.commonitem.OpenSecondaryParam;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import app.cleanup.FileUtil;
import app.context2.SystemUtils;
import app.expandlist.BaseTrashListAdapter;
import app.log.HwLog2;
import app.trash2.Trash;
import common.handler.SafeHandler;
import evmelix.ListTracker;
import evmelix.SelectListFragment;
import secondary.SecondaryConfirmDialog;
import space.cleaner.SpaceConst;
import trash.CommonTrashItem;
import trash.TrashItem;
import trash.dialog.TrashDetailDialog;

/**
 * Checkable list of the trash of one type, taken from the host activity's scan. The delete button
 * asks for confirmation (SecondaryConfirmDialog; its DialogClickListener action 15 calls updateList
 * with the checked nodes); the nodes are deleted on the work thread and the list is refreshed
 * when that ends. uiHandler messages: 3 shows the detail of a clicked item, 5 ends a delete.
 */
public class ListTrashSetFragment extends SelectListFragment<TrashItem> implements SafeHandler.MessageCallback {
    private static final String TAG = "ListTrashSetFragment";
    private static final int MSG_SHOW_DETAIL = 3;
    private static final int MSG_DELETE_END = 5;

    /**
     * Types whose items open their detail (the types TrashDetailDialog describes) on a click; the
     * items of other types toggle their check state.
     */
    public static final Set<Long> CLICKABLE_TRASH_TYPES = new HashSet<>(Arrays.asList(4L, 16L, 8192L, 16384L,
            8388608L, 16777216L, 33554432L, 67108864L, 268435456L));

    public Activity activity;
    public TrashHost trashListener;
    public ListTracker tracker;
    public HwButton actionButton;
    public TextView summaryView;
    public CompoundButton selectAllCheckBox;
    public long selectedSize;
    public long totalSize;
    public int deletedCount;
    public long deletedSize;
    public final ArrayList<TrashItem> trashItems = new ArrayList<>();
    public final SafeHandler uiHandler = new SafeHandler(this);
    public final Handler workHandler = new Handler(SpaceConst.getHandlerThread().getLooper());

    /** The nodes of the pending delete and whether they are regular (scan type 256) trash. */
    private List<Trash> pendingTrashes = new ArrayList<>();
    private boolean pendingRegular;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = getActivity();
        if (this.activity instanceof TrashHost) {
            this.trashListener = (TrashHost) this.activity;
        } else {
            HwLog2.errorLog(TAG, "onAttach, the activity is not a TrashHost");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_trash_set_fragment, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        actionButton = rootView.findViewById(R.id.delete);
        summaryView = rootView.findViewById(R.id.summary);
        selectAllCheckBox = rootView.findViewById(R.id.select_all);
        actionButton.setOnClickListener(new ClickActionListener(this, 2));
        selectAllCheckBox.setOnClickListener(new ClickActionListener(this, 1));
        OpenSecondaryParam param = getOpenParam();
        if (param != null) {
            if (activity != null) {
                activity.setTitle(param.getTitleStr());
            }
            emptyTextRes = param.getEmptyTextID();
            emptyImageRes = param.getEmptyIconID();
            tracker = ListTracker.create(param, "list");
        }
        setAdapter(new BaseTrashListAdapter(activity, new ClickActionListener(this, 0)));
        initData();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The items come from the host's scan (initData), not from a loader.
        return null;
    }

    public final OpenSecondaryParam getOpenParam() {
        TrashArguments arguments = trashListener == null ? null : trashListener.getCleanHelper();
        return arguments == null ? null : arguments.openParam;
    }

    /** Builds the items of the page's type from the host's trash, leaving out deleted trash. */
    public void initData() {
        List<Trash> source = trashListener == null ? null : trashListener.getTrashItems();
        OpenSecondaryParam param = getOpenParam();
        if (source == null || param == null) {
            HwLog2.warnLog(TAG, "initData, no trash or no param");
            return;
        }
        CommonTrashItem.CommonTrashItemFactory factory = TrashItemFactory.getCleanItem(param.getTrashType());
        trashItems.clear();
        for (Trash trash : source) {
            if (trash.isDeleted()) {
                continue;
            }
            CommonTrashItem item = factory.apply(trash);
            if (item != null) {
                bindCheckBox(trashItems.size(), trash, item);
                trashItems.add(item);
            }
        }
        updateItems(trashItems);
    }

    /** Sets the check of a new row from its trash; the rows keep the factory's check by default. */
    public void bindCheckBox(int position, Trash item, CommonTrashItem holder) {
    }

    /** Shows items, each refreshed, with their total size in the summary. */
    public void updateItems(List<TrashItem> items) {
        long total = 0L;
        for (TrashItem item : items) {
            item.refresh();
            total += item.getTotalSize();
        }
        updateTotalSize(total);
        showResults(new ArrayList<>(items));
    }

    public void updateTotalSize(long total) {
        this.totalSize = total;
        if (summaryView != null) {
            summaryView.setText(getSummaryText());
        }
    }

    public String getSummaryText() {
        return FileUtil.formatFileSize(totalSize);
    }

    public String getDefaultDeleteText() {
        return getOperationText(0L);
    }

    public String getDeleteText(int count, long size) {
        return count == 0 ? getDefaultDeleteText() : getOperationText(size);
    }

    /** The page's operation (its param's operationResId, Delete by default) with the size it frees. */
    private String getOperationText(long size) {
        OpenSecondaryParam param = getOpenParam();
        int operation = param == null || param.getOperationResId() == 0 ? R.string.common_delete : param.getOperationResId();
        return getString(R.string.operation_select, getString(operation), FileUtil.formatFileSize(size));
    }

    /** Refreshes every item and drops those cleaned or left empty. */
    public void refreshItems() {
        Iterator<TrashItem> iterator = trashItems.iterator();
        while (iterator.hasNext()) {
            TrashItem item = iterator.next();
            item.refresh();
            if (item.cleaned || item.getTotalSize() <= 0L) {
                iterator.remove();
            }
        }
        updateItems(trashItems);
    }

    public final void refreshSelection() {
        updateCheckState();
    }

    public final LinkedList<TrashItem> getSelectedTrashes() {
        return new LinkedList<>(getCheckedItems());
    }

    /** The permission a delete needs on shared storage. */
    public String getPermission() {
        return Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }

    /** The delete button: asks for the storage permission if needed, then for confirmation. */
    public void onOperationClick() {
        if (activity == null || checkedCount == 0) {
            return;
        }
        if (activity.checkSelfPermission(getPermission()) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions((String[]) new StringArraySupplier(this, 0).invoke(), 0);
            return;
        }
        SecondaryConfirmDialog dialog = new SecondaryConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("arg_sec_data", getOpenParam());
        bundle.putInt("arg_sec_select_data", checkedCount);
        bundle.putBoolean("arg_sec_all_select", allChecked);
        dialog.setArguments(bundle);
        dialog.clickListener = new DialogClickListener(15, this);
        dialog.show(getFragmentManager(), "secondary_dialog");
    }

    /** Deletes nodes on the work thread; the list is refreshed when the delete ends. */
    public void updateList(List<Trash> nodes, boolean regular) {
        pendingTrashes = nodes;
        pendingRegular = regular;
        deletedCount = 0;
        deletedSize = 0L;
        workHandler.post(() -> {
            deleteFiles();
            uiHandler.obtainMessage(MSG_DELETE_END).sendToTarget();
        });
    }

    /** Deletes the pending nodes; runs on the work thread. */
    public void deleteFiles() {
        deleteTrash(pendingTrashes, pendingRegular);
    }

    /** Deletes each node not yet deleted and counts what went. */
    public void deleteTrash(List nodes, boolean regular) {
        if (nodes == null) {
            return;
        }
        HwLog2.infoMessages(TAG, "deleteTrash, count: ", nodes.size(), ", regular: ", regular);
        for (Object element : nodes) {
            Trash trash = (Trash) element;
            if (trash.isDeleted()) {
                continue;
            }
            long size = trash.getSize();
            if (trash.delete(SystemUtils.appContext) || trash.isDeleted()) {
                deletedCount++;
                deletedSize += size;
            }
        }
    }

    /** Drops what the page keeps for its views; nothing by default. */
    public void clearViewCache() {
    }

    @Override
    public void handleMessage(Message msg) {
        if (!isAdded()) {
            return;
        }
        switch (msg.what) {
            case MSG_SHOW_DETAIL:
                if (msg.obj instanceof TrashItem) {
                    TrashDetailDialog dialog = new TrashDetailDialog();
                    dialog.trashItem = (TrashItem) msg.obj;
                    dialog.show(getFragmentManager(), "TrashDetailDialog");
                }
                break;
            case MSG_DELETE_END:
                refreshItems();
                if (tracker != null) {
                    tracker.onCleaned(FileUtil.formatFileSize(deletedSize));
                }
                if (trashListener != null) {
                    trashListener.notifyDataChanged();
                }
                break;
            default:
                break;
        }
    }
}
