/*
 * Filters file records into the inherited list by filterMode. Mode 0 keeps records with type flag
 * 256, mode 1 keeps flag 16, and any other mode keeps all. A record with flags 272 (256 + 16)
 * passes both modes 0 and 1.
 */
package drarania;

import space.cleaner.FileRecord;

public final class PowerType extends TrashList {
    public final int filterMode;

    public PowerType(int filterMode) {
        this.filterMode = filterMode;
    }

    @Override
    public final void addTrash(FileRecord fileRecord) {
        switch (this.filterMode) {
            case 0:
                if ((fileRecord.getTypeFlags() & 256) != 0) {
                    this.trashes.add(fileRecord);
                    return;
                }
                return;
            case 1:
                if ((fileRecord.getTypeFlags() & 16) != 0) {
                    this.trashes.add(fileRecord);
                    return;
                }
                return;
            default:
                super.addTrash(fileRecord);
                return;
        }
    }
}
