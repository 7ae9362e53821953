/*
 * Presents a FolderTrashGroup as a cleaner list entry with a file icon, a name built from a
 * readable location label, and the parameters for opening its secondary screen. getPathLabel
 * derives the label once from the group's storage type and folder path and caches it, so getName
 * and getOpenParam share the same text. The nested factory turns generic Trash items into this
 * entry, returns null for anything that is not a FolderTrashGroup, and reports the minimum size it
 * was built with.
 */
package app.welledor;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import app.context2.SystemUtils;
import app.log.HwLog2;
import app.storage.StoragePath;
import app.trash2.FolderTrashGroup;
import app.trash2.Trash;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.commonitem.OpenSecondaryParam;

import java.util.Objects;

import trash.CommonTrashItem;

public final class RootFolderTrashItem extends CommonTrashItem<FolderTrashGroup> {
    /**
     * Null until the first getPathLabel call; after that the stored label is returned without
     * rereading the node.
     */
    public String cachedPath = null;

    @Override
    public Drawable getIcon() {
        return SystemUtils.appContext.getDrawable(R.drawable.ic_storagecleaner_file);
    }

    @Override
    public String getName(){
        String path = this.getPathLabel();
        Context context = SystemUtils.appContext;
        return context.getString(R.string.space_clean_deep_root_folder_trash_description, path);
    }

    public String getPathLabel(){
        if(this.cachedPath != null){
            return this.cachedPath;
        }
        String path;
        Context context = SystemUtils.appContext;
        final String folderPath = this.node.folderPath;
        StoragePath storagePath = this.node.folderInfo;
        // Types 2 and 3 each choose a root string when the folder path equals the storage path,
        // and otherwise a prefix string formatted with the folder name. Any other type shows the
        // raw folder path.
        switch (storagePath.type) {
            case 2:
                if (!Objects.equals(storagePath.path, folderPath)) {
                    path = context.getString(R.string.space_clean_deep_file_trash_innernal_perfix, this.node.getFolderName());
                    break;
                } else {
                    path = context.getString(R.string.space_clean_deep_file_trash_inner_rootpath);
                    break;
                }
            case 3:
                if (!Objects.equals(storagePath.path, folderPath)) {
                    path = context.getString(R.string.space_clean_deep_file_trash_memory_card_perfix, this.node.getFolderName());
                    break;
                } else {
                    path = context.getString(R.string.space_clean_deep_file_trash_memory_card_rootpath);
                    break;
                }
            default:
                path = this.node.folderPath;
                break;
        }
        this.cachedPath = path;
        return this.cachedPath;
    }

    @Override
    public OpenSecondaryParam getOpenParam() {
        OpenSecondaryParam openParam = this.createOpenParam();
        openParam.setEmptyIconID(R.drawable.ic_no_folder);
        // The folder path serves as the unique description, while the title reuses the cached
        // label.
        openParam.setUniqueDescription(this.node.folderPath);
        openParam.setOperationResId(R.string.common_delete);
        openParam.setEmptyTextID(R.string.no_file_trash_tip);
        openParam.setTitleStr(this.getPathLabel());
        return openParam;
    }

    public RootFolderTrashItem(FolderTrashGroup node) {
        super(node);
    }

    public static final class RootFolderTrashItemFactory extends CommonTrashItemFactory {
        public final long size;

        public RootFolderTrashItemFactory(long size) {
            this.size = size;
        }

        @Nullable
        public static RootFolderTrashItem fromItem(@Nullable Trash item) {
            // A null item also fails instanceof, so it is logged and yields null like any other
            // mismatch.
            if (item instanceof FolderTrashGroup) {
                return new RootFolderTrashItem((FolderTrashGroup)item);
            }
            HwLog2.infoLog("RootFolderTrashItem", "root folder transfer error!");
            return null;
        }

        @Override
        public long getMinSize() {
            return this.size;
        }

        @Override
        public CommonTrashItem apply(@Nullable Trash item) {
            return fromItem(item);
        }
    }
}
