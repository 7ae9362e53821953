package host;

import android.os.storage.DiskInfo;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.os.storage.VolumeInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStorageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Host stand-in: the storage service's volume records (StorageManager.getVolumes, which
 * findVolumeByUuid reads to learn the disk a volume lies on), which Robolectric doesn't have (it
 * threw). A test adds a removable volume, such as a memory card, with the kind of its disk
 * (DiskInfo.FLAG_SD, FLAG_USB): the volume is listed as Robolectric lists its volumes, and its
 * record names its disk. Robolectric's other storage calls stay as they are.
 */
@Implements(StorageManager.class)
public class ShadowStorageVolumes extends ShadowStorageManager {
    /** The disk kind of each removable volume a test added, by its file system id. */
    private static final Map<String, Integer> DISKS = new HashMap<>();

    public void addRemovableVolume(StorageVolume volume, int diskFlags) {
        DISKS.put(volume.getUuid(), diskFlags);
        addStorageVolume(volume);
    }

    @Implementation
    protected List<VolumeInfo> getVolumes() {
        List<VolumeInfo> records = new ArrayList<>();
        for (StorageVolume volume : getVolumeList()) {
            Integer disk = DISKS.get(volume.getUuid());
            if (disk != null) {
                VolumeInfo record = new VolumeInfo("public:" + volume.getUuid(), VolumeInfo.TYPE_PUBLIC,
                        new DiskInfo("disk:" + volume.getUuid(), disk), null);
                record.fsUuid = volume.getUuid();
                records.add(record);
            }
        }
        return records;
    }
}
