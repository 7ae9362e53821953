/*
 * Pairs a storage root path with a type code and builds the list of current roots from
 * StorageHelper. It also writes and reads a single entry, or null, over Java object streams. The
 * stream form is a null flag, followed, for a present entry, by the path object and the int type;
 * readFrom must see the fields in the order writeTo produced them.
 */
package app.storage;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class StoragePath {

    /**
     * Holds no entries and is built without scanning storage.
     */
    public static final StoragePathList emptyPaths = new StoragePathList();

    public final String path;

    public final int type;

    public StoragePath(String path, int type) {
        Intrinsics.checkNotNullParameter(path, "path");
        this.path = path;
        this.type = type;
    }

    // The primary storage is recorded as type 2, every non-empty mounted SD card path as type 3.
    public static final StoragePathList loadStoragePaths() {
        // These codes differ from the 0/1/2 volume types in StorageHelper. The primary entry is
        // always first, and it is added even when its path is "", which StoragePathList.findByPath
        // then skips.
        ArrayList<StoragePath> list = new ArrayList<>(4);
        StorageHelper helper = new StorageHelper();
        list.add(new StoragePath(helper.getPrimaryPath(), 2));
        ArrayList<String> paths = helper.getSdCardPaths();

        ArrayList<StoragePath> storagePaths = new ArrayList<>();
        for (String sdPath : paths) {
            StoragePath path;
            if (sdPath != null && (sdPath.length() > 0)) {
                path = new StoragePath(sdPath, 3);
            } else {
                path = null;
            }

            if (path != null) storagePaths.add(path);
        }

        if (storagePaths.isEmpty()) {
            storagePaths = null;
        }

        if (storagePaths != null) {
            list.addAll(storagePaths);
        }

        return new StoragePathList(list);
    }

    public static final StoragePath readFrom(ObjectInput input) throws IOException, ClassNotFoundException {
        Intrinsics.checkNotNullParameter(input, "input");
        StoragePath storagePath = null;
        // A true flag marks a written null. A path object that is not a String also yields null,
        // and in that case the int type is left unread in the stream.
        if (!input.readBoolean()) {
            Object pathObject = input.readObject();
            String path = pathObject instanceof String ? (String) pathObject : null;
            storagePath = path != null ? new StoragePath(path, input.readInt()) : null;
        }
        return storagePath;
    }

    public static final void writeTo(ObjectOutput output, StoragePath storagePath) throws IOException {
        Intrinsics.checkNotNullParameter(output, "output");
        // The flag is written first so readFrom knows whether any fields follow.
        output.writeBoolean(storagePath == null);
        if (storagePath != null) {
            output.writeObject(storagePath.path);
            output.writeInt(storagePath.type);
        }
    }

}
