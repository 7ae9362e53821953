package app.trashtype;

import app.trash2.BaseCacheItem;
import app.trash2.Trash;

/**
 * A row for a cached file: FACTORY serves the APK files (BaseCacheItem, type 1024), whose icon is
 * the APK's, FACTORY_ALT the cached files of type 512. cacheItem is null for a node that is no
 * BaseCacheItem.
 */
public final class CacheTrashItem extends DefaultTrashItem<Trash> {
    public static final DefaultTrashItem.Factory FACTORY = new Factory(1024L);
    public static final DefaultTrashItem.Factory FACTORY_ALT = new Factory(512L);

    public final BaseCacheItem cacheItem;

    public CacheTrashItem(Trash node) {
        super(node);
        this.cacheItem = node instanceof BaseCacheItem ? (BaseCacheItem) node : null;
    }

    private static final class Factory extends DefaultTrashItem.Factory {
        Factory(long trashType) {
            super(trashType);
        }

        @Override
        public DefaultTrashItem apply(Trash origin) {
            return origin == null ? null : new CacheTrashItem(origin);
        }
    }
}
