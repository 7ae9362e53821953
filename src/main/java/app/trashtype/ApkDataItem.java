package app.trashtype;

import app.trash2.ApkInfo;
import app.trash2.CacheItem;
import app.trash2.Trash;

/**
 * A row for the data one app keeps (ApkInfo, type 2048): the app's label and package.
 */
public final class ApkDataItem extends DefaultTrashItem<ApkInfo> {
    public static final DefaultTrashItem.Factory FACTORY = new DefaultTrashItem.Factory(2048L) {
        @Override
        public DefaultTrashItem apply(Trash origin) {
            return origin instanceof ApkInfo ? new ApkDataItem((ApkInfo) origin) : null;
        }
    };

    public final CacheItem cacheItem;

    public ApkDataItem(ApkInfo node) {
        super(node);
        this.cacheItem = node;
    }

    @Override
    public String getHint() {
        return node.getPackageName();
    }
}
