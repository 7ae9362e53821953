/*
 * A path item for a recently modified file, of type 128, that stores the file's modification time
 * as converted by DateTimeUtils.startOfDay and serializes it after the base fields.
 */
package app.trash2;

import androidx.annotation.NonNull;

import app.cleanup.FileUtil;
import app.storage.StoragePath;
import app.timeutil.DateTimeUtils;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class RecentFileTrash extends PathItem {
    private static final long serialVersionUID = 4361798128111089095L;


    public long lastModified;

    public RecentFileTrash(String path, StoragePath aInfo) {
        super(path, aInfo);
        this.lastModified = 0;
        long lastModifiedTime = FileUtil.getLastModifiedTime(path);
        // The raw modification time goes through startOfDay before it is stored, so
        // getLastModifiedTime returns the converted value, not the file's own timestamp.
        this.lastModified = DateTimeUtils.startOfDay(lastModifiedTime);
    }

    public RecentFileTrash() {
        // Externalizable rebuilds instances through this no-arg constructor before readExternal
        // fills lastModified.
        this.lastModified = 0;
    }


    @Override
    public long getType() {
        return 128L;
    }


    @Override
    public long getLastModifiedTime() {
        return lastModified;
    }

    @Override
    public void readExternal(@NonNull ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        this.lastModified = in.readLong();
    }

    @Override
    public void writeExternal(@NonNull ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeLong(this.lastModified);
    }


}
