package config;

import android.util.SparseIntArray;
import android.util.SparseLongArray;

import java.util.HashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Type tables of the main clean page, each built on first use. A chunk item type is the number a
 * card reports as getAlreVanType (1 to 51 for the special chunk, 10 to 130 for the recommend
 * chunk); a deep item type is the level of the AlreVan that scans it, which the scan, the clean
 * result and the item cache carry.
 */
public final class AppListConfig {
    /**
     * Chunk item type to deep item type. The app data (level 1) shows twice, as the special chunk's
     * cell and as the recommend chunk's card; every other deep type appears once.
     */
    public static final Lazy itemTypeMap = LazyKt.lazy(AppListConfig::buildItemTypeMap);

    /** Chunk item type to the trash type of the screen the card opens. */
    public static final Lazy trashTypeMap = LazyKt.lazy(AppListConfig::buildTrashTypeMap);

    /** Package of each per-app card to its chunk item type; the card goes when the app is absent. */
    public static final Lazy packageMapLazy = LazyKt.lazy(AppListConfig::buildPackageMap);

    private AppListConfig() {
    }

    private static SparseIntArray buildItemTypeMap() {
        SparseIntArray map = new SparseIntArray();
        // special chunk: photo, video, audio, large file, app data, apk
        map.put(1, 4);
        map.put(11, 6);
        map.put(21, 3);
        map.put(31, 2);
        map.put(41, 1);
        map.put(51, 8);
        // recommend chunk: trash file (the recycle bin level the clean result reports), app data,
        // unused apps, SD card move, app specific files, repeat files
        map.put(10, 15);
        map.put(34, 1);
        map.put(40, 5);
        map.put(70, 16);
        map.put(120, 9);
        map.put(130, 23);
        return map;
    }

    private static SparseLongArray buildTrashTypeMap() {
        SparseLongArray map = new SparseLongArray();
        map.put(1, 128L);
        map.put(11, 256L);
        map.put(21, 512L);
        map.put(31, 4L);
        map.put(41, 2048L);
        map.put(51, 1024L);
        map.put(10, 268435456L);
        map.put(40, 2L);
        map.put(70, 4194304L);
        map.put(120, 1835008L);
        map.put(130, 536870912L);
        return map;
    }

    private static Map<String, Integer> buildPackageMap() {
        Map<String, Integer> map = new HashMap<>();
        map.put("com.facebook.orca", 80);
        map.put("com.kakao.talk", 90);
        map.put("jp.naver.line.android", 100);
        map.put("com.whatsapp", 110);
        return map;
    }
}
