package space.clean.trash;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.cleanup.FileUtil;
import app.singleton.ApplicationInfoProvider;
import app.trash2.AppCacheGroup;
import app.trash2.CacheItem;
import app.trash2.Trash;
import appinfo.AppInfoHelper;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.commonitem.OpenSecondaryParam;
import trash.CommonTrashItem;

/**
 * A row for one app of the app managers (its node is the app's trash: AppCacheGroup, ApkInfo,
 * UnusedAppInfo, ...): the app's label, icon and package. Each factory serves one page's trash
 * type: FACTORY the apps' data (2048, the application-data page's list), DATA_FACTORY the
 * cleanable-trash page's row of the apps' data and the app data page it opens (2048: the apps with
 * data to clear, each by the data a clear frees, its cache inside), LARGE_APP_FACTORY the large apps (2048),
 * SYSTEM_APP_FACTORY the system apps (2097152), UNINSTALLED_FACTORY the leftovers of removed apps (8).
 */
public final class FooterStyle extends CommonTrashItem<Trash> implements ApplicationInfoProvider {
    public static final Converter FACTORY = new Converter(2048L);
    public static final Converter DATA_FACTORY = new Converter(2048L, true);
    public static final Converter LARGE_APP_FACTORY = new Converter(2048L);
    public static final Converter SYSTEM_APP_FACTORY = new Converter(2097152L);
    public static final Converter UNINSTALLED_FACTORY = new Converter(8L);
    /** Makes the row of any app node. */
    public static final Converter mapper = FACTORY;
    public static final Converter converter = FACTORY;

    /** The app's trash node. */
    public final Trash trash;
    /** Whether an app group counts only its live data, what a clear frees, not the app's whole size. */
    public final boolean dataOnly;

    public FooterStyle(Trash node, boolean dataOnly) {
        super(node);
        this.trash = node;
        this.dataOnly = dataOnly;
    }

    @Override
    public String getPackageName() {
        return ((CacheItem) node).getPackageName();
    }

    @Override
    public String getLabel() {
        return ((CacheItem) node).getLabel();
    }

    @Override
    public String getName() {
        return getLabel();
    }

    /** The title the app managers show and search in. */
    public String getTitle() {
        return getName();
    }

    @Override
    public String getHint() {
        return getPackageName();
    }

    @Override
    public Drawable getIcon() {
        return AppInfoHelper.getInstance().getAppIcon(getPackageName());
    }

    @Override
    public boolean isChecked() {
        return node.isSelected();
    }

    @Override
    public void setChecked(boolean checked) {
        node.setSelected(checked);
    }

    /** The app's detail page finds the app by its package (AppListTrashSetActivity) and is titled with its name. */
    @Override
    public OpenSecondaryParam getOpenParam() {
        OpenSecondaryParam param = createOpenParam();
        param.setTitleStr(getName());
        param.setUniqueDescription(getPackageName());
        return param;
    }

    /** Where the rows count only what a clear frees, measures an app group by that, its cache inside. */
    @Override
    public void refresh() {
        super.refresh();
        if (!cleaned && dataOnly) {
            cachedSize = getTotalSize();
        }
    }

    @Override
    public long getTotalSize() {
        if (!dataOnly || !(node instanceof AppCacheGroup)) {
            return node.getSize();
        }
        long data = 0L;
        for (Object child : ((AppCacheGroup) node).getActiveChildren()) {
            data += ((Trash) child).getSize();
        }
        return data;
    }

    @Override
    public String getSizeText(Context context) {
        return FileUtil.formatFileSize(cleaned ? 0L : dataOnly ? getTotalSize() : node.getSizeFor(false));
    }

    /** Reads the node's state again (deleted, size) before the row is shown anew. */
    public void resetState() {
        refresh();
    }

    /** Makes the row of an app node (one that is a CacheItem); null for any other node. */
    public static final class Converter extends CommonTrashItem.CommonTrashItemFactory<FooterStyle> {
        private final long trashType;
        private final boolean dataOnly;

        public Converter(long trashType) {
            this(trashType, false);
        }

        public Converter(long trashType, boolean dataOnly) {
            this.trashType = trashType;
            this.dataOnly = dataOnly;
        }

        @Override
        public long getMinSize() {
            return trashType;
        }

        /** Null too for an app without data to clear where the rows count only that. */
        @Override
        public FooterStyle apply(Trash origin) {
            FooterStyle item = origin instanceof CacheItem ? new FooterStyle(origin, dataOnly) : null;
            return item != null && dataOnly && item.getTotalSize() <= 0 ? null : item;
        }
    }
}
