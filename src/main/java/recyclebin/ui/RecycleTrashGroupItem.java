/*
 * Wraps a RecycleCategory node as one recycle-bin row, mapping its type to a label and an icon and
 * turning category-level selection into checked state and selected size. Type codes 0 to 4 cover
 * video, music, pictures, documents and install packages; other codes get an empty name and a
 * generic file icon. setChecked delegates to the category, while isChecked compares the count of
 * live children with the size of the selected list. FileTransFunc is the factory that turns Trash
 * nodes into these rows.
 */
package recyclebin.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.systemmanager.R;

import app.context2.SystemUtils;
import app.log.HwLog2;
import app.trash2.Trash;
import app.norlevia.RecycleCategory;

import java.util.List;

import trash.CommonTrashItem;

public final class RecycleTrashGroupItem extends CommonTrashItem<RecycleCategory> {

    public RecycleTrashGroupItem(final RecycleCategory trashItem) {
        super(trashItem);
    }

    @Override
    public final String getName() {
        int name;
        switch (node.type) {
            case 0:
                name = R.string.space_clean_recycle_video;
                break;
            case 1:
                name = R.string.space_clean_recycle_music;
                break;
            case 2:
                name = R.string.space_clean_recycle_picture;
                break;
            case 3:
                name = R.string.space_clean_recycle_doc;
                break;
            case 4:
                name = R.string.space_clean_recycle_apk;
                break;
            default:
                // An unknown type returns an empty name without any resource lookup.
                return "";
        }
        return SystemUtils.getStringRes(name);
    }

    @Override
    public final Drawable loadIcon(@NonNull final Context context) {
        int iconId;
        switch (node.type) {
            case 0:
                iconId = R.drawable.ic_public_video_round_rect;
                break;
            case 1:
                iconId = R.drawable.ic_public_music_round_rect;
                break;
            case 2:
                iconId = R.drawable.ic_public_image_round_rect;
                break;
            case 3:
                iconId = R.drawable.ic_document_file_round_rect;
                break;
            case 4:
                iconId = R.drawable.ic_public_install_package_round_rect;
                break;
            default:
                iconId = R.drawable.ic_storagecleaner_file_round_rect;
                break;
        }
        // An unknown type still gets an icon, falling back to the generic file drawable.
        return context.getDrawable(iconId);
    }

    @Override
    public final int getCheckedCount() {
        return node.getSelectedList().size();
    }

    @Override
    public final long getSelectedSize() {
        long size = 0L;
        // Sums sizes over the category's selected list, skipping null entries; e.g. selected files
        // of 10 and 30 bytes give 40.
        List<Trash> selectedFiles = node.getSelectedList();
        for (Trash trash : selectedFiles) {
            if (trash != null) {
                size += trash.getSize();
            }
        }
        return size;
    }

    @Override
    public final int getRecycleCategoryType() {
        return node.type;
    }

    @Override
    public final boolean isChecked() {
        int checkNum = 0;
        // Only non-null children that are not deleted count, so deleted files do not stop the
        // group from showing as fully checked. E.g. 5 children with 1 deleted and 4 selected gives
        // true, and an empty category with nothing selected also reads as checked.
        for (Object child : node.children) {
            final Trash trash = (Trash) child;
            if (trash != null && !trash.isDeleted()) {
                checkNum++;
            }
        }
        return checkNum == node.getSelectedList().size();
    }

    @Override
    public final void setChecked(final boolean checked) {
        // Selection is stored on the category node; this row keeps no flag of its own.
        node.setSelected(checked);
    }

    /**
     * 文件的数据转换工厂类
     */
    public static final class FileTransFunc extends CommonTrashItemFactory {
        public long type;

        public FileTransFunc(long type) {
            this.type = type;
        }

        @Override
        public final long getMinSize() {
            return type;
        }

        @Override
        public final CommonTrashItem apply(@Nullable Trash input) {
            return transform(input);
        }

        public static RecycleTrashGroupItem transform(@Nullable Trash input) {
            // Any input that is not a RecycleCategory, including null, is logged and yields null
            // instead of a row.
            if (!(input instanceof RecycleCategory)) {
                HwLog2.errorLog("RecycleTrashGroupItem",
                        "FileTransFunc trans error, instance error");
                return null;
            }
            return new RecycleTrashGroupItem((RecycleCategory) input);
        }
    }
}
