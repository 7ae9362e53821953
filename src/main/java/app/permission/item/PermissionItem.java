/*
 * The contract each row of the permission list meets: a title, subtitle, icon and app record for
 * display, plus an action listener the list calls with an operation code. By default, showIcon
 * draws the icon from getAppInfo through AppIconLoader.
 */
package app.permission.item;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import app.icon.AppIconLoader;
import app.permissionui.OnItemActionListener;
import com.hihonor.securitycenter.permission.library.struct.AppInfo;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * Base interface for an item of the permission list.
 *
 */
public interface PermissionItem {
    String getTitle(Context context);

    String getSubTitle(Context context);

    AppInfo getAppInfo();

    OnItemActionListener getClickListener();

    void setClickListener(ItemClickListener clickListener);

    Drawable getIcon(Context context);

    default void showIcon(@NonNull HwImageView view) {
        AppIconLoader.showIcon(view, getAppInfo());
    }

    /**
     * the callback for item click.
     *
     */
    interface ItemClickListener {
        /**
         * PermissionAppInfoItem calls this after applying an operation, passing the item and the
         * code it received.
         */
        void onItemClick(PermissionItem permissionItem, int operation);
    }
}
