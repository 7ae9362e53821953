/*
 * Adapts one Trash node into a TrashItem row. Most queries go straight to the node, but the
 * displayed size is cached and changes only when refresh() runs. Once the node reports deletion
 * the item is marked cleaned, nothing here clears that flag, and a cleaned item caches a size of
 * zero. The nested factory maps nodes to items and exposes getMinSize, which
 * TrashConvertor.buildGroup uses as the key and type of the group it builds.
 */
package trash;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.trash2.Trash;

import app.cleanup.FileUtil;
import app.context2.SystemUtils;

import com.hihonor.systemmanager.R;

import java.util.function.Function;

public class CommonTrashItem<T extends Trash> extends TrashItem {
    @NonNull
    public final T node;

    /**
     * -1 means refresh() has not run yet; getSize and getSizeText return this value unchanged
     * until then.
     */
    public long cachedSize = -1L;

    public CommonTrashItem(@NonNull T t) {
        node = t;
        // An item whose node is already deleted starts out cleaned, so groups skip it on their
        // first refresh.
        if (!cleaned && node.isDeleted()) {
            cleaned = true;
        }
    }

    @Override
    public final int getItemCount() {
        return node.getSortOrder();
    }

    @Override
    public final boolean needsPrivilege() {
        return node.isGroupable();
    }

    @Override
    public final long getTrashType() {
        return node.getType();
    }

    @Override
    public T getNode() {
        return node;
    }

    @Override
    public long getTotalSize() {
        return node.getSize();
    }

    @Override
    public final long getSize(boolean onlyEnabled) {
        // The flag is ignored; the result is whatever the last refresh() stored, so it lags behind
        // node changes until refresh runs again.
        return cachedSize;
    }

    @Override
    public long getSelectedSize() {
        // Uses the live node size, not cachedSize, so the selected size is available before any
        // refresh.
        return isChecked() ? getTotalSize() : 0L;
    }

    @Override
    public final boolean isReadOnly() {
        return false;
    }

    @Override
    public void refresh() {
        if (!cleaned && node.isDeleted()) {
            cleaned = true;
        }
        // Example: an undeleted node whose getSizeFor(false) is 4096 caches 4096; once isDeleted
        // turns true, the next call sets cleaned and caches 0.
        cachedSize = cleaned ? 0L : node.getSizeFor(false);
    }

    @Override
    public final void refreshState() {
        refresh();
    }

    @Override
    public int getCheckedCount() {
        return 0;
    }

    @Override
    public String getSizeText(Context context) {
        return FileUtil.formatFileSize(getSize(false));
    }

    @Override
    public String getSelectText() {
        return SystemUtils.appContext.getString(R.string.select_trash, FileUtil.formatFileSize(getSelectedSize()));
    }

    @Override
    public Drawable getIcon() {
        return null;
    }

    public static abstract class CommonTrashItemFactory<T extends CommonTrashItem> implements Function<Trash, T> {

        public abstract long getMinSize();

        @Override
        public T apply(@Nullable Trash node) {
            // This default maps every node to null.
            return null;
        }
    }
}
