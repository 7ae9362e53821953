/*
 * Maps a trash type to the factory that builds its items. A static map, keyed by each known
 * factory's getMinSize() value, is filled the first time it is needed. Types without an entry get
 * a default factory.
 */
package app.cynerix;

import android.util.ArrayMap;

import java.util.ArrayList;

import space.clean.trash.ApkFileTrashItem;
import space.clean.trash.AppCacheTrashItem;
import space.clean.trash.AppProcessTrashItem;
import space.clean.trash.FooterStyle;
import app.trashtype.ApkDataItem;
import app.trashtype.AppTrashItem;
import app.trashtype.CacheTrashItem;
import app.trashtype.DefaultTrashItem;
import app.trashtype.DownloadTrashItem;
import app.trashtype.LogTrashItem;
import app.trashtype.ResidualTrashItem;
import app.trashtype.SystemCacheTrashItem;
import app.trashtype.UnusedAppTrashItem;
import trash.CommonTrashItem;

public final class TrashItemFactory {
    /**
     * Shared across all callers; it stays empty until the first getCleanItem call.
     */
    public static final ArrayMap<Long, CommonTrashItem.CommonTrashItemFactory> itemMap;

    public TrashItemFactory() {
    }

    static {
        itemMap = new ArrayMap();
    }

    public static CommonTrashItem.CommonTrashItemFactory getCleanItem(long trashType) {
        // Filled lazily on first lookup
        if (itemMap.isEmpty()) {
            ArrayList<CommonTrashItem.CommonTrashItemFactory> factories = new ArrayList(13);
            factories.add(AppTrashItem.FACTORY);
            factories.add(AppTrashItem.FACTORY_ALT);
            factories.add(UnusedAppTrashItem.FACTORY_ALT);
            factories.add(SystemCacheTrashItem.FACTORY);
            factories.add(ResidualTrashItem.FACTORY);
            factories.add(LogTrashItem.FACTORY);
            factories.add(CacheTrashItem.FACTORY);
            factories.add(CacheTrashItem.FACTORY_ALT);
            factories.add(DownloadTrashItem.FACTORY);
            factories.add(ApkDataItem.FACTORY);
            factories.add(ApkFileTrashItem.FACTORY);
            factories.add(AppProcessTrashItem.FACTORY);
            factories.add(AppCacheTrashItem.FACTORY);
            factories.add(FooterStyle.FACTORY);
            // When two factories share a key, only the later one is kept.
            for (CommonTrashItem.CommonTrashItemFactory factory : factories) {
                // The key is the factory's getMinSize() value, and lookups compare trashType
                // against it.
                itemMap.put(Long.valueOf(factory.getMinSize()), factory);
            }
        }
        CommonTrashItem.CommonTrashItemFactory typeFactory = itemMap.get(Long.valueOf(trashType));
        if (typeFactory == null) {
            // A new DefaultTrashItem.Factory is built on each call; it is not stored in itemMap,
            // so every lookup of an unknown type creates one.
            return new DefaultTrashItem.Factory(trashType);
        }
        return typeFactory;
    }
}
