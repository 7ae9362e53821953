/*
 * Declares a contract whose implementors must also be Externalizable, so besides the six methods
 * here they supply writeExternal and readExternal for their own serialized form.
 */
package app.event;

import androidx.annotation.NonNull;

import app.trash2.Trash;

import java.io.Externalizable;
import java.util.ArrayList;

import space.cleaner.FileRecord;

public interface SyncPacket extends Externalizable {

    void writeName(FileRecord record, String value);

    void applyBatch(@NonNull ArrayList records, @NonNull ScanParams params);

    void writeCount(FileRecord record, long value);

    void bindListener(ScanParams params, @NonNull TaskListener.CompositeListener listener);

    void readState(TrashScanner scanner);

    void onItemUpdate(FileRecord record, Trash trash);
}
