package app.trash2;

import android.text.format.DateUtils;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A file in the recycle bin (type 268435456): a file of the media store's trash, which the media
 * store deletes for good at dateExpires (seconds, its date_expires).
 */
public final class RecycleFileTrash extends PathItem {
    private static final long serialVersionUID = 2519934405517452316L;

    public long dateExpires;

    public RecycleFileTrash(String path, long dateExpires) {
        super(path, null);
        this.dateExpires = dateExpires;
    }

    /**
     * Used for deserialization; readExternal then sets dateExpires.
     */
    public RecycleFileTrash() {
    }

    @Override
    public long getType() {
        return 268435456L;
    }

    /**
     * The days left until the file is deleted for good, a part of a day counting as one.
     */
    public int getDaysLeft() {
        return (int) Math.ceil((this.dateExpires * 1000 - System.currentTimeMillis()) / (double) DateUtils.DAY_IN_MILLIS);
    }

    @Override
    public void readExternal(@NonNull ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        this.dateExpires = in.readLong();
    }

    @Override
    public void writeExternal(@NonNull ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeLong(this.dateExpires);
    }
}
