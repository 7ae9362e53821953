/*
 * Shared view fields and contract for permission row holders: subclass constructors fill the
 * fields, setListener stores the callback that their click handlers read, and bind fills the views
 * from an item.
 */
package app.permissionui;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import app.permission.item.PermissionItem;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public abstract class ViewHolderBase {
    public HwImageView icon;
    public OnItemActionListener listener;
    public View rootView;
    public View divider;
    public HwTextView title;
    public HwTextView subtitle;

    public abstract View getView();

    public abstract void setListener(@NonNull OnItemActionListener listenerParam);

    public abstract void bind(@NonNull Context context, @NonNull PermissionItem item);
}
