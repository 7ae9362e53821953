/*
 * Builds, once in the constructor, a list of storage volumes from the platform StorageManager and
 * its vendor extension. Each volume is classified as primary, SD card or USB disk, with a path and
 * a mounted flag, and every later query reads only that list. Nothing in the class rebuilds the
 * list, so a card inserted or removed later is seen only by a new instance, made directly or
 * through newInstance or Factory.create. Path queries return a new list or an empty string rather
 * than null. The two size queries sum StatFs figures over every matching mounted volume.
 */
package app.storage;

import android.content.Context;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.hihonor.android.os.storage.DiskInfoEx;
import com.hihonor.android.os.storage.StorageManagerEx;
import com.hihonor.android.os.storage.StorageVolumeEx;
import com.hihonor.android.os.storage.VolumeInfoEx;

import app.context.CommonUtils;
import app.context2.SystemUtils;
import app.log.HwLog2;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class StorageHelper {

    /**
     * Assigned once by the constructor: an ArrayList of recognised volumes or an empty list, with
     * no null entries, since only non-null entries are added.
     */
    public final List<VolumeEntry> volumes;

    // Volume types: 0 = primary storage, 1 = SD card, 2 = USB disk.
    public StorageHelper() {
        Context context = SystemUtils.appContext;
        // With no app context or no StorageManager, volumes is set to kotlin.collections.CollectionsKt.emptyList() instead of being
        // scanned.
        Object service = context != null ? context.getSystemService("storage") : null;
        // The service lookup is type-checked, so a missing or unexpected service leaves manager
        // null and leads to the empty-list branch.
        StorageManager manager = service instanceof StorageManager ? (StorageManager) service : null;
        List entries;
        if (manager != null) {
            // A null or empty array from the vendor call is logged as an error and gives an empty
            // list.
            StorageVolume[] volumeList = StorageManagerEx.getVolumeList(manager);
            if (volumeList != null && volumeList.length != 0) {
                ArrayList<VolumeEntry> found = new ArrayList<>();
                entries = found;
                for (StorageVolume volume : volumeList) {
                    VolumeEntry volumeEntry = null;
                    // Primary volumes pass true for the flag that the removable branches fill from
                    // the mount state. Volumes that are neither primary nor removable are skipped.
                    if (volume.isPrimary()) {
                        String path = StorageVolumeEx.getPath(volume);
                        // A null path from the vendor call makes this check throw, which aborts
                        // construction instead of storing a null path.
                        Intrinsics.checkNotNullExpressionValue(path, "getPath(volume)");
                        volumeEntry = new VolumeEntry(0, path, true);
                    } else if (volume.isRemovable()) {
                        // A removable volume is classified through its disk; with no UUID, no
                        // matching volume info or no disk it is skipped.
                        String uuid = volume.getUuid();
                        VolumeInfoEx volumeInfoEx = uuid != null ? StorageManagerEx.findVolumeByUuid(manager, uuid) : null;
                        DiskInfoEx disk = volumeInfoEx != null ? volumeInfoEx.getDisk() : null;
                        if (disk != null) {
                            String state = volume.getState();
                            // An SD disk gives type 1 and a USB disk type 2; any other disk is
                            // dropped. The flag is true only when the state equals "mounted"
                            // exactly, so a state such as "unmounted" gives false.
                            if (disk.isSd()) {
                                String path = StorageVolumeEx.getPath(volume);
                                Intrinsics.checkNotNullExpressionValue(path, "getPath(volume)");
                                Intrinsics.checkNotNullExpressionValue(state, "state");
                                boolean mounted = Intrinsics.areEqual("mounted", state);
                                volumeEntry = new VolumeEntry(1, path, mounted);
                            } else if (disk.isUsb()) {
                                String path = StorageVolumeEx.getPath(volume);
                                Intrinsics.checkNotNullExpressionValue(path, "getPath(volume)");
                                Intrinsics.checkNotNullExpressionValue(state, "state");
                                boolean mounted = Intrinsics.areEqual("mounted", state);
                                volumeEntry = new VolumeEntry(2, path, mounted);
                            }
                        }
                    }
                    if (volumeEntry != null) {
                        found.add(volumeEntry);
                    }
                }
            } else {
                HwLog2.errorLog("StorageHelper", "init path but volumn list is null or empty");
                entries = kotlin.collections.CollectionsKt.emptyList();
            }
        } else {
            entries = kotlin.collections.CollectionsKt.emptyList();
        }
        this.volumes = entries;
    }

    /**
     * Each call rescans the volumes, because the scan happens in the constructor.
     */
    public static final StorageHelper newInstance() {
        return new StorageHelper();
    }

    /**
     * Takes the first type-0 entry whether or not it is mounted. Returns "" when there is no such
     * entry or its path is null.
     */
    public final String getPrimaryPath() {
        for (VolumeEntry entry : volumes) {
            if (entry.type == 0) {
                String path = entry.path;
                return path != null ? path : "";
            }
        }
        return "";
    }

    /**
     * Gathers, in scan order, the paths of mounted SD-card entries and skips null paths; an empty
     * result means no card is mounted.
     */
    public final ArrayList<String> getSdCardPaths() {
        ArrayList<String> destination = new ArrayList<>();
        for (VolumeEntry entry : volumes) {
            if (entry.type == 1 && entry.mounted && entry.path != null) {
                destination.add(entry.path);
            }
        }
        return destination;
    }

    // A volume that cannot be read contributes -1.
    public final long getAvailableBytes(int storageType) {
        // storageType uses the same 0/1/2 codes, and a type with no mounted, non-empty-path entry
        // gives 0. For example, two SD cards with 4096-byte blocks and 1000 and 500 available
        // blocks give 4096 * 1500 = 6144000.
        ArrayList<VolumeEntry> destination = new ArrayList<>();
        for (VolumeEntry entry : volumes) {
            if (entry.type == storageType && entry.mounted && CommonUtils.isNotEmpty(entry.path)) {
                destination.add(entry);
            }
        }
        long sum = 0L;
        for (VolumeEntry entry : destination) {
            long available;
            try {
                StatFs statFs = new StatFs(entry.path);
                // Counts only the blocks available to the app, not every free block.
                available = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
            } catch (IllegalArgumentException e) {
                HwLog2.errorLog("StorageHelper", "stat file but the arguments are illegal");
                available = -1L;
            } catch (Exception e) {
                HwLog2.errorLog("StorageHelper", "stat file but it occurs unkown exception!");
                available = -1L;
            }
            sum += available;
        }
        return sum;
    }

    // A volume that cannot be read contributes 0.
    public final long getTotalBytes(int storageType) {
        // Filters entries the same way as getAvailableBytes but counts every block. For example,
        // 4096-byte blocks times 2000 blocks gives 8192000 per volume.
        ArrayList<VolumeEntry> destination = new ArrayList<>();
        for (VolumeEntry entry : volumes) {
            if (entry.type == storageType && entry.mounted && CommonUtils.isNotEmpty(entry.path)) {
                destination.add(entry);
            }
        }
        long sum = 0L;
        for (VolumeEntry entry : destination) {
            long total;
            try {
                StatFs statFs = new StatFs(entry.path);
                total = statFs.getBlockSizeLong() * statFs.getBlockCountLong();
            } catch (IllegalArgumentException e) {
                HwLog2.errorLog("StorageHelper", "stat file but the arguments are illegal");
                total = 0L;
            } catch (Exception e) {
                HwLog2.errorLog("StorageHelper", "stat file but it occurs unkown exception!");
                total = 0L;
            }
            sum += total;
        }
        return sum;
    }

    /**
     * True as soon as any SD-card entry is mounted; unlike getSdCardPaths, it does not look at the
     * path.
     */
    public final boolean hasMountedSdCard() {
        for (VolumeEntry entry : volumes) {
            if (entry.type == 1 && entry.mounted) {
                return true;
            }
        }
        return false;
    }

    /**
     * Another way to get a fresh instance; each create call rescans the volumes.
     */
    public static final class Factory {

        public static StorageHelper create() {
            return new StorageHelper();
        }

    }

}
