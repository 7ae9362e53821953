package app.trashtype;

import android.graphics.drawable.Drawable;

import app.helper.LogUtil;
import app.log.HwLog2;
import app.singleton.ApplicationInfoProvider;
import app.trash2.CacheItem;
import app.trash2.Trash;
import trash.CommonTrashItem;

/**
 * A row for the data one app left: the app's label, icon and package come from the node, which
 * must be a CacheItem. FACTORY serves the app data type (2048), FACTORY_ALT the app cache data
 * type (16384) that shares its title.
 */
public final class AppTrashItem extends CommonTrashItem<CacheItem> implements ApplicationInfoProvider {
    public static final Factory FACTORY = new Factory(2048L);
    public static final Factory FACTORY_ALT = new Factory(16384L);
    /** Converts a node of any app type. */
    public static final Factory converter = FACTORY;

    public AppTrashItem(CacheItem node) {
        super(node);
    }

    @Override
    public String getPackageName() {
        return node.getPackageName();
    }

    @Override
    public String getLabel() {
        return node.getLabel();
    }

    /** The app's label, or its package name when it has none. */
    public String getAppName() {
        String label = node.getLabel();
        return label == null || label.isEmpty() ? node.getPackageName() : label;
    }

    @Override
    public String getName() {
        return getAppName();
    }

    @Override
    public String getHint() {
        return getPackageName();
    }

    @Override
    public Drawable getIcon() {
        return null;
    }

    @Override
    public boolean isChecked() {
        return node.isSelected();
    }

    @Override
    public void setChecked(boolean checked) {
        node.setSelected(checked);
    }

    public static final class Factory extends CommonTrashItem.CommonTrashItemFactory<AppTrashItem> {
        private final long trashType;

        public Factory(long trashType) {
            this.trashType = trashType;
        }

        @Override
        public long getMinSize() {
            return trashType;
        }

        /** Null, after logging, for a null node or one that is not a CacheItem. */
        @Override
        public AppTrashItem apply(Trash origin) {
            if (origin instanceof CacheItem) {
                return new AppTrashItem((CacheItem) origin);
            }
            HwLog2.errorLog("AppTrashItem", LogUtil.newBuilder("trans type error, origin type is:")
                    .append(origin == null ? null : origin.getType()).toString());
            return null;
        }
    }
}
