/*
 * The root of the trash row hierarchy. It holds the checked and cleaned flags shared by every item
 * and group, declares the size, count and refresh operations that subclasses must supply, and
 * gives neutral defaults for text, icons and node access. The derived queries getState and
 * createOpenParam are built from overridable answers, so a subclass that changes getTrashType,
 * isReadOnly, needsPrivilege or isCheckable changes their results too.
 */
package trash;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import app.checkable.Checkable2;
import app.trash2.Trash;

import app.welledor.RootFolderTrashItem;
import space.clean.trash.AppCacheTrashItem;
import app.trashtype.CacheTrashItem;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.commonitem.OpenSecondaryParam;

public abstract class TrashItem implements Checkable2 {
    /**
     * Both flags are public and volatile; groups and TrashConvertor write them directly, and
     * volatile makes those writes visible to other threads that read them.
     */
    public volatile boolean checked = false;
    public volatile boolean cleaned = false;

    public abstract void refresh();

    public void refreshState() {
        refresh();
    }

    public abstract long getSize(boolean selected);

    public abstract long getTotalSize();

    public abstract int getItemCount();

    public abstract boolean isReadOnly();

    @Override
    public boolean isCheckable() {
        return true;
    }

    public String getDescription() {
        return "";
    }

    public Drawable getIcon() {
        return null;
    }

    public String getHint() {
        return "";
    }

    /**
     * The recycle category type of a recycle row (2 is pictures); -1 for every other item.
     */
    public int getRecycleCategoryType() {
        return -1;
    }

    public String getName() {
        return null;
    }

    public Drawable loadIcon(@NonNull Context context) {
        return null;
    }

    public String getSelectText() {
        return "";
    }

    public long getTrashType() {
        return 0L;
    }

    public Trash getNode() {
        return null;
    }

    public boolean isResidual() {
        // Classification is by runtime type alone, as in the two checks below.
        return this instanceof AppCacheTrashItem;
    }

    public boolean isCacheItem() {
        return this instanceof CacheTrashItem;
    }

    public boolean isPackageItem() {
        return this instanceof RootFolderTrashItem;
    }

    public boolean needsPrivilege() {
        return false;
    }

    public long getSelectedSize() {
        return 0L;
    }

    public abstract int getCheckedCount();

    public String getSizeText(Context context) {
        return "";
    }

    public int getState() {
        // The type check comes before the cleaned test, so an item of this type returns 4 even
        // when it is cleaned.
        if (getTrashType() == 131072L) {
            return 4;
        }
        // Example: a cleaned or read-only item gives 0; otherwise a RootFolderTrashItem gives 3
        // and any other item 5.
        return cleaned || isReadOnly() ? 0 : isPackageItem() ? 3 : 5;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    @NonNull
    public final OpenSecondaryParam createOpenParam() {
        OpenSecondaryParam secondaryParam = new OpenSecondaryParam();
        // Scan type 16 when the item needs privilege, 256 otherwise.
        secondaryParam.setScanType(needsPrivilege() ? 16 : 256);
        secondaryParam.setTrashType(getTrashType());
        secondaryParam.setOperationResId(R.string.common_delete);
        secondaryParam.setEmptyTextID(R.string.no_file_trash_tip);
        secondaryParam.setEmptyIconID(R.drawable.ic_no_apps);
        secondaryParam.setDialogTitleId(R.plurals.space_clean_any_data_delete_title);
        secondaryParam.setAllDialogTitleId(R.string.space_clean_all_data_delete_title);
        secondaryParam.setDialogContentId(R.string.space_clean_data_delete_message);
        secondaryParam.setDialogPositiveButtonId(R.string.common_delete);
        if (isCheckable()) {
            // 1 when checked, -1 when not; a non-checkable item keeps whatever check state
            // OpenSecondaryParam starts with.
            secondaryParam.setCheckState(isChecked() ? 1 : -1);
        }
        return secondaryParam;
    }

    public OpenSecondaryParam getOpenParam() {
        // Builds a new parameter object on every call.
        return createOpenParam();
    }
}
