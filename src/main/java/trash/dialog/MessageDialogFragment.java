/*
 * Shows a one-button alert whose text comes from the "key_message" argument read in onCreate. The
 * button has no listener, so it only closes the dialog.
 */
package trash.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.hihonor.systemmanager.R;

public final class MessageDialogFragment extends DialogFragment {
    public String message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, message stays null and the dialog shows no message text.
        if (args != null) {
            message = args.getString("key_message");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(R.string.space_clean_list_detail_button, null)
                .show();
    }
}
