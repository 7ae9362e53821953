/*
 * Groups trash items of one type under a title and answers each TrashItem query by folding over
 * its children: sizes are summed, counts skip deleted nodes, and checked, read-only and cleaned
 * states hold only when they hold for every child. setChecked pushes one value down to all
 * children.
 */
package app.trash;

import android.content.Context;
import app.cleanup.FileUtil;
import app.context2.SystemUtils;
import app.trash2.TrashTypeTitles;
import com.hihonor.systemmanager.R;
import java.util.ArrayList;
import java.util.List;
import trash.TrashItem;

public class TrashGroup extends TrashItem {
    public final List<TrashItem> children;
    public final long trashType;
    public final String typeName;

    /**
     * The given list is kept, not copied, so later changes to it show in this group.
     */
    public TrashGroup(long trashType, ArrayList<TrashItem> arrayList) {
        this.children = arrayList;
        this.trashType = trashType;
        this.typeName = TrashTypeTitles.getTypeTitle(trashType);
    }

    @Override
    public final long getTotalSize() {
        long totalSize = 0;
        for (TrashItem trashItem : this.children) {
            totalSize += trashItem.getTotalSize();
        }
        return totalSize;
    }

    @Override
    public final long getSelectedSize() {
        long selectedSize = 0;
        for (TrashItem trashItem : this.children) {
            // Only selected children that are not deleted count, as in getCheckedCount, each by what its delete frees.
            selectedSize += (!trashItem.getNode().isSelected() || trashItem.getNode().isDeleted()) ? 0 : trashItem.getNode().getSelectedSize();
        }
        return selectedSize;
    }

    @Override
    public final long getTrashType() {
        return this.trashType;
    }

    /**
     * An empty group counts as checked, since no child fails the test; isReadOnly behaves the
     * same.
     */
    @Override
    public final boolean isChecked() {
        for (TrashItem trashItem : this.children) {
            if (!trashItem.isChecked()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void setChecked(boolean check) {
        for (TrashItem trashItem : this.children) {
            trashItem.setChecked(check);
        }
    }

    @Override
    public final int getItemCount() {
        // Counts children whose node is not deleted, whatever their selection.
        int count = 0;
        for (TrashItem trashItem : this.children) {
            count += trashItem.getNode().isDeleted() ? 0 : 1;
        }
        return count;
    }

    @Override
    public final int getCheckedCount() {
        int checkedCount = 0;
        for (TrashItem trashItem : this.children) {
            checkedCount += (!trashItem.getNode().isSelected() || trashItem.getNode().isDeleted()) ? 0 : 1;
        }
        return checkedCount;
    }

    @Override
    public final boolean isReadOnly() {
        for (TrashItem trashItem : this.children) {
            if (!trashItem.isReadOnly()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final long getSize(boolean selected) {
        // The selected flag is not used; every child is asked for getSize(false), so the result
        // matches getSizeText.
        long size = 0;
        for (TrashItem trashItem : this.children) {
            size += trashItem.getSize(false);
        }
        return size;
    }

    @Override
    public final void refresh() {
        // Once cleaned, the group stops refreshing. Each child is refreshed before its flag is
        // read, and the && does not skip refresh calls after a child that is still dirty; the
        // group becomes cleaned only when all children are, and an empty group becomes cleaned at
        // once.
        if (!this.cleaned) {
            boolean allCleaned = true;
            for (TrashItem trashItem : this.children) {
                trashItem.refresh();
                allCleaned = allCleaned && trashItem.cleaned;
            }
            if (allCleaned) {
                this.cleaned = true;
            }
        }
    }

    @Override
    public final String getName() {
        return this.typeName;
    }

    @Override
    public String getSizeText(Context context) {
        return FileUtil.formatFileSize(getSize(false));
    }

    @Override
    public String getSelectText() {
        return SystemUtils.appContext.getString(R.string.select_trash, FileUtil.formatFileSize(getSelectedSize()));
    }
}
