package space.clean.trash;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.cleanup.FileUtil;
import app.context2.SystemUtils;
import app.trash2.BaseCacheItem;
import com.hihonor.systemmanager.R;
import trash.CommonTrashItem;

/// A trash item presenter for the APK file of the application.
public final class ApkFileTrashItem extends CommonTrashItem<BaseCacheItem> {

    public static final ApkFileTrashItemFactory FACTORY = new ApkFileTrashItemFactory();

    public ApkFileTrashItem(BaseCacheItem node) {
        super(node);
    }

    @Override
    public Drawable getIcon() {
        return SystemUtils.appContext.getDrawable(R.mipmap.ic_storagecleaner_apppackages);
    }

    @Override
    public String getName() {
        String appName = node.getLabel();
        // A null or empty app name falls back to the file name taken from the path.
        if (!TextUtils.isEmpty(appName)) {
            return appName;
        }
        return FileUtil.getFileName(node.path);
    }

    @Override
    public boolean isChecked() {
        return node.selected;
    }

    @Override
    public String getHint() {
        return node.path;
    }

    @Override
    public void setChecked(boolean checked) {
        node.selected = checked;
    }

    @Override
    public boolean isResidual() {
        // Residual exactly when the node is not safe to delete.
        return !node.isSafeToDelete();
    }

    @Override
    public String getSelectText() {
        final Context context = SystemUtils.appContext;
        final BaseCacheItem cacheItem = node;
        int resId;
        // Checks run in order and the first match wins. For example, a dirty item that also needs
        // cleanup shows the repeat text.
        if (cacheItem.isSafeToDelete()) {
            // Broken APK file.
            resId = R.string.space_clean_trash_attrs_broken;
        } else if (node.dirty) {
            // Duplicated APK file.
            resId = R.string.space_clean_trash_attrs_repeat;
        } else if (node.needsCleanup()) {
            // The APK file is for an installed package.
            resId = R.string.space_clean_trash_attrs_installed;
        } else if (node.forceClean) {
            // The old version of the APK file is installed.
            resId = R.string.space_cleann_apk_old_version;
        } else {
            // Otherwise, it depends on the version comparison between the
            // installed package and the APK file to be deleted.
            int order = cacheItem.getOrder();
            int category = cacheItem.getCategory();
            // Example: category 5 with order 3 gives old version, 3 with 3 gives installed, and 2
            // with 3 gives new version.
            if (category == Integer.MIN_VALUE) {
                // The APK file of the not-installed package.
                resId = R.string.space_clean_trash_attrs_not_installed;
            } else if (category > order) {
                // The APK file of the old version of the installed package.
                resId = R.string.space_cleann_apk_old_version;
            } else if (category == order) {
                // The APK file of the same version of the installation package.
                resId = R.string.space_clean_trash_attrs_installed;
            } else {
                // The APK file of the new version of the installed package.
                resId = R.string.space_cleann_apk_new_version;
            }
        }
        return context.getString(resId);
    }
}
