/*
 * Colors the two buttons of the close-hidden-apps confirmation dialog once it appears. Cancel gets
 * the custom cancel color and the positive close button gets the functional red, both resolved
 * against the activity's context; OverflowMenuListener attaches it before calling show().
 */
package app.hideicon;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.core.content.ContextCompat;

import com.hihonor.hideapp.ui.HideAppIconActivity;
import com.hihonor.systemmanager.R;

import app.log2.Logger2;

/**
 * 关闭隐藏应用对话框显示回调监听
 *
 */
public final class CloseDialogShowListener implements DialogInterface.OnShowListener {
    public final HideAppIconActivity activity;

    public final AlertDialog dialog;

    public CloseDialogShowListener(HideAppIconActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * 对话框显示时设置按钮颜色
     *
     */
    @Override
    public final void onShow(DialogInterface dialogInterface) {
        HideAppIconActivity activity = this.activity;
        AlertDialog alertDialog = this.dialog;
        Logger2.logInfo("HideAppIconActivity-1", "showCloseDialog");
        // This runs in onShow because an AlertDialog's getButton returns null until the dialog has
        // been shown.
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity.context, R.color.custom_color_close_cancel));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity.context, R.color.magic_functional_red));
    }
}
