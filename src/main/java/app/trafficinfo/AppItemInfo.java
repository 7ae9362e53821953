package app.trafficinfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import appinfo.AppInfoHelper;
import app.context2.SystemUtils;

import java.io.Serializable;
import java.util.Comparator;

/**
 * One row of the data-use ranking: a uid with the bytes it used on the card being ranked (bytes),
 * on every network (totalBytes), and split by mobile and Wi-Fi. The name is the uid's package, or
 * the uid itself when it has none; a uid shared by several packages (or a system uid) is a group.
 * Serializable: the detail screen gets it in the "item" extra.
 */
public class AppItemInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Most bytes first.
     */
    public static final Comparator<AppItemInfo> TRAFFIC_COMPARATOR =
            (first, second) -> Long.compare(second.bytes, first.bytes);

    /**
     * Single apps before groups.
     */
    public static final Comparator<AppItemInfo> GROUP_COMPARATOR =
            (first, second) -> Boolean.compare(first.isGroup(), second.isGroup());

    private final int uid;
    private final String name;
    private final int packageCount;
    public long bytes;
    public long totalBytes;
    public long mobileBytes;
    public long wifiBytes;
    public boolean noTraffic;

    public AppItemInfo(int uid) {
        this.uid = uid;
        String[] packages = null;
        Context context = SystemUtils.appContext;
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            packages = pm.getPackagesForUid(uid);
        }
        this.packageCount = packages == null ? 0 : packages.length;
        this.name = packageCount > 0 ? packages[0] : String.valueOf(uid);
    }

    public int getUid() {
        return uid;
    }

    /**
     * The package of the uid, or the uid as text when no package has it.
     */
    public String getName() {
        return name;
    }

    /**
     * A system uid or a uid that several packages share.
     */
    public boolean isGroup() {
        return uid < 10000 || packageCount > 1;
    }

    /**
     * Whether the uid is one installed package of its own, listed by itself rather than counted
     * into its category.
     */
    public boolean isStandalone() {
        return packageCount == 1;
    }

    /**
     * The bytes on the ranked card, or on every network when category is null.
     */
    public long getTraffic(String category) {
        return category != null ? bytes : totalBytes;
    }

    public String getLabel() {
        return packageCount > 0 ? AppInfoHelper.getInstance().getAppLabel(name) : name;
    }

    public Drawable getIcon() {
        return packageCount > 0 ? AppInfoHelper.getInstance().getAppIcon(name)
                : AppInfoHelper.getInstance().getDefaultIcon();
    }
}
