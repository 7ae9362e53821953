package app.trash;

import android.content.Context;
import app.cleanup.FileUtil;
import app.context2.SystemUtils;
import app.trash2.TrashTypeTitles;
import com.hihonor.systemmanager.R;
import java.util.ArrayList;
import java.util.List;
import trash.TrashItem;

/**
 * The constructor's long acts as the trash type. It picks the title and is what getTrashType
 * returns. It is not a byte count.
 */
public class TrashGroup extends TrashItem {
    public final List<TrashItem> children;
    public final long sizeInBytes;
    public final String typeName;

    public TrashGroup(long j, ArrayList<TrashItem> arrayList) {
        this.children = arrayList;
        this.sizeInBytes = j;
        this.typeName = TrashTypeTitles.getTypeTitle(j);
    }

    @Override
    public final long getTotalSize() {
        long j = 0;
        for (TrashItem trashItem : this.children) {
            j += trashItem.getTotalSize();
        }
        return j;
    }

    @Override
    public final long getSelectedSize() {
        long j = 0;
        for (TrashItem trashItem : this.children) {
            // Only selected children that are not deleted count, as in getCheckedCount, each by what its delete frees.
            j += (!trashItem.getNode().isSelected() || trashItem.getNode().isDeleted()) ? 0 : trashItem.getNode().getSelectedSize();
        }
        return j;
    }

    @Override
    public final long getTrashType() {
        return this.sizeInBytes;
    }

    @Override
    public final boolean isChecked() {
        // An empty group counts as checked. isReadOnly likewise returns true for no children.
        for (TrashItem trashItem : this.children) {
            if (!trashItem.isChecked()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void setChecked(boolean z) {
        for (TrashItem trashItem : this.children) {
            trashItem.setChecked(z);
        }
    }

    @Override
    public final int getItemCount() {
        int i = 0;
        for (TrashItem trashItem : this.children) {
            i += trashItem.getNode().isDeleted() ? 0 : 1;
        }
        return i;
    }

    @Override
    public final int getCheckedCount() {
        int i = 0;
        for (TrashItem trashItem : this.children) {
            i += (!trashItem.getNode().isSelected() || trashItem.getNode().isDeleted()) ? 0 : 1;
        }
        return i;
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
    public final long getSize(boolean z) {
        long j = 0;
        for (TrashItem trashItem : this.children) {
            // Children always get false, whatever value the group receives.
            j += trashItem.getSize(false);
        }
        return j;
    }

    @Override
    public final void refresh() {
        if (!this.cleaned) {
            boolean z = true;
            for (TrashItem trashItem : this.children) {
                trashItem.refresh();
                // Every child is refreshed, even after one turns out not cleaned. The group is
                // marked cleaned only if all are. After that it never refreshes again.
                z = (!z || !trashItem.cleaned) ? false : true;
            }
            if (z) {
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
