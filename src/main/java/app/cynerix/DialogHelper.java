/*
 * Builds and closes the trash pages' confirm dialogs. showDialog creates, shows and returns an
 * alert with an optional title and message and two buttons. The caller keeps the returned dialog
 * and hands it back to dismissDialog with its activity. dismissDialog closes it only while it is
 * showing and that activity is neither finishing nor destroyed.
 */
package app.cynerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import app.log.HwLog2;
import trash.TrashText;

/**
 * The confirm dialogs of the trash pages.
 */
public final class DialogHelper {
    private DialogHelper() {
    }

    /** Dismisses a showing dialog while its activity is still alive. */
    public static void dismissDialog(Activity activity, Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // When the activity is finishing or destroyed, the dismiss is skipped and only logged.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            HwLog2.infoLog("DialogHelper", "dismiss dialog, but the activity is gone");
            return;
        }
        dialog.dismiss();
    }

    /**
     * Shows a message with a negative and a positive (red) button and returns the dialog; null
     * without a context.
     */
    public static AlertDialog showDialog(Context context, DialogInterface.OnClickListener negativeListener,
            DialogInterface.OnClickListener positiveListener, TrashText text) {
        if (context == null) {
            HwLog2.errorLog("SingleMessageDialogBuilder", "shw single message dialog but context is null");
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        // text must not be null. A null or empty title or message is simply not set.
        if (!TextUtils.isEmpty(text.title)) {
            dialog.setTitle(text.title);
        }
        if (!TextUtils.isEmpty(text.message)) {
            dialog.setMessage(text.message);
        }
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text.negativeText, negativeListener);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, text.positiveText, positiveListener);
        dialog.show();
        // The positive button is tinted only after show(), because the dialog's buttons are
        // created when it is shown. getButton can still return null, which is checked.
        TextView positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positive != null) {
            positive.setTextColor(Color.RED);
        }
        return dialog;
    }
}
