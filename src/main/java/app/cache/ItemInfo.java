/*
 * Trash entry for an apk archive file. It parses the archive's package info, looks up any
 * installed app with the same package name, and derives the label, icon, version and cleanup
 * status from the two. An archive whose installed counterpart has the same version code is flagged
 * for cleanup, and an archive that cannot be parsed counts as safe to delete. On deserialization
 * the package info and installed app are looked up again from the path. The icon slot is written
 * as null, so getIcon loads the icon again after a read.
 */
package app.cache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import app.cleanup.TrashUtils;
import app.context2.SystemUtils;
import app.storage.StoragePath;
import app.trash2.BaseCacheItem;
import appinfo.AppInfo2;
import appinfo.AppInfoHelper;
import objectcache.ObjectInputs;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Trash item for an apk file.
 */
public final class ItemInfo extends BaseCacheItem {

    private static final long serialVersionUID = 4787553748768153316L;
    public final static int kind = 0;
    public Context context;
    public String label;
    public PackageInfo packageInfo;
    /**
     *Drawable.
     */
    public Drawable icon;
    /**
     * Installed app with the archive's package name, or null when the archive can't be parsed or
     * the lookup gives none.
     */
    public AppInfo2 installedItem;

    /**
     * Trashitem.
     *
     * @param context  context
     * @param apkPath  The path of the apk
     * @param item storage item
     */
    public ItemInfo(final Context context, final String apkPath, final StoragePath item) {
        super(apkPath, item);
        this.context = context;
        packageInfo = TrashUtils.getArchivePackageInfo(context, apkPath);
        installedItem = packageInfo == null ? null
                : AppInfoHelper.getInstance().getAppInfo(packageInfo.packageName);
        label = resolveLabel();
    }

    /**
     * The archive's own application label, or the file path when the archive can't be parsed.
     */
    private String resolveLabel() {
        if (packageInfo == null || packageInfo.applicationInfo == null) {
            return path;
        }
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        // sourceDir and publicSourceDir are pointed at the archive so that loadLabel reads the
        // label from the apk file itself.
        applicationInfo.sourceDir = path;
        applicationInfo.publicSourceDir = path;
        return String.valueOf(applicationInfo.loadLabel(context.getPackageManager()));
    }

    public ItemInfo() {
    }

    @Override
    public int getCategory() {
        if (installedItem == null) {
            return Integer.MIN_VALUE;
        } else {
            return installedItem.versionCode;
        }
    }

    @Override
    public int getOrder() {
        // The archive's long version code is narrowed to int. Integer.MIN_VALUE marks an archive
        // that could not be parsed, and needsCleanup treats that value as no match.
        return packageInfo == null ? Integer.MIN_VALUE :
                (int) packageInfo.getLongVersionCode();
    }

    @Override
    public String getLabel() {
        return installedItem == null ? label : installedItem.getLabel();
    }

    @Override
    public boolean needsCleanup() {
        // Cleanup is needed only when an installed app exists and the archive's version equals its
        // version code. For example, archive 120 against installed 120 gives true, and against
        // installed 121 gives false.
        if (installedItem == null) {
            return false;
        }
        int order = getOrder();
        if (order == Integer.MIN_VALUE) {
            return false;
        } else {
            return order == installedItem.versionCode;
        }
    }

    /**
     * Get use icon.
     *
     * @return Drawable icon.
     */
    public Drawable getIcon() {
        // The icon is kept in the field after the first load. With no installed app it comes from
        // parsing the archive again; otherwise it comes from the installed app.
        if (this.icon != null) {
            return icon;
        } else if (installedItem == null) {
            Drawable drawableItem = null;
            final String path = this.path;
            final PackageManager packageManager = context.getPackageManager();
            final PackageInfo packageArchiveInfo = packageManager
                    .getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            if (packageArchiveInfo != null) {
                final ApplicationInfo applicationInfo = packageArchiveInfo.applicationInfo;
                applicationInfo.sourceDir = path;
                applicationInfo.publicSourceDir = path;
                drawableItem = applicationInfo.loadIcon(packageManager);
            }
            icon = drawableItem;
            return drawableItem;
        } else {
            icon = installedItem.getIcon();
            return icon;
        }
    }

    /**
     * Get packageName.
     *
     * @return String
     */
    @Override
    public String getPackageName() {
        return packageInfo == null ? "" : packageInfo.packageName;
    }

    /**
     * Get version name.
     *
     * @return String
     */
    @Override
    public String getVersionName() {
        if (packageInfo != null && packageInfo.versionName != null) {
            return packageInfo.versionName;
        } else {
            return "";
        }
    }

    @Override
    public void readExternal(@NonNull final ObjectInput objectin) throws IOException, ClassNotFoundException {
        // Only the label is stored. The context becomes the application context, and the package
        // info and installed app are rebuilt from path, so an archive no longer at that path reads
        // back with null package info.
        super.readExternal(objectin);
        label = ObjectInputs.readString(objectin);
        context = SystemUtils.appContext;
        packageInfo = TrashUtils.getArchivePackageInfo(context, path);
        installedItem = packageInfo == null ? null
                : AppInfoHelper.getInstance().getAppInfo(packageInfo.packageName);
        Object object = objectin.readObject();
        if (object instanceof Drawable) {
            icon = (Drawable) object;
        }
    }

    @Override
    public void writeExternal(@NonNull final ObjectOutput objectoutput) throws IOException {
        super.writeExternal(objectoutput);
        objectoutput.writeObject(label);
        // A null placeholder fills the icon slot so that the readObject call in readExternal stays
        // aligned; Drawables are not written.
        objectoutput.writeObject(null);
    }

    @Override
    public boolean isSafeToDelete() {
        return packageInfo == null;
    }

    /**
     * Use to define whether item could delete or not.
     */
    @Override
    public boolean isNormal() {
        return false;
    }
}
