package secondary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.commonitem.OpenSecondaryParam;

/**
 * Asks before the checked items of a secondary page are deleted. Its arguments: "arg_sec_data"
 * the page's OpenSecondaryParam (the dialog texts), "arg_sec_select_data" how many items are
 * checked, "arg_sec_all_select" whether all are. The positive button goes to clickListener.
 */
public class SecondaryConfirmDialog extends DialogFragment {
    public DialogInterface.OnClickListener clickListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        OpenSecondaryParam param = args == null ? null : args.getParcelable("arg_sec_data");
        int count = args == null ? 0 : args.getInt("arg_sec_select_data");
        boolean allSelected = args != null && args.getBoolean("arg_sec_all_select");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        int positiveId = R.string.common_delete;
        if (param != null) {
            if (allSelected && param.getAllDialogTitleId() != 0) {
                builder.setTitle(param.getAllDialogTitleId());
            } else if (param.getDialogTitleId() != 0) {
                builder.setTitle(getResources().getQuantityString(param.getDialogTitleId(), count, count));
            }
            if (param.getDialogContentId() != 0) {
                builder.setMessage(param.getDialogContentId());
            }
            if (param.getDialogPositiveButtonId() != 0) {
                positiveId = param.getDialogPositiveButtonId();
            }
        }
        return builder.setPositiveButton(positiveId, clickListener)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
