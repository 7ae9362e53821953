/*
 * Shows a bottom-anchored dialog asking whether to restore one hidden app to the desktop, with the
 * app's icon and a hint built from its label. Both buttons share a ResultHolder whose
 * DeviceRequestTask is created after the dialog is built, so the listeners reach the task through
 * the holder. Afterwards the fragment keeps the dialog and drops its drag listener and drag popup.
 */
package app.hideicon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.hihonor.devicemanager.DeviceRequestTask;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Locale;

import app.hideapp.bean.AppInfo2;

public final class RestoreDialogPresenter implements RestorePopupWindow.RestoreCallback {
    public final HideAppFragment state;

    public RestoreDialogPresenter(HideAppFragment state) {
        this.state = state;
    }

    public final void showRestoreDialog(AppInfo2 app) {
        HideAppFragment hideIconFragment = this.state;
        // Created first so both button listeners can capture it before the task exists.
        ResultHolder holder = new ResultHolder();

        Context mContext = hideIconFragment.activity;
        AlertDialog mDlg = null;
        // With no context or no app, no dialog is shown and the fragment's dialog becomes null,
        // but the task and the cleanup below still run.
        if (mContext != null && app != null) {
            Resources res = mContext.getResources();
            View dialogView = View.inflate(mContext, R.layout.hide_app_restore_app, null);
            HwImageView appImage = dialogView.findViewById(R.id.image_item);
            HwTextView desktopHint = dialogView.findViewById(R.id.restore_item);

            // Locale.ROOT keeps the formatting independent of the user's locale; the label fills
            // the hint's placeholder.
            String hint =
                    String.format(
                            Locale.ROOT,
                            res.getString(R.string.hide_app_restore_desktop_hint),
                            app.getLabel());

            desktopHint.setText(hint);
            appImage.setImageDrawable(app.icon);
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(mContext)
                            .setPositiveButton(res.getString(R.string.hide_app_restore_ok),
                                    new RestoreDialogClickListener(holder, 0))
                            .setNegativeButton(res.getString(R.string.cancel),
                                    new RestoreDialogClickListener(holder, 1));
            LinearLayout dialogLayout = dialogView.findViewById(R.id.restore_dlg);
            dialogLayout.setOnTouchListener(new TouchBlockListener()); // 拦截触控事件
            builder.setView(dialogView);
            mDlg = builder.create();
            mDlg.setOnKeyListener(new DialogKeyListener(mDlg));
            Window dialogWindow = mDlg.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
            mDlg.show();
        }
        hideIconFragment.dialog = mDlg;
        // Assigned after show(), but the listeners read it only when a button is clicked, so it is
        // in place by then.
        holder.result = new DeviceRequestTask(3, hideIconFragment, app);
        hideIconFragment.dragListener = null;
        hideIconFragment.dragPopup = null;
    }
}
