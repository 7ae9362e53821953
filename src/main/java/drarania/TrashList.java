/*
 * Base list of file records. The default addTrash appends every record unfiltered, including null.
 */
package drarania;

import java.util.ArrayList;

import space.cleaner.FileRecord;

public abstract class TrashList {
    public ArrayList trashes = new ArrayList();

    public void addTrash(FileRecord fileRecord) {
        this.trashes.add(fileRecord);
    }
}
