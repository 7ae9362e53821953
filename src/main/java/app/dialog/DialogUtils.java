/*
 * Builds and shows alert dialogs that report the user's choice through callbacks. Each texts array
 * is read as message at index 0, title at 1 and an optional positive-button label at 2. With fewer
 * than three entries no positive button is added, and fewer than two throws. Both builders return
 * an empty Optional and show nothing for a null context or callback or for an activity that is
 * finishing; otherwise they return the shown dialog.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Optional;

import app.callback.CheckboxConfirmCallback;
import app.callback.ConfirmCallback;

public final class DialogUtils {
    public static void showWhitelistDialog(Activity activity, String title, @NonNull CheckboxConfirmCallback callback) {
        if (activity == null) {
            Optional.empty();
            return;
        }
        // Whitelist prompt: a checkbox dialog with the fixed whitelist message, the given title
        // and a fixed confirm label, with the confirm text left in its default color.
        showCheckboxDialog(activity, new String[]{activity.getResources().getString(R.string.harassmentAddWhiteListDlgMsg), title, activity.getResources().getString(R.string.harassmentInterception_confirm)}, callback, false);
    }

    public static Optional showConfirmDialog(Context context, String[] texts, ConfirmCallback callback) {
        if (context == null || callback == null) {
            return Optional.empty();
        }
        if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
            return Optional.empty();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(texts[1]);
        builder.setMessage(texts[0]);
        // A null listener means Cancel only closes the dialog; the callback is never told.
        builder.setNegativeButton(context.getResources().getString(R.string.harassment_cancle), null);
        if (texts.length > 2) {
            builder.setPositiveButton(texts[2], new ConfirmClickListener(callback));
        }
        AlertDialog dialog = builder.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.magic_functional_red));
        return Optional.of(dialog);
    }

    public static Optional<AlertDialog> showCheckboxDialog(final Context context, String[] texts, final CheckboxConfirmCallback callback, boolean highlightPositive) {
        if (context == null || callback == null) {
            return Optional.empty();
        }
        if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
            return Optional.empty();
        }
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
        if (layoutInflater == null) {
            return Optional.empty();
        }
        // The layout must hold the message text view and the checkbox under these ids, or the
        // setText call below fails.
        View contentView = layoutInflater.inflate(R.layout.interception_remove_blacklist_dialog, null);
        HwTextView hwTextView = (HwTextView) contentView.findViewById(R.id.recover_alllog_msg);
        final HwCheckBox hwCheckBox = (HwCheckBox) contentView.findViewById(R.id.recover_alllog_checkbox);
        hwTextView.setText(texts[0]);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(texts[1]);
        builder.setView(contentView);
        if (texts.length > 2) {
            builder.setPositiveButton(texts[2], new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    // The checkbox is read when confirm is clicked, so the callback gets its final
                    // state rather than its state when the dialog opened.
                    callback.onConfirm(hwCheckBox.isChecked());
                }
            });
        }
        builder.setNegativeButton(context.getResources().getString(R.string.harassmentInterception_cancel), null);
        AlertDialog dialog = builder.show();
        // The confirm text turns red only when asked, unlike showConfirmDialog, which always
        // colors it.
        if (highlightPositive) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.magic_functional_red));
        }
        return Optional.of(dialog);
    }
}
