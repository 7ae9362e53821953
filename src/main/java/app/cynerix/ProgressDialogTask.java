/*
 * Shows or closes the "cleaning" progress dialog that is kept in the owner's progressDialog field;
 * it is built as a Runnable so it can be posted to run on a UI thread.
 */
package app.cynerix;

import android.app.Activity;
import android.app.ProgressDialog;

import com.hihonor.systemmanager.R;

import app.context2.SystemUtils;

public final class ProgressDialogTask implements Runnable {
    public final int action;
    public final ListBaseFragment owner;

    public ProgressDialogTask(final ListBaseFragment fragment, final int flag) {
        this.action = flag;
        this.owner = fragment;
    }

    @Override
    public void run() {
        // 0: 显示清理进度框；其他: 关闭进度框
        switch (this.action) {
            case 0:
                // Closes any dialog still showing first, so a second one is not stacked on top of
                // it.
                if (owner.isProgressShowing()) {
                    owner.progressDialog.dismiss();
                }
                final Activity activity = owner.getActivity();
                // Skips showing the dialog when there is no live activity to attach it to.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                // Indeterminate and not cancelable, with no title.
                owner.progressDialog = ProgressDialog.show(activity, null,
                    SystemUtils.appContext.getString(R.string.space_common_msg_cleaning), true, false);
                break;
            default:
                if (owner.isProgressShowing()) {
                    owner.progressDialog.dismiss();
                    // Clearing the field lets isProgressShowing report no dialog afterwards.
                    owner.progressDialog = null;
                }
                break;
        }
    }
}
