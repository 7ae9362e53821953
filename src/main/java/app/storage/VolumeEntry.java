package app.storage;

/**
 * One storage volume as StorageHelper found it: its type (0 primary storage, 1 SD card, 2 USB
 * disk), its path and whether it was mounted then.
 */
public final class VolumeEntry {
    public final int type;
    public final String path;
    public final boolean mounted;

    public VolumeEntry(int type, String path, boolean mounted) {
        this.type = type;
        this.path = path;
        this.mounted = mounted;
    }
}
