/*
 * Backs a trash detail list whose behaviour depends on the open parameter, which most methods read
 * through trashListener's clean helper. initData builds rows from the host's trash list with the
 * factory for that parameter's trash type, and refreshItems drops cleaned or emptied rows.
 * deleteFiles collects the selected trashes from the host's scan handler, passes them to
 * deleteTrash, then sends a stat. When the trash type is 32768, the summary, the delete texts and
 * the total size switch from sizes to item counts.
 */
package app.cynerix;

import android.content.Context;
import android.content.res.Resources;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.commonitem.OpenSecondaryParam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import app.context2.SystemUtils;
import app.event.ScanResult2;
import app.log.HwLog2;
import app.stat.StatParams;
import space.clean.trash.FooterStyle;
import trash.CommonTrashItem;
import trash.TrashItem;
import app.trash2.Trash;
import app.trash2.TrashGroup;
import stat.client.NorleLor;

public final class EaseCleanTrashDetailFragment extends ListTrashSetFragment {
    public static final int DEFAULT_COUNT = 0;
    /**
     * Cleared by clearViewCache, which onDestroyView calls.
     */
    public LinkedHashMap selectedItems = new LinkedHashMap();

    public EaseCleanTrashDetailFragment() {
        super();
    }

    @Override
    public void clearViewCache() {
        this.selectedItems.clear();
    }

    @Override
    public void deleteFiles() {
        HwLog2.infoLog("EaseCleanTrashDetailFragment", "start to delete files");
        long trashType;
        TrashHost trashHost = this.trashListener;
        // A missing host, clean helper, open parameter or scan handler ends the call with nothing
        // deleted and no stat sent.
        if(trashHost == null) {
            return;
        }
        TrashArguments trashArguments = trashHost.getCleanHelper();
        if(trashArguments == null) {
            return;
        }
        OpenSecondaryParam param = trashArguments.openParam;
        if(param == null) {
            return;
        }
        trashType = param.getTrashType();
        ScanResult2 scanHandler = null;
        TrashHost scanTypeHost = this.trashListener;
        if(scanTypeHost == null) {
            return;
        }
        TrashArguments scanTypeArguments = scanTypeHost.getCleanHelper();
        if(scanTypeArguments == null) {
            return;
        }
        OpenSecondaryParam scanTypeParam = scanTypeArguments.openParam;
        if(scanTypeParam == null) {
            return;
        }
        int scanType = scanTypeParam.getScanType();
        TrashHost scanHost = this.trashListener;
        if(scanHost != null) {
            scanHandler = scanHost.getScanHandler();
        }
        if(scanHandler == null) {
            return;
        }
        List selectedItems = null;
        // Scan type 256, which the ease-clean page sets for type 2048, takes the selection from
        // the group map entry for the type and flattens it: a selected group adds its active
        // children, and a plain trash adds itself. trashType then becomes 16384, so the stat below
        // uses event 1986.
        if(scanType == 256) {
            TrashGroup normalTrashGroup = scanHandler.getTrashGroupMap().get(trashType);
            if(normalTrashGroup != null) {
                List allNormalGroups = normalTrashGroup.getSelectedList();
                trashType = 16384L;
                ArrayList unclenedList = new ArrayList();
                selectedItems = unclenedList;
                for(Object element: allNormalGroups) {
                    Trash trash = (Trash)element;
                    if(trash instanceof TrashGroup) {
                        List subTrashes = ((TrashGroup)trash).getActiveChildren();
                        unclenedList.addAll(subTrashes);
                    }
                    else {
                        unclenedList.add(trash);
                    }
                }
            }
        }
        else {
            // Other scan types take the scan handler's group for the type and use its selected
            // list as is.
            TrashGroup trashGroup = scanHandler.getTrashGroup(trashType);
            if(trashGroup != null) {
                selectedItems = trashGroup.getSelectedList();
            }
        }
        if(selectedItems != null) {
            HwLog2.infoMessages("EaseCleanTrashDetailFragment", "start to delete files and its selected count:", selectedItems.size());
            // deleteTrash is told whether the list came from the flattened scan-type-256 path.
            boolean regularTrash = scanType == 256;
            this.deleteTrash(selectedItems, regularTrash);
        }
        // The stat is sent even when no selection was found, and it reads deletedCount,
        // deletedSize and allChecked as they stand at that point. Types other than 32768, 1 and
        // the rewritten 16384 only log.
        if(trashType == 32768L) {
            NorleLor.statEventValues(1982, StatParams.constructParams("count", String.valueOf(this.deletedCount), "checked", String.valueOf(this.allChecked)));
            return;
        }
        if(trashType == 1L) {
            NorleLor.statEventValues(1984, StatParams.constructParams("cleaned_size", String.valueOf(this.deletedSize), "checked", String.valueOf(this.allChecked)));
            return;
        }
        if(trashType == 16384L) {
            NorleLor.statEventValues(1986, StatParams.constructParams("cleaned_size", String.valueOf(this.deletedSize), "checked", String.valueOf(this.allChecked)));
            return;
        }
        HwLog2.infoLog("EaseCleanTrashDetailFragment", "start to stat deleted file but no type matched.");
    }

