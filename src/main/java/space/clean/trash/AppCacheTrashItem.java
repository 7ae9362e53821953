/*
 * Presents an AppCacheTrash as a trash list item. The name comes from the trash's label, the hint
 * is the package name, and the icon comes from its AppInfo2 entry. The checked state reads and
 * writes node.selected directly, so toggling the item changes the selection of the underlying
 * trash.
 */
package space.clean.trash;

import android.graphics.drawable.Drawable;

import app.singleton.ApplicationInfoProvider;
import app.trash2.AppCacheTrash;
import appinfo.AppInfo2;
import trash.CommonTrashItem;

/// A trash item presenter for the cache of the application.
public final class AppCacheTrashItem extends CommonTrashItem<AppCacheTrash>
        implements ApplicationInfoProvider {

    /**
     * Shared factory instance used to build items of this type.
     */
    public static final AppCacheTrashItemFactory FACTORY = new AppCacheTrashItemFactory();

    public AppCacheTrashItem(AppCacheTrash node) {
        super(node);
    }

    @Override
    public String getPackageName() {
        return node.getPackageName();
    }

    @Override
    public Drawable getIcon() {
        AppInfo2 cache = node.entry;
        // Returns null when the trash has no AppInfo2 entry; no default icon is substituted here.
        return cache == null ? null : cache.getIcon();
    }

    @Override
    public String getLabel() {
        return node.getLabel();
    }

    @Override
    public String getName() {
        return getLabel();
    }

    @Override
    public boolean isChecked() {
        return node.selected;
    }

    @Override
    public String getHint() {
        return getPackageName();
    }

    @Override
    public void setChecked(boolean checked) {
        // Writes through to the node, so every holder of the same trash sees the change.
        node.selected = checked;
    }
}
