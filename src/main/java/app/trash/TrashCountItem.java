/*
 * Trash group whose texts show counts rather than sizes: the size text is the plural item count of
 * all items, and the select text wraps the checked count in the select_trash string.
 */
package app.trash;

import android.content.Context;

import com.hihonor.systemmanager.R;

import app.context2.SystemUtils;

import java.util.ArrayList;

/**
 * TrashCountItem show only trash count.
 */
public final class TrashCountItem extends TrashGroup {

    public TrashCountItem(long totalSize, ArrayList checkedItem) {
        super(totalSize, checkedItem);
    }

    @Override
    public String getSizeText(Context context) {
        // Reads resources from the application context; the context argument is not used.
        return SystemUtils.appContext.getResources()
            .getQuantityString(R.plurals.evmelix_items,
                getItemCount(), getItemCount());
    }

    @Override
    public String getSelectText() {
        int trashCount = getCheckedCount();
        String trashRes = SystemUtils.appContext.getResources()
            .getQuantityString(R.plurals.evmelix_items,
                trashCount, trashCount);
        return SystemUtils.appContext.getString(R.string.select_trash,
            trashRes);
    }
}
