/*
 * A PathItem reported with type 256; path, size, deletion and serialization are all inherited.
 */
package app.trash2;

import app.storage.StoragePath;

public final class SystemCacheItem extends PathItem {
    private static final long serialVersionUID = 1251929648575574581L;

    public SystemCacheItem() {}

    public SystemCacheItem(String path, StoragePath type) {
        super(path, type);
    }

    @Override
    public final long getType() {
        return 256L;
    }
}
