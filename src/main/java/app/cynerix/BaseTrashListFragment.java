package app.cynerix;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.cleanup.FileUtil;
import app.cleanup.MimeTypeHelper;
import app.context2.SystemUtils;
import app.expandlist.EvmeLixExpandAdapter;
import app.log.HwLog2;
import app.trash2.Trash;
import app.trash2.TrashTypeTitles;
import common.handler.SafeHandler;
import space.cleaner.SpaceConst;
import trash.ExpandItemGroup;
import trash.ItemGroup;
import trash.TrashConvertor;
import trash.TrashItem;

/**
 * Base of the expandable trash list pages of the host's scan: the subclass builds the adapter
 * (createAdapter), which gets the page's listeners (checkListener toggles a row, actionClickListener
 * a group, itemClickListener opens a row's file). The action button asks to confirm the clean of
 * the checked rows (getTrashList); loadTrashData runs on the confirm (it may send message 1), then
 * the checked trash is deleted on the work thread. handler messages: 1 a clean starts, 2 a clean
 * ends, 3 the checks changed, 9 the page is built again (requestRefresh).
 */
public abstract class BaseTrashListFragment extends Fragment implements SafeHandler.MessageCallback {
    private static final String TAG = "BaseTrashListFragment";
    private static final int MSG_CLEAN_START = 1;
    private static final int MSG_CLEAN_END = 2;
    private static final int MSG_CHECK_CHANGED = 3;
    private static final int MSG_REFRESH = 9;

    public TrashHost trashHost;
    public View rootView;
    public ExpandableListView listView;
    public HwButton actionButton;
    public EvmeLixExpandAdapter expandAdapter;
    /** Whether every row is checked. */
    public boolean checked;
    public long checkSize;
    public long cleanedSize;
    public final SafeHandler handler = new SafeHandler(this);
    public final Handler workHandler = new Handler(SpaceConst.getHandlerThread().getLooper());

    public final View.OnClickListener checkListener = view -> toggle(view.getTag());
    public final View.OnClickListener actionClickListener = view -> toggle(view.getTag());
    public final View.OnClickListener itemClickListener = view -> openItem(view.getTag(R.id.convertview_tag_item));

    public abstract EvmeLixExpandAdapter createAdapter();

    /** Runs when a clean of the checked rows is confirmed, before the trash is deleted. */
    public abstract void loadTrashData();

    /** Called after each change of the rows or their checks. */
    public abstract void onDataChanged();

    /** Called when the page is built again. */
    public abstract void onReset();

    /** Reports the apps with the most trash; runs once the page is shown. */
    public abstract void reportTopTrashApps();

    /** The text of the clean confirmation for the checked size. */
    public String getConfirmText(long size) {
        return getString(R.string.delete_select, FileUtil.formatFileSize(size));
    }

    /** Hands the groups of the host's trash to the adapter. */
    public void initAdapter() {
        List<Trash> trashes = trashHost == null ? null : trashHost.getTrashItems();
        if (trashes == null || expandAdapter == null) {
            HwLog2.warnLog(TAG, "init adapter, no trash or no adapter");
            return;
        }
        // One group a trash type, in the order the types first appear.
        LinkedHashMap<Long, List<TrashItem>> itemsByType = new LinkedHashMap<>();
        for (Trash trash : trashes) {
            if (trash.isDeleted()) {
                continue;
            }
            TrashItem item = TrashItemFactory.getCleanItem(trash.getType()).apply(trash);
            if (item != null) {
                itemsByType.computeIfAbsent(trash.getType(), type -> new ArrayList<>()).add(item);
            }
        }
        ArrayList<ItemGroup> groups = new ArrayList<>();
        for (Map.Entry<Long, List<TrashItem>> entry : itemsByType.entrySet()) {
            groups.add(new ExpandItemGroup(entry.getKey(), TrashTypeTitles.getTypeTitle(entry.getKey()), entry.getValue()));
        }
        expandAdapter.updateData(groups.size() != 1 ? 1 : 0, groups);
    }

