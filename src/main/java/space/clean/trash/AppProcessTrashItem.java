/*
 * Presents a ProcessTrash as a trash list item that is always reported as residual and as a
 * package item, with empty size text. Name and label come from the trash, and the hint is the
 * package name. Checked state is read and written straight on node.selected. The icon falls back
 * step by step: the app's icon, then the default icon, then a fixed mipmap.
 */
package space.clean.trash;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.context2.SystemUtils;
import app.singleton.ApplicationInfoProvider;
import app.trash2.ProcessTrash;
import com.hihonor.systemmanager.R;
import appinfo.AppInfoHelper;
import appinfo.ProcessEntry;
import trash.CommonTrashItem;

/// A trash item presenter for a running process of the application.
public final class AppProcessTrashItem extends CommonTrashItem<ProcessTrash>
        implements ApplicationInfoProvider {

    public static final AppProcessTrashItemFactory FACTORY = new AppProcessTrashItemFactory();

    public AppProcessTrashItem(ProcessTrash node) {
        super(node);
    }

    @Override
    public String getPackageName() {
        return node.getPackageName();
    }

    @Override
    public Drawable getIcon() {
        // Icon fallback runs in order. With process info present, the app's icon is used, or the
        // default icon when appInfo is null. If process info is absent, or the chosen icon is
        // null, the accelerator mipmap is used.
        final ProcessEntry processInfo = node.processInfo;
        Drawable drawable = null;
        if (processInfo != null) {
            drawable = processInfo.appInfo != null
                ? processInfo.appInfo.getIcon()
                : AppInfoHelper.getInstance().getDefaultIcon();
        }
        if (drawable == null) {
            drawable = SystemUtils.appContext.getDrawable(R.mipmap.ic_storgemanager_acclelerator);
        }
        return drawable;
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
        node.selected = checked;
    }

    @Override
    public boolean isResidual() {
        // Returns true for every process item, whatever the node's state.
        return true;
    }

    @Override
    public String getSizeText(Context context) {
        // Empty text, so no size is shown for a process item.
        return "";
    }

    @Override
    public boolean isPackageItem() {
        return true;
    }
}
