package com.hihonor.securitycenter.permission.ui.activity.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.hihonor.systemmanager.R;

/**
 * Tells the user that a permission of the default SMS app cannot be turned off. The arguments
 * "permission_name" and "app_name" fill the message.
 */
public class PermissionProhibitionDialogFragment extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String permissionName = args != null ? args.getString("permission_name", "") : "";
        String appName = args != null ? args.getString("app_name", "") : "";
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.hsm_perm_prohibited_dialog)
                .setMessage(getString(R.string.hsm_perm_prohibited_dialog_message, appName, permissionName))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