    public void requestRefresh() {
        handler.obtainMessage(MSG_REFRESH).sendToTarget();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = getActivity();
        if (activity instanceof TrashHost) {
            trashHost = (TrashHost) activity;
        } else {
            HwLog2.errorLog(TAG, "onAttach, the activity is not a TrashHost");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.space_clean_expand_list_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The page is titled with its param's title, as the plain-list pages are.
        TrashArguments arguments = trashHost == null ? null : trashHost.getCleanHelper();
        if (arguments != null && arguments.openParam != null) {
            getActivity().setTitle(arguments.openParam.getTitleStr());
        }
        listView = view.findViewById(R.id.expand_list);
        actionButton = view.findViewById(R.id.delete);
        actionButton.setOnClickListener(v -> onActionClick());
        expandAdapter = createAdapter();
        if (expandAdapter == null) {
            HwLog2.errorLog(TAG, "no adapter");
            return;
        }
        expandAdapter.listView = listView;
        listView.setAdapter(expandAdapter);
        initAdapter();
        updateCheckState();
        reportTopTrashApps();
    }

    /** The checked rows, without the group rows. */
    public ArrayList<TrashItem> getTrashList() {
        ArrayList<TrashItem> checkedItems = new ArrayList<>();
        if (expandAdapter == null) {
            return checkedItems;
        }
        for (ItemGroup group : expandAdapter.groups) {
            for (TrashItem item : group) {
                if (item.isChecked() && !(item instanceof ItemGroup)) {
                    checkedItems.add(item);
                }
            }
        }
        return checkedItems;
    }

    public void updateCheckState() {
        int count = 0;
        int checkedCount = 0;
        checkSize = 0L;
        if (expandAdapter != null) {
            for (ItemGroup group : expandAdapter.groups) {
                for (TrashItem item : group) {
                    if (item instanceof ItemGroup) {
                        continue;
                    }
                    count++;
                    if (item.isChecked()) {
                        checkedCount++;
                        checkSize += item.getTotalSize();
                    }
                }
            }
        }
        checked = count > 0 && count == checkedCount;
        actionButton.setText(getString(R.string.delete_select, FileUtil.formatFileSize(checkSize)));
        actionButton.setEnabled(checkedCount > 0);
    }

    private void toggle(Object tag) {
        if (!(tag instanceof TrashItem)) {
            HwLog2.warnLog(TAG, "toggle, the tag is not a trash item");
            return;
        }
        ((TrashItem) tag).toggle();
        handler.obtainMessage(MSG_CHECK_CHANGED).sendToTarget();
    }

    private void openItem(Object tag) {
        Activity activity = getActivity();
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

    /** The action button: asks to confirm, then cleans the checked rows. */
    public void onActionClick() {
        final ArrayList<Trash> nodes = TrashConvertor.toNodes(getTrashList());
        if (nodes.isEmpty() || getActivity() == null) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(getConfirmText(checkSize))
                .setPositiveButton(R.string.common_delete, (dialog, which) -> cleanTrashes(nodes))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void cleanTrashes(List<Trash> nodes) {
        loadTrashData();
        workHandler.post(() -> {
            cleanedSize = 0L;
            for (Trash trash : nodes) {
                if (trash.isDeleted()) {
                    continue;
                }
                long size = trash.getSize();
                if (trash.delete(SystemUtils.appContext) || trash.isDeleted()) {
                    cleanedSize += size;
                }
            }
            HwLog2.infoMessages(TAG, "clean, count: ", nodes.size(), ", size: ", cleanedSize);
            handler.obtainMessage(MSG_CLEAN_END).sendToTarget();
        });
    }

    @Override
    public void handleMessage(Message msg) {
        if (!isAdded() || expandAdapter == null) {
            return;
        }
        switch (msg.what) {
            case MSG_CLEAN_START:
                actionButton.setEnabled(false);
                break;
            case MSG_CLEAN_END:
                if (trashHost != null) {
                    trashHost.notifyDataChanged();
                }
                initAdapter();
                updateCheckState();
                onDataChanged();
                break;
            case MSG_CHECK_CHANGED:
                expandAdapter.notifyDataSetChanged();
                updateCheckState();
                onDataChanged();
                break;
            case MSG_REFRESH:
                onReset();
                initAdapter();
                updateCheckState();
                break;
            default:
                break;
        }
    }
}
