/*
 * Category for trash type 536870912 that, once that bit is finished, fills trashItems with the
 * entries of the matching group. It also supplies helpers: categoryTitles maps category codes to
 * string resources, sumCategorySize adds up the grouped items of a list, and countValidTrash
 * counts entries not yet deleted.
 */
package trash.deep;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import app.badge.SortComparator;
import app.event.ScanResult2;
import app.log.HwLog2;
import app.trash2.Trash;
import app.trash2.TrashGroup;
import trash.ItemGroup;
import trash.TrashItem;

import com.hihonor.systemmanager.R;

import java.util.Iterator;
import java.util.List;

public final class RepeatFileAlreVan extends AlreVanBase {
    /**
     * Codes 1, 2, 3, 5 and 6 each get a title resource, and -1 maps to the others title.
     */
    public static final SparseIntArray categoryTitles = new SparseIntArray();
    public static final SortComparator categoryCache = new SortComparator(14);

    static {
        categoryTitles.put(3, R.string.space_clean_trash_photo);
        categoryTitles.put(5, R.string.evmelix_class_document);
        categoryTitles.put(2, R.string.space_clean_trash_video);
        categoryTitles.put(6, R.string.repeat_file_category_archive);
        categoryTitles.put(1, R.string.main_audio_trash_item_title);
        categoryTitles.put(-1, R.string.repeat_file_category_others);
    }

    @Override
    public final int getLevel() {
        return 23;
    }

    @Override
    public final String getTitle() {
        return "RepeatFileAlreVan";
    }

    @Override
    public final long getTrashType() {
        return 536870912;
    }

    @Override
    public final boolean onCheckFinished(@NonNull ScanResult2 scanResult) {
        HwLog2.infoLog("RepeatFileAlreVan", "onCheckFinished");
        long finishType = scanResult.getFinishType();
        String title = getTitle();
        if (super.isScanFinished(scanResult, finishType, 536870912L)) {
            // Cleared only on a finished result, so an unfinished check keeps the previous
            // entries.
            this.trashItems.clear();
            TrashGroup trashGroup = scanResult.getTrashGroup(536870912L);
            if (trashGroup != null) {
                this.trashItems.addAll(trashGroup.getTrashList());
            } else {
                // The flag is still set below, so a missing group ends as a finished check with an
                // empty list.
                HwLog2.errorLog(title, "trash group is null!");
            }
            this.checkFinished = true;
            return true;
        }
        return this.checkFinished;
    }

    public static long sumCategorySize(List<TrashItem> list) {
        // A null list is logged and counted as 0 instead of throwing.
        if (list == null) {
            HwLog2.errorLog("RepeatFileAlreVan", "get category trash size but it is null");
            return 0;
        }
        long totalSize = 0;
        for (TrashItem trashItem : list) {
            // Only ItemGroup entries contribute; plain items in the same list are ignored, so a
            // list of plain items alone sums to 0.
            if (trashItem instanceof ItemGroup) {
                totalSize += trashItem.getTotalSize();
            }
        }
        return totalSize;
    }

    public final int countValidTrash()  {
        Iterator it = this.trashItems.iterator();
        int count = 0;
        while (it.hasNext()) {
            // Each element is cast to Trash, and deleted ones are left out.
            if (!((Trash) it.next()).isDeleted()) {
                count++;
            }
        }
        return count;
    }
}
