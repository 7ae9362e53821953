/*
 * A single file entry whose name, deletion and size come from its own filePath and size fields,
 * not from the base path. It serializes a long list of descriptive fields after the base PathItem
 * fields: strings go through writeObject and come back through ObjectInputs.readString, longs and
 * ints are written raw, and booleans take one byte each. readExternal and writeExternal must walk
 * these fields in the same order. Selection is mirrored into selected2, which this class writes
 * out itself.
 */
package app.trash2;

import android.content.Context;

import app.cleanup.FileUtil;
import objectcache.ObjectInputs;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class FileTrash extends PathItem {


    public String packageName;
    public String filePath;
    public String title;
    public String label;
    public String summary;
    public long size;
    public long lastModifiedTime;
    public String category;
    public String cachePath;
    public boolean selected2;

    public int priority;
    public boolean hidden;
    public String extraPath;
    public int version;


    /**
     * filePath is the path used for the name and for deletion.
     */
    @Override
    public String getItemPath() {
        return filePath;
    }

    @Override
    public long getType() {
        // Reports the fixed type value 536870912, the same value GroupTrash passes to its base
        // constructor.
        return 536870912L;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public String getName() {
        return getItemPath();
    }

    @Override
    public void setSelected(boolean selected) {
        // Both flags are set: selected is what the shared selection logic reads, and selected2 is
        // the copy this class writes in writeExternal.
        this.selected = selected;
        selected2 = selected;
    }

    @Override
    public boolean delete(Context cxt) {
        // deleted is set before the removal, and true is returned whatever deleteRecursively does.
        deleted = true;
        // Deletes filePath, not the base path.
        FileUtil.deleteRecursively(new File(getItemPath()));
        return true;
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);

        // Order must match writeExternal exactly. title comes before filePath in both.
        this.packageName = ObjectInputs.readString(in);
        this.title = ObjectInputs.readString(in);
        this.filePath = ObjectInputs.readString(in);
        this.label = ObjectInputs.readString(in);
        this.summary = ObjectInputs.readString(in);
        // size and lastModifiedTime sit between summary and extraPath as raw longs in both
        // methods.
        this.size = in.readLong();
        this.lastModifiedTime = in.readLong();
        this.extraPath = ObjectInputs.readString(in);
        this.cachePath = ObjectInputs.readString(in);
        // Stored as a single byte, so any nonzero byte reads back as true.
        this.selected2 = in.readByte() != 0;
        this.category = ObjectInputs.readString(in);
        this.priority = in.readInt();
        this.hidden = (in.readByte() != 0);
        this.version = in.readInt();
    }


    @Override
    public long getLastModifiedTime() {
        return this.lastModifiedTime;
    }

    @Override
    public String toString() {
        // Uses the base path, while getName and deletion use filePath.
        return path;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);

        out.writeObject(this.packageName);
        out.writeObject(this.title);
        out.writeObject(this.filePath);
        out.writeObject(this.label);
        out.writeObject(this.summary);
        out.writeLong(this.size);
        out.writeLong(this.lastModifiedTime);
        out.writeObject(this.extraPath);
        out.writeObject(this.cachePath);
        // Written as 1 or 0, so the nonzero test in readExternal restores the same value.
        out.writeByte(selected2 ? (byte) 1 : (byte) 0);
        out.writeObject(this.category);
        out.writeInt(this.priority);
        out.writeByte(this.hidden ? (byte) 1 : (byte) 0);
        out.writeInt(this.version);
    }
}