    @Override
    public String getSummaryText() {
        TrashHost trashHost = this.trashListener;
        OpenSecondaryParam param = null;
        TrashArguments trashArguments = trashHost == null ? null : trashHost.getCleanHelper();
        if(trashArguments != null) {
            param = trashArguments.openParam;
        }
        // A count-type screen shows the row count through the plural string, so 3 rows give the
        // quantity string for 3; other types use the base summary.
        return param == null || param.getTrashType() != 32768L ? super.getSummaryText() : SystemUtils.appContext.getResources().getQuantityString(R.plurals.evmelix_items, this.trashItems.size(), this.trashItems.size());
    }

    @Override
    public String getDefaultDeleteText() {
        TrashHost trashHost = this.trashListener;
        OpenSecondaryParam param = null;
        TrashArguments trashArguments = trashHost == null ? null : trashHost.getCleanHelper();
        if(trashArguments != null) {
            param = trashArguments.openParam;
        }
        if(param == null || param.getTrashType() != 32768L) {
            return super.getDefaultDeleteText();
        }
        Context context = this.getActivity();
        Resources resources = context == null ? null : context.getResources();
        // The default text is the delete label for a quantity of 0, and both lookups yield null
        // while the fragment has no activity.
        String countString = resources == null ? null : resources.getQuantityString(R.plurals.evmelix_items, 0, 0);
        Context activity = this.getActivity();
        return activity == null ? null : activity.getString(R.string.delete_select, new Object[]{countString});
    }

    @Override
    public void initData() {
        TrashHost trashHost = this.trashListener;
        List source = trashHost == null ? null : trashHost.getTrashItems();
        if(source == null) {
            return;
        }
        ArrayList items = new ArrayList();
        TrashHost host = this.trashListener;
        if(host == null) {
            return;
        }
        TrashArguments trashArguments = host.getCleanHelper();
        if(trashArguments == null) {
            return;
        }
        OpenSecondaryParam param = trashArguments.openParam;
        if(param == null) {
            return;
        }
        // Items come from the host's list through the factory for this screen's type (the apps'
        // data: the apps with data to clear, by the data a clear frees). Deleted and rejected
        // entries are skipped.
        CommonTrashItem.CommonTrashItemFactory factory = param.getTrashType() == 2048L ? FooterStyle.DATA_FACTORY
                : TrashItemFactory.getCleanItem(param.getTrashType());
        for(Object element: source) {
            Trash trash = (Trash)element;
            if(trash.isDeleted()) {
                continue;
            }
            CommonTrashItem trashItem = factory.apply(trash);
            if(trashItem == null) {
                continue;
            }
            items.add(trashItem);
        }

        // The list is swapped only after all rows are built, so an early return leaves the
        // previous rows in place.
        this.trashItems.clear();
        this.trashItems.addAll(items);
        this.updateItems(this.trashItems);
    }

    @Override
    public void updateTotalSize(long totalCount) {
        TrashHost trashHost = this.trashListener;
        OpenSecondaryParam param = null;
        TrashArguments trashArguments = trashHost == null ? null : trashHost.getCleanHelper();
        if(trashArguments != null) {
            param = trashArguments.openParam;
        }
        // A count-type screen skips the total-size update entirely.
        if(param == null || param.getTrashType() != 32768L) {
            super.updateTotalSize(totalCount);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clearViewCache runs after the base teardown.
        this.clearViewCache();
    }

    @Override
    public void refreshItems() {
        Iterator iterator = this.trashItems.iterator();
        while(iterator.hasNext()) {
            Object element = iterator.next();
            ((TrashItem)element).refresh();
            // A row stays only if it is not cleaned and is either a count row or still has size.
            // For example, an uncleaned type-1 row whose size refreshed to 0 is removed, while an
            // uncleaned count row of size 0 stays.
            if(!(!((TrashItem)element).cleaned && (((TrashItem)element).getTrashType() == 32768L || ((TrashItem)element).getTotalSize() > 0L))) {
                iterator.remove();
            }
        }

        this.updateItems(this.trashItems);
    }

    @Override
    public String getDeleteText(int count, long size) {
        TrashHost trashHost = this.trashListener;
        OpenSecondaryParam param = null;
        TrashArguments trashArguments = trashHost == null ? null : trashHost.getCleanHelper();
        if(trashArguments != null) {
            param = trashArguments.openParam;
        }
        if(param == null || param.getTrashType() != 32768L) {
            return super.getDeleteText(count, size);
        }
        Context context = this.getActivity();
        Resources resources = context == null ? null : context.getResources();
        // The count alone picks the plural, so a count of 2 gives the quantity string for 2.
        String countString = resources == null ? null : resources.getQuantityString(R.plurals.evmelix_items, count, count);
        Context activity = this.getActivity();
        return activity == null ? null : activity.getString(R.string.delete_select, new Object[]{countString});
    }
}
