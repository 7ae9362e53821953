/*
 * Trash entry backed by one file-system path. Its size is measured once through FileUtil and
 * cached, delete removes the path recursively, and excluding a matching path marks it deleted. The
 * path, cached size and StoragePath are streamed in that order.
 */
package app.trash2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.brain.util.BrainUtils;
import app.cleanup.FileUtil;
import app.storage.StoragePath;

import objectcache.ObjectInputs;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class PathItem extends Trash.BaseTrash {
    
    private static final long serialVersionUID = -8448919700952429867L;
    
    public String path;
    /**
     * -1 means not measured; getSize fills it on first use.
     */
    public long cachedSize = -1;
    public StoragePath state;

    public PathItem() {
    }

    public PathItem(String path, StoragePath state) {
        this.path = path;
        this.state = state;
    }

    @Override
    public final String getPath() { return getItemPath(); }

    @Override
    public long getSize() {
        // A deleted item reports 0 without touching the cache.
        if (deleted) {
            return 0;
        }
        long cached = this.cachedSize;
        // The measured size is stored and reused, so later file changes are not seen until
        // cachedSize is reset.
        return cached >= 0 ? cached : (this.cachedSize = FileUtil.getFileSize(path));
    }

    @Override
    public final boolean isExcluded(String path) {
        // Case-insensitive, so excluding /A/b matches a path stored as /a/B; the argument must not
        // be null.
        if (path.equalsIgnoreCase(this.path)) {
            deleted = true;
        }
        return path.equalsIgnoreCase(this.path);
    }

    @Override
    public int getSortOrder() { return this.deleted ? 0 : 1; }

    @Override
    public String getName() { return path; }

    @Override
    public boolean delete(Context context) {
        deleted = true;
        FileUtil.deleteRecursively(new File(this.path));
        // Reports true whatever deleteRecursively did.
        return true;
    }

    @Override
    public boolean isGroupable() { return false; }

    /**
     * An item with a non-empty path always counts as having content.
     */
    @Override
    public final boolean hasChildren() { return !TextUtils.isEmpty(this.path); }

    public long getLastModifiedTime() {
        if (TextUtils.isEmpty(this.path)) {
            return 0;
        }
        return FileUtil.getLastModifiedTime(this.path);
    }

    @Override
    public final List<String> getFilePaths() {
        if (TextUtils.isEmpty(this.path)) {
            return Collections.emptyList();
        }
        return BrainUtils.arrayListOf(this.path);
    }

    public String getItemPath() { return this.path; }

    @Override
    public void readExternal(@NonNull ObjectInput objectInput) throws IOException, ClassNotFoundException {
        // Read order must match writeExternal below.
        super.readExternal(objectInput);
        this.path = ObjectInputs.readString(objectInput);
        this.cachedSize = objectInput.readLong();
        this.state = StoragePath.readFrom(objectInput);
    }

    @Override
    public String toString() {
        return this.path;
    }

    @Override
    public void writeExternal(@NonNull ObjectOutput objectOutput) throws IOException {
        super.writeExternal(objectOutput);
        objectOutput.writeObject(this.path);
        objectOutput.writeLong(this.cachedSize);
        StoragePath.writeTo(objectOutput, this.state);
    }

    static {
        Comparator.comparingLong(PathItem::getLastModifiedTime);
    }
}
