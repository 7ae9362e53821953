/*
 * Handles the overflow menu of the hide-app screen. Choosing the close item builds a confirmation
 * dialog from the activity's context, with a title, a reset warning, a cancel button that only
 * dismisses, and a close button.
 */
package app.hideicon;

import android.app.AlertDialog;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.hihonor.hideapp.ui.HideAppIconActivity;
import com.hihonor.systemmanager.R;

/**
 * toolbar 菜单栏用户交互,overflow上的点击事件事件监听
 *
 */
public final class OverflowMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final HideAppIconActivity activity;

    public OverflowMenuListener(HideAppIconActivity app) {
        this.activity = app;
    }

    @Override
    public boolean onMenuItemClick(MenuItem it) {
        int id = it.getItemId();
        if (id == R.id.menu_hide_app_close) {
            HideAppIconActivity activity = this.activity;
            // Closing needs confirmation. Cancel only dismisses, and the positive button hands off
            // to the harassment DialogClickListener with action 1.
            AlertDialog mAlertDialog =
                    new AlertDialog.Builder(activity.context)
                            .setTitle(activity.context.getString(R.string.hide_app_close_launcher))
                            .setMessage(activity.context.getString(R.string.hide_app_reset_initial_tips))
                            .setNegativeButton(
                                    activity.context.getString(R.string.cancel),
                                    new DialogClickListener(0))
                            .setPositiveButton(
                                    activity.context.getString(R.string.hide_app_close),
                                    new com.hihonor.harassmentinterception.ui.DialogClickListener(1, activity))
                            .create();
            // Set before show(), because onShow fires when show() first displays the dialog, and
            // the button colors are applied there.
            mAlertDialog.setOnShowListener(new CloseDialogShowListener(activity, mAlertDialog));
            mAlertDialog.show();
        }
        // Returning true for any item, matched or not, tells the popup menu the click was
        // consumed.
        return true;
    }
}
