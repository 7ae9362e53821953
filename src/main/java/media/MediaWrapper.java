package media;

import android.graphics.drawable.Drawable;

import app.cleanup.FileUtil;
import app.log.HwLog2;
import app.trash2.PathItem;
import app.trash2.Trash;
import trash.CommonTrashItem;

/**
 * One media file (photo, video, audio, a file to move to the SD card) shown in the media grids:
 * its name is the file name, its hint and path the file's path, and its check state is the
 * node's selection. The grids draw the thumbnail from the path, so it has no icon of its own.
 */
public class MediaWrapper<T extends PathItem> extends CommonTrashItem<T> {
    /** Whether the file was suggested for cleaning when it was found. */
    public boolean groupable;

    public MediaWrapper(T node) {
        super(node);
        this.groupable = node.isGroupable();
    }

    public String getPath() {
        return node.getPath();
    }

    @Override
    public String getName() {
        return FileUtil.getFileName(node.getPath());
    }

    @Override
    public String getHint() {
        return node.getPath();
    }

    @Override
    public Drawable getIcon() {
        return null;
    }

    @Override
    public boolean isChecked() {
        return node.isSelected();
    }

    @Override
    public void setChecked(boolean checked) {
        node.setSelected(checked);
    }

    /** Wraps the media files of one trash type. */
    public static final class Factory extends CommonTrashItem.CommonTrashItemFactory<MediaWrapper> {
        private final long trashType;

        public Factory() {
            this(0L);
        }

        public Factory(long trashType) {
            this.trashType = trashType;
        }

        /** The wrapper of a file trash, or null (logged) for any other trash. */
        public static MediaWrapper<PathItem> create(Trash trash) {
            if (trash instanceof PathItem) {
                return new MediaWrapper<>((PathItem) trash);
            }
            HwLog2.warnLog("MediaWrapper", "create, but the trash is not a file: " + (trash == null ? null : trash.getType()));
            return null;
        }

        @Override
        public long getMinSize() {
            return trashType;
        }

        @Override
        public MediaWrapper apply(Trash trash) {
            return create(trash);
        }
    }
}
