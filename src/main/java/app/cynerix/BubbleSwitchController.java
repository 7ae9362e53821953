package app.cynerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.ui.grid.BaseExpandGridAdapter;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.List;
import java.util.Optional;

import app.cache.DispatchRunnable;
import app.cleanup.FileUtil;
import app.context2.SystemUtils;
import app.log.HwLog2;
import app.trash2.Trash;
import common.handler.SafeHandler;
import space.cleaner.SpaceConst;
import trash.ItemGroup;
import trash.TrashItem;
import view.listener.OnValueChangeListener;

/**
 * Base of the grid pages of one trash type, taken from the host activity's scan: the items in
 * groups, a select-all check (switchView) and a delete button. The subclass builds the adapter
 * (createViewHolder) and the groups (createDataList) in initView. The adapter reports each change
 * of the selection to itemCallback, which keeps the sizes and the select-all state and posts
 * DispatchRunnable task 4: it shows the state on switchView and sends handler message 4, which
 * shows the selected size. Message 5 ends a delete.
 */
public abstract class BubbleSwitchController extends Fragment implements SafeHandler.MessageCallback {
    private static final String TAG = "BubbleSwitchController";
    private static final int MSG_UPDATE_SELECTION = 4;
    private static final int MSG_DELETE_END = 5;
    private static final int SPAN_COUNT = 4;

    public Activity hostActivity;
    public TrashHost trashListener;
    public final SafeHandler handler = new SafeHandler(this);
    public final Handler workHandler = new Handler(SpaceConst.getHandlerThread().getLooper());
    public BaseExpandGridAdapter adapter;
    public HwRecyclerView gridView;
    public HwCheckBox switchView;
    public HwButton deleteButton;
    public TextView sizeView;
    public View emptyView;
    /** Whether every item is checked, as the adapter last reported it. */
    public boolean switchState;
    public long selectedSize;
    public long totalSize;
    public int checkedCount;
    public long deletedSize;

    public final ItemCallback itemCallback = new ItemCallback() {
        @Override
        public void onValueChanged(long newValue, long oldValue, boolean isReset, int index) {
            selectedSize = newValue;
            totalSize = oldValue;
            checkedCount = index;
            switchState = isReset && index > 0;
            handler.post(new DispatchRunnable(4, BubbleSwitchController.this));
        }
    };

    /** The adapter built for one view type and trash type; empty when the type is not this page's. */
    public abstract Optional createViewHolder(int viewType, long trashType);

    /** The groups of the item at index of the host's trash, for the given trash type. */
    public abstract List createDataList(long trashType, int index);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = getActivity();
        if (hostActivity instanceof TrashHost) {
            trashListener = (TrashHost) hostActivity;
        } else {
            HwLog2.errorLog(TAG, "onAttach, the activity is not a TrashHost");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.photo_base_grid_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridView = view.findViewById(R.id.grid_view);
        switchView = view.findViewById(R.id.header_view_select_all);
        deleteButton = view.findViewById(R.id.delete);
        sizeView = view.findViewById(R.id.size);
        emptyView = ((ViewStub) view.findViewById(R.id.empty_view_stub)).inflate();
        emptyView.setVisibility(View.GONE);
        switchView.setOnClickListener(v -> setAllChecked(switchView.isChecked()));
        deleteButton.setOnClickListener(v -> onDeleteClick());
        deleteButton.setEnabled(false);
    }

    /** Builds the adapter and the groups of the page's trash type and shows them. */
    public void initView() {
        TrashArguments arguments = trashListener == null ? null : trashListener.getCleanHelper();
        if (arguments == null || arguments.openParam == null) {
            HwLog2.errorLog(TAG, "initView, no trash arguments");
            return;
        }
        long trashType = arguments.openParam.getTrashType();
        if (hostActivity != null) {
            hostActivity.setTitle(arguments.openParam.getTitleStr());
        }
        Optional built = createViewHolder(0, trashType);
        if (!built.isPresent()) {
            return;
        }
        adapter = (BaseExpandGridAdapter) built.get();
        gridView.setLayoutManager(new GridLayoutManager(hostActivity, SPAN_COUNT));
        adapter.attachRecyclerView(gridView);
        gridView.setAdapter(adapter);
        adapter.updateGroups((List<ItemGroup>) createDataList(trashType, arguments.index));
        keepCheckStatus();
        adapter.updateSummary();
    }

    /** Starts the page with nothing checked; a page that keeps the scan's check states overrides it. */
    public void keepCheckStatus() {
        if (adapter != null) {
            adapter.setAllChecked(false);
        }
    }

    public final void setAllChecked(boolean checked) {
        if (adapter == null) {
            return;
        }
        adapter.setAllChecked(checked);
        adapter.notifyDataSetChanged();
        adapter.updateSummary();
    }

    /** Asks for confirmation, then deletes the checked items on the work thread. */
    public void onDeleteClick() {
        if (adapter == null || hostActivity == null || checkedCount == 0) {
            return;
        }
        final List<TrashItem> checkedItems = adapter.getCheckedItems();
        new AlertDialog.Builder(hostActivity)
                .setMessage(getString(R.string.delete_select, FileUtil.formatFileSize(selectedSize)))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> workHandler.post(() -> {
                    deleteItems(checkedItems);
                    handler.obtainMessage(MSG_DELETE_END).sendToTarget();
                }))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Deletes the trash of each item and marks the item cleaned; runs on the work thread. */
    public void deleteItems(List<TrashItem> items) {
        deletedSize = 0L;
        for (TrashItem item : items) {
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
        HwLog2.infoMessages(TAG, "deleteItems, count: ", items.size(), ", size: ", deletedSize);
    }

    @Override
    public void handleMessage(Message msg) {
        if (!isAdded()) {
            return;
        }
        switch (msg.what) {
            case MSG_UPDATE_SELECTION:
                sizeView.setText(FileUtil.formatFileSize(totalSize));
                deleteButton.setText(getString(R.string.delete_select, FileUtil.formatFileSize(selectedSize)));
                deleteButton.setEnabled(checkedCount > 0);
                emptyView.setVisibility(totalSize == 0L ? View.VISIBLE : View.GONE);
                break;
            case MSG_DELETE_END:
                if (adapter != null) {
                    for (ItemGroup group : (List<ItemGroup>) adapter.getDataList()) {
                        group.getChildren().removeIf(item -> item.cleaned);
                    }
                    adapter.removeEmptyGroups();
                    adapter.updateGroups((List<ItemGroup>) adapter.getDataList());
                }
                if (trashListener != null) {
                    trashListener.notifyDataChanged();
                }
                break;
            default:
                break;
        }
    }

    /** Told by the grid adapter of each change of the selected and total sizes. */
    public interface ItemCallback extends OnValueChangeListener {
    }
}
