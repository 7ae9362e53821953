/*
 * Shows the ease-clean page and starts its cleans. setupViews rebuilds the row list from the
 * host's scan handler: one group row per default factory, then the recycle items under the host's
 * root group, then hands the list to updateViews. Tapping a row opens a detail screen through
 * handleItemClick, which passes along the scan handler's id. The delete button runs cleanItems,
 * which gathers the checked trashes, drops app caches whose AppCacheGroup is also going, and
 * starts a move task. updateDeleteButton and showCleanToast treat count rows (type 32768) apart
 * from size-based rows.
 */
package app.cynerix;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.spacecleaner.recyclebin.ui.RecycleBinSubActivity;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.commonitem.OpenSecondaryParam;
import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.EaseCleanAdapter;
import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.EaseCleanTrashDetailActivity;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListTrashBaseAdapter;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.SelectListTrashBaseFragment;

import app.context2.SystemUtils;
import app.event.ScanResult2;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.cynolin.CynoLinReporter;
import app.stat.StatParams;
import trash.CommonTrashItem;
import trash.TrashItem;
import app.trash2.AppCacheGroup;
import app.trash2.AppCacheTrash;
import app.trash2.Trash;
import app.trash2.TrashGroup;
import app.trash2.TrashTypeTitles;
import app.trash.TrashCountItem;
import recyclebin.ui.RecycleTrashGroupItem;
import space.cleaner.MoveTaskUtil;
import space.clean.trash.ApkFileTrashItem;
import space.clean.trash.AppCacheTrashItem;
import space.clean.trash.AppProcessTrashItem;
import space.clean.trash.FooterStyle;
import stat.client.NorleLor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EaseCleanFragment extends SelectListTrashBaseFragment {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Root group from the host, captured in setupViews; it stays null until setupViews reaches the
     * recycle step, and while it is null recycle rows open nothing.
     */
    public TrashGroup currentRoot;
    /**
     * Emptied in onDestroyView so no entries outlive the view.
     */
    public LinkedHashMap pendingItems = new LinkedHashMap();
    /** The context and the trashes of the last clean started from this page. */
    public Context appContext;
    public List<Trash> moveItems = new ArrayList<>();

    @Override
    public List<View> createFooterViews(LayoutInflater inflater) {
        return new ArrayList<>();
    }

    @Override
    public List<View> createHeaderViews(LayoutInflater inflater) {
        return new ArrayList<>();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.pendingItems.clear();
    }

    @Override
    public void handleItemClick(TrashItem trashItem) {
        Intent intent = null;
        Activity activity = this.getActivity();
        // Without an attached activity there is nothing to build an intent against, so the tap is
        // ignored and no stat is sent.
        if(activity == null) {
            return;
        }
        ScanResult2 currentScanHandler = this.scanHandler;
        // Taps that come before setupViews has found a scan handler do nothing, and the stat is
        // skipped too.
        if(currentScanHandler != null) {
            long handlerId = currentScanHandler.handlerId;
            long trashType = trashItem.getTrashType();
            boolean equalType = false;
            if(trashType == 32768L || trashType == 1L) {
                equalType = true;
            }
            // Types 32768, 1, 2048 and 1024 all open the same detail screen, and only the scan
            // type differs: 256 for 2048 and 16 for the rest, so a 1024 row opens with scan type
            // 16.
            if(equalType || trashType == 2048L || trashType == 1024L) {
                long itemTrashType = trashItem.getTrashType();
                OpenSecondaryParam param = new OpenSecondaryParam();
                param.setScanType((itemTrashType == 2048L ? 256 : 16));
                param.setTrashType(itemTrashType);
                param.setTitleStr(TrashTypeTitles.getTypeTitle(itemTrashType));
                param.setEmptyTextID(R.string.no_file_trash_tip);
                param.setEmptyIconID(R.drawable.ic_no_crash_folder);
                intent = new Intent(activity, EaseCleanTrashDetailActivity.class);
                Bundle args = new Bundle();
                // The parameter travels nested, as a bundle under key_bundle that holds it as
                // key_param, next to the scan handler's id.
                args.putParcelable("key_param", param);
                intent.putExtra("key_bundle", args);
                intent.putExtra("handler_id", handlerId);
            }
            else if(trashType == 268435456L) {
                TrashGroup currentRoot = this.currentRoot;
                // With no root captured, no intent is built and the tap only reaches the stat
                // step.
                if(currentRoot != null) {
                    // indexOf gives the row's position among the root's children, or -1 when the
                    // node is not one of them; it is sent as sub_trash_id.
                    int nameId = currentRoot.children.indexOf(trashItem.getNode());
                    intent = new Intent(activity, RecycleBinSubActivity.class);
                    OpenSecondaryParam recycleParam = new OpenSecondaryParam();
                    recycleParam.setScanType(256);
                    recycleParam.setTrashType(268435456L);
                    Trash node = trashItem.getNode();
                    // The title is left unset when the row has no node.
                    if(node != null) {
                        recycleParam.setTitleStr(node.getName());
                    }
                    recycleParam.setEmptyTextID(R.string.no_file_trash_tip);
                    recycleParam.setEmptyIconID(R.drawable.icsvg_public_folder_bold);
                    recycleParam.setOperationResId(R.string.common_delete);
                    recycleParam.setDialogTitleId(R.plurals.space_clean_any_file_delete_title);
                    recycleParam.setAllDialogTitleId(R.string.space_clean_all_file_delete_title);
                    recycleParam.setDialogContentId(R.string.space_clean_file_delete_message);
                    recycleParam.setDialogPositiveButtonId(R.string.common_delete);
                    recycleParam.setSubTrashType(trashItem.getRecycleCategoryType());
                    Bundle recycleArgs = new Bundle();
                    recycleArgs.putParcelable("key_param", recycleParam);
                    intent.putExtra("key_bundle", recycleArgs);
                    intent.putExtra("sub_trash_id", nameId);
                    intent.putExtra("handler_id", handlerId);
                    intent.putExtra("name_id", trashItem.getName());
                }
            }
            if(intent != null) {
                // A missing target activity is only logged, and the stats below still run.
                try {
                    this.startActivity(intent);
                }
                catch(ActivityNotFoundException e) {
                    HwLog2.errorLog("EaseCleanFragment", "click item to start activity but activity not found!");
                }
            }
            // Stats are sent after the navigation attempt whether or not an intent was built. Type
            // 32768 reports the item count, and types 1 and 2048 report the total size under
            // different event ids. Other types, the recycle type included, only log.
            if(trashItem.getTrashType() == 32768L) {
                NorleLor.statEventValues(1981, StatParams.constructParams("count", String.valueOf(trashItem.getItemCount())));
            }
            else if(trashItem.getTrashType() == 1L) {
                NorleLor.statEventValues(1983, StatParams.constructParams("total_size", String.valueOf(trashItem.getTotalSize())));
            }
            else if(trashItem.getTrashType() == 2048L) {
                NorleLor.statEventValues(1985, StatParams.constructParams("total_size", String.valueOf(trashItem.getTotalSize())));
            }
            else {
                HwLog2.infoLog("EaseCleanFragment", "report stat but no match type!");
            }
        }
    }

    @Override
    public ListTrashBaseAdapter createAdapter() {
        ListTrashBaseAdapter adapter;
        Activity activity = this.getActivity();
        // The adapter needs an activity, so null is returned instead of an adapter while the
        // fragment is detached.
        if(activity == null) {
            HwLog2.errorLog("EaseCleanFragment", "get adapter but activity is null");
            adapter = null;
        }
        else {
            adapter = new EaseCleanAdapter(activity, this);
        }
        return adapter;
    }

    @Override
    public CommonTrashItem.CommonTrashItemFactory<? extends CommonTrashItem<?>> getTrashTypeFilter(long type) {
        // A fresh FileTransFunc is built for the requested type on each call.
        return new RecycleTrashGroupItem.FileTransFunc(type);
    }

    @Override
    public void reloadData() {
    }

    @Override
    public void setupViews() {
        // Rows are rebuilt from scratch on each call. If there is no host or no scan handler, the
        // method returns with the list left empty and updateViews not called.
        this.trashItems.clear();
        TrashHost trashHost = this.trashListener;
        if(trashHost == null) {
            return;
        }
        ScanResult2 hostScanHandler = trashHost.getScanHandler();
        if(hostScanHandler == null) {
            return;
        }
        // Stored so that handleItemClick can send its handlerId and cleanItems can hand it to the
        // move task.
        this.scanHandler = hostScanHandler;
        Map rootGroupMapping = hostScanHandler.getTrashGroupMap();
        ArrayList itemList = new ArrayList();
        // The group rows appear in the order of this list.
        List<CommonTrashItem.CommonTrashItemFactory> defaultGroupList = SystemUtils.listOf(new CommonTrashItem.CommonTrashItemFactory[]{AppProcessTrashItem.FACTORY, AppCacheTrashItem.FACTORY, ApkFileTrashItem.FACTORY, FooterStyle.DATA_FACTORY});
        for(CommonTrashItem.CommonTrashItemFactory factory: defaultGroupList) {
            // Each factory's getMinSize value serves both as the key into the scan's group map and
            // as the group row's type. For example, a factory returning 32768 picks map entry
            // 32768 and yields a TrashCountItem.
            TrashGroup trashGroup = (TrashGroup)rootGroupMapping.get(factory.getMinSize());
            ArrayList trashItems = new ArrayList();
            List<Trash> trashList = trashGroup == null ? null : trashGroup.getTrashList();
            if(trashList != null) {
                for(Trash trash: trashList) {
                    TrashItem trashItem = factory.apply(trash);
                    // A trash the factory rejects (null) or that is already deleted gets no row.
                    if(trashItem != null && !trash.isDeleted()) {
                        // A nested group shows as checked when at least one of its children is
                        // selected; a plain trash mirrors its own selected flag.
                        if(trash instanceof TrashGroup) {
                            trashItem.setChecked(!((TrashGroup)trash).getSelectedList().isEmpty());
                        }
                        else {
                            trashItem.setChecked(trash.isSelected());
                        }
                        trashItems.add(trashItem);
                    }
                }
            }
            long groupType = factory.getMinSize();
            app.trash.TrashGroup groupItem;
            if(groupType == 32768L) {
                groupItem = new TrashCountItem(groupType, trashItems);
            }
            else {
                groupItem = new app.trash.TrashGroup(groupType, trashItems);
            }
            // Read-only group rows are left out of the page. A factory whose group is missing from
            // the map still gets a row with no children, unless that row is read-only.
            if(groupItem.isReadOnly()) {
                continue;
            }
            itemList.add(groupItem);
        }
        // When the number of scanned groups differs from the number of rows built, both type lists
        // are logged as a warning and the page is still shown.
        if(rootGroupMapping.size() != itemList.size()) {
            StringBuilder input = new StringBuilder();
            for(Object group: rootGroupMapping.values()) {
                input.append(((TrashGroup)group).getType() + " ");
            }
            StringBuilder output = new StringBuilder();
            for(Object item: itemList) {
                output.append(((TrashItem)item).getTrashType() + " ");
            }
            HwLog2.warnLog("EaseCleanFragment", "some normal trash will not display, input: " + input + ", output: " + output);
        }
        HwLog2.infoLog("EaseCleanFragment", LogUtil.newBuilder("init data and clean size is : ").append(itemList.size()).toString());
        // Group rows go in first, and recycle rows are appended after them.
        this.trashItems.addAll(itemList);
        TrashHost host = this.trashListener;
        // Every exit from here on calls updateViews, so the group rows still show when no host,
        // helper or open parameter is found.
        if(host == null) {
            this.updateViews(this.trashItems);
            return;
        }
        TrashArguments trashArguments = host.getCleanHelper();
        if(trashArguments == null) {
            this.updateViews(this.trashItems);
            return;
        }
        OpenSecondaryParam param = trashArguments.openParam;
        if(param == null) {
            this.updateViews(this.trashItems);
            return;
        }
        long trashType = param.getTrashType();
        ArrayList commonList = new ArrayList();
        // currentRoot is kept for handleItemClick, which resolves the recycle sub-screen index
        // against it.
        TrashGroup currentRoot = this.trashListener.getTrashGroup();
        this.currentRoot = currentRoot;
        if(currentRoot != null) {
            // Only active children that are not deleted become rows. A null transform result is
            // logged and skipped, and each kept item is refreshed before it is shown.
            List trashArray = currentRoot.getActiveChildren();
            if(trashArray != null) {
                for(Object element: trashArray) {
                    Trash child = (Trash)element;
                    if(child != null) {
                        if(child.isDeleted()) {
                            continue;
                        }
                        new RecycleTrashGroupItem.FileTransFunc(trashType);
                        CommonTrashItem childItem = RecycleTrashGroupItem.FileTransFunc.transform(child);
                        if(childItem == null) {
                            HwLog2.warnLog("EaseCleanFragment", "recycle item create fail");
                        }
                        else {
                            childItem.refresh();
                            commonList.add(childItem);
                        }
                    }
                }
            }
        }
        this.trashItems.addAll(commonList);
        this.updateViews(this.trashItems);
    }

    @Override
    public void onSelectionUpdated() {
    }

    @Override
    public void setupDeleteButton() {
        super.setupDeleteButton();
        // The listener is set after super runs, so it takes the place of any click handler the
        // base method installed.
        this.deleteButton.setOnClickListener(v -> this.cleanItems());
    }

    /**
     * Cleans what is checked: the checked children of each default group (a count group counts
     * by its children too) and each checked recycle item; an app's cache goes with its data, whose
     * clear wipes it. The move reports back through cleanListener, which ends in onSizeCleaned.
     */
    public void cleanItems() {
        // moveItems is replaced on each call, so it holds only this clean's trashes. For example,
        // checked trashes [AppCacheGroup a, AppCacheTrash a, AppCacheTrash b] leave [AppCacheGroup
        // a, AppCacheTrash b].
        this.moveItems = collectTrashes(checkedItems());
        this.moveItems.removeAll(sharedCaches(this.moveItems));
        // With nothing left to move, no data-changed notice, message or move task is sent.
        if (this.moveItems.isEmpty()) {
            HwLog2.infoLog("EaseCleanFragment", "clean items, but nothing is checked");
            return;
        }
        this.appContext = SystemUtils.appContext;
        this.trashListener.notifyDataChanged();
        sendMessage(4, null);
        // The scan handler passed is the one setupViews stored, which is null if setupViews found
        // none.
        MoveTaskUtil.start(this.moveItems, this.cleanListener, this.scanHandler);
    }

    /** The checked children of each default group and each checked recycle item. */
    private java.util.LinkedList checkedItems() {
        java.util.LinkedList checkedItems = new java.util.LinkedList();
        for (TrashItem item : this.trashItems) {
            // A group row contributes only its checked children and never itself, so a checked
            // group with no checked children adds nothing. Other rows add themselves when checked.
            if (item instanceof app.trash.TrashGroup) {
                for (TrashItem child : ((app.trash.TrashGroup) item).children) {
                    if (child.isChecked()) {
                        checkedItems.add(child);
                    }
                }
            } else if (item.isChecked()) {
                checkedItems.add(item);
            }
        }
        return checkedItems;
    }

    /** The apps' caches among the trashes whose apps' data goes too, which the data clear wipes. */
    private static List<Trash> sharedCaches(List<Trash> trashes) {
        // The first pass collects the package of each AppCacheGroup, and the second picks each
        // AppCacheTrash of one of those packages. For example, [AppCacheGroup a, AppCacheTrash a,
        // AppCacheTrash b] gives [AppCacheTrash a], and a list with no AppCacheGroup gives an
        // empty list.
        Set<String> cleared = new HashSet<>();
        for (Trash trash : trashes) {
            if (trash instanceof AppCacheGroup) {
                cleared.add(((AppCacheGroup) trash).getPackageName());
            }
        }
        List<Trash> caches = new ArrayList<>();
        for (Trash trash : trashes) {
            if (trash instanceof AppCacheTrash && cleared.contains(((AppCacheTrash) trash).getPackageName())) {
                caches.add(trash);
            }
        }
        return caches;
    }

    @Override
    public void showCleanToast(long cleanedSize, ArrayList cleanedItems, boolean allFinish) {
        boolean countClean = false;
        // countClean ends true only when every cleaned item has type 32768, which includes an
        // empty list. The first item of another type stops the scan with it false.
        Iterator iterator = cleanedItems.iterator();
        while(true) {
            if(iterator.hasNext()) {
                Object item = iterator.next();
                if(((TrashItem)item).getTrashType() != 32768L) {
                    break;
                }
            }
            else {
                countClean = true;
                break;
            }
        }
        // Mixed or size-based cleans get the base toast plus the report, while count-only cleans
        // get just the report and no toast.
        if(!countClean) {
            super.showCleanToast(cleanedSize, cleanedItems, allFinish);
            CynoLinReporter.reportCleanResult(cleanedSize, allFinish);
            return;
        }
        CynoLinReporter.reportCleanResult(cleanedSize, allFinish);
    }

    @Override
    public void updateDeleteButton(int checkedCount, long checkedSize) {
        // an app's cache that both its row and its data's row count goes once, with the data; one
        // already cleaned, which the selection leaves out, is not taken off again
        List<Trash> checked = collectTrashes(checkedItems());
        checked.removeIf(Trash::isDeleted);
        // For example, a checked size of 300 that includes a shared cache of 100 is passed on as
        // 200.
        for (Trash cache : sharedCaches(checked)) {
            checkedSize -= cache.getSize();
        }
        // The delete button is enabled here only when nothing but count items is selected.
        boolean deleteEnable = false;
        boolean onlyCountChecked = true;
        Iterator iterator = this.trashItems.iterator();
        while(iterator.hasNext()) {
            TrashItem item = (TrashItem)iterator.next();
            // A checked row of another type ends the scan at once, which leads to the base button.
            if(item.isChecked() && item.getTrashType() != 32768L) {
                onlyCountChecked = false;
                break;
            }
            // Rows with no checked children are passed over. A count row with some sets
            // deleteEnable, and any other row with checked children ends the scan.
            if(item.getCheckedCount() == 0) {
                continue;
            }
            if(item.getTrashType() == 32768L) {
                deleteEnable = true;
                continue;
            }
            onlyCountChecked = false;
            break;
        }
        // The base button, with the adjusted size, is used unless at least one count row has
        // checked children and no other row is checked or has checked children. For example, a
        // count row with 3 checked children and nothing else gives the plain delete label,
        // enabled.
        if(!onlyCountChecked || !deleteEnable) {
            super.updateDeleteButton(checkedCount, checkedSize);
            return;
        }
        // The count-only button shows the plain delete label without any size.
        this.deleteButton.setText(this.getString(R.string.common_delete));
        this.deleteButton.setEnabled(true);
    }
}
